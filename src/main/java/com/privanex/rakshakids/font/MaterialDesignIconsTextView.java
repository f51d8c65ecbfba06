package com.privanex.rakshakids.font;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view for icons and badge counts. No icon font ships with the app, so it keeps the default
 * typeface.
 */
public class MaterialDesignIconsTextView extends TextView {

    public MaterialDesignIconsTextView(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this two-argument constructor; without it the view cannot be used in
     * XML.
     */
    public MaterialDesignIconsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialDesignIconsTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
