package com.privanex.rakshakids.util;

import android.content.Context;

/**
 * Shows a heading and its content in a dialog with an OK button.
 */
public class ViewDialog {

    public void showDialog(Context context, String heading, String content) {
        // This shows the same dialog as DialogInfoUtils but keeps no state between calls.
        CommonUtilities.alertbox(heading, content, context);
    }
}
