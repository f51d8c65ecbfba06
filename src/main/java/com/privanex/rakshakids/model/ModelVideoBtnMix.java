/*
 * Holds one video entry: a path, a thumb string, a file name, a size as a long, an int type and a
 * thumbnail Bitmap. The two constructors fill disjoint fields: the six-argument one sets
 * everything except context, while the Context one sets only context.
 */
package com.privanex.rakshakids.model;

import android.content.Context;
import android.graphics.Bitmap;

public class ModelVideoBtnMix {


    private String str_path;
    private String str_thumb;
    private String file_name;

    /**
     * The size is a long, so the value is kept without int overflow; the class does not say what
     * unit it is in.
     */
    private long videoFIleSize;
    /**
     * typeVideo is an int whose meaning is set by callers, not defined here.
     */
    private int typeVideo;

    /**
     * Keeps the Bitmap reference passed in, so the same image object is shared with the caller.
     */
    private Bitmap videoThumBitmap;

    public Bitmap getVideoThumBitmap() {
        return videoThumBitmap;
    }


    public String getFile_name() {
        return file_name;
    }

    public int getTypeVideo() {
        return typeVideo;
    }

    public ModelVideoBtnMix(String str_path, String str_thumb, String file_name,long videoFIleSize,
                            int typeVideo,Bitmap videoThumBitmap) {

        this.str_path = str_path;
        this.str_thumb = str_thumb;
        this.file_name = file_name;
        this.videoFIleSize = videoFIleSize;
        this.typeVideo = typeVideo;
        this.videoThumBitmap = videoThumBitmap;


    }

    /**
     * Declared between the constructors but set only by the Context constructor, so it stays null
     * on instances built with the six-argument one.
     */
    private Context context;


    /**
     * Leaves every other field at its default, so getters return null or 0 on instances built this
     * way.
     */
    public ModelVideoBtnMix(Context context) {
        this.context = context;
    }

    public String getStr_path() {
        return str_path;
    }

    public void setStr_path(String str_path) {
        this.str_path = str_path;
    }

    public String getStr_thumb() {
        return str_thumb;
    }

    public void setStr_thumb(String str_thumb) {
        this.str_thumb = str_thumb;
    }

    public long getVideoFIleSize() {
        return videoFIleSize;

    }
}
