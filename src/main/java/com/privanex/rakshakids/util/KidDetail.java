package com.privanex.rakshakids.util;

import android.widget.ImageView;

public interface KidDetail {

    public void studentdetail(String id, String name, ImageView im);

}
