package com.privanex.rakshakids.util;

import android.app.Application;

/**
 * The application; its TAG names the app's log lines.
 */
public class MyApplication extends Application {

    /**
     * The tag is a plain, non-final static. Log lines use whatever value it holds when they are
     * written.
     */
    public static String TAG = "Raksha Kids";
}
