package com.privanex.rakshakids.util;

import android.content.Context;

/**
 * An information dialog with a title, a message and an OK button.
 */
public class DialogInfoUtils {

    private Context context;
    private String title;
    private String message;

    public DialogInfoUtils(Context context, String title, String message) {
        this.context = context;
        this.title = title;
        this.message = message;
    }

    public void showDialog() {
        // alertbox takes the title and message first and the context last.
        CommonUtilities.alertbox(title, message, context);
    }
}
