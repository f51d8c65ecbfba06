package com.privanex.rakshakids.view.kbv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view type of the splash screen; it draws as a plain ImageView.
 */
public class KenBurnsView extends ImageView {

    public KenBurnsView(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this constructor; without it the view cannot be used in XML.
     */
    public KenBurnsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
