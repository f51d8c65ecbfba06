package com.privanex.rakshakids.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Loads images into views with Universal Image Loader, set up on first use.
 */
public class ImageUtil {

    /**
     * Shows the image at url (http or file://) in imageView; a null url clears it. Null options
     * take the loader's defaults, and a null context the view's own.
     */
    public static void displayImage(ImageView imageView, String url, DisplayImageOptions options, Context context) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // Setup happens once per process. Later calls reuse the first configuration, even if they
        // pass another context.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(context != null ? context : imageView.getContext()));
        }
        imageLoader.displayImage(url, imageView, options);
    }
}
