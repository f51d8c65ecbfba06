/*
 * Serializable holder for one video attached to an event: the video URL, its name, its id, the
 * owning event id and a thumbnail string. All are set by the constructor. The URL, name and id can
 * be changed later; the event id and thumbnail cannot.
 */
package com.privanex.rakshakids.model;

import java.io.Serializable;

public class EventMediaVideoModel implements Serializable {

    private String eventVideourl;
    private String eventVideoName;
    private String eventVideoId;
    private String eventId;
    private String eventVideoThumbnail;

    /**
     * All five arguments are strings, so their order is the only thing tying each value to its
     * field; eventId comes fourth and the thumbnail last.
     */
    public EventMediaVideoModel(String eventVideourl, String eventVideoName, String eventVideoId, String eventId, String eventVideoThumbnail) {
        this.eventVideourl = eventVideourl;
        this.eventVideoName = eventVideoName;
        this.eventVideoId = eventVideoId;
        this.eventId = eventId;
        this.eventVideoThumbnail = eventVideoThumbnail;
    }

    /**
     * The thumbnail and event id have getters only, so they cannot change after construction.
     */
    public String getEventVideoThumbnail() {
        return eventVideoThumbnail;
    }

    public String getEventId() {
        return eventId;
    }

    public String getEventVideourl() {
        return eventVideourl;
    }

    public void setEventVideourl(String eventVideourl) {
        this.eventVideourl = eventVideourl;
    }

    public String getEventVideoName() {
        return eventVideoName;
    }

    public void setEventVideoName(String eventVideoName) {
        this.eventVideoName = eventVideoName;
    }

    public String getEventVideoId() {
        return eventVideoId;
    }

    public void setEventVideoId(String eventVideoId) {
        this.eventVideoId = eventVideoId;
    }
}
