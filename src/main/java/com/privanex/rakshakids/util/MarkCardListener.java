/*
 * Callback taking a mark card, a title and an ImageView.
 */
package com.privanex.rakshakids.util;

import android.widget.ImageView;

public interface MarkCardListener {

    public void markCardDetail(String markCard, String title, ImageView markImage);

}
