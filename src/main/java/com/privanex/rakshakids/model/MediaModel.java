/*
 * Serializable holder for one photo: its medium, small and big URLs, a name and a time, all as
 * plain strings. Each field has its own getter and setter and is null until set.
 */
package com.privanex.rakshakids.model;

import java.io.Serializable;

public class MediaModel implements Serializable {

    /**
     * The three URL fields are independent, so a caller choosing a size must handle any of them
     * being null.
     */
    private String photo_medium_url;
    private String photo_name;
    /**
     * photo_time is kept as text, so ordering photos by time requires parsing it elsewhere.
     */
    private String photo_time;

    private String photo_small_url;
    private String photo_big_url;

    public String getPhoto_medium_url() {
        return photo_medium_url;
    }

    public void setPhoto_medium_url(String photo_medium_url) {
        this.photo_medium_url = photo_medium_url;
    }

    public String getPhoto_name() {
        return photo_name;
    }

    public void setPhoto_name(String photo_name) {
        this.photo_name = photo_name;
    }

    public String getPhoto_time() {
        return photo_time;
    }

    public void setPhoto_time(String photo_time) {
        this.photo_time = photo_time;
    }

    public String getPhoto_small_url() {
        return photo_small_url;
    }

    public void setPhoto_small_url(String photo_small_url) {
        this.photo_small_url = photo_small_url;
    }

    public String getPhoto_big_url() {
        return photo_big_url;
    }

    public void setPhoto_big_url(String photo_big_url) {
        this.photo_big_url = photo_big_url;
    }
}
