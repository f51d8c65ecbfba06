/*
 * Callback contract passing a student id, server URL and ImageView.
 */
package com.privanex.rakshakids.util;

import android.widget.ImageView;

public interface KidDetail {

    public void studentdetail(String id, String serverURL, ImageView im);

}
