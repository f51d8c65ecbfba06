/*
 * Serializable holder for one image that belongs to an event. It holds small and big image URLs,
 * the image name, its id and the owning event id. Every value is set through the constructor, and
 * all but eventId can be replaced later.
 */
package com.privanex.rakshakids.model;

import java.io.Serializable;

public class EventMediaImageModel implements Serializable {

    private String eventImageSmallUrl;
    private String eventImageBigUrl;
    private String eventImageName;
    private String eventImageId;
    private String eventId;

    /**
     * Arguments are positional strings, so swapping the two URLs or the two ids compiles but
     * stores them in the wrong fields.
     */
    public EventMediaImageModel(String eventImageSmallUrl, String eventImageBigUrl, String eventImageName, String eventImageId, String eventId) {
        this.eventImageSmallUrl = eventImageSmallUrl;
        this.eventImageBigUrl = eventImageBigUrl;
        this.eventImageName = eventImageName;
        this.eventImageId = eventImageId;
        this.eventId = eventId;
    }

    /**
     * eventId has no setter, so the owning event is fixed once the object is built.
     */
    public String getEventId() {
        return eventId;
    }

    public String getEventImageSmallUrl() {
        return eventImageSmallUrl;
    }

    public void setEventImageSmallUrl(String eventImageSmallUrl) {
        this.eventImageSmallUrl = eventImageSmallUrl;
    }

    public String getEventImageBigUrl() {
        return eventImageBigUrl;
    }

    public void setEventImageBigUrl(String eventImageBigUrl) {
        this.eventImageBigUrl = eventImageBigUrl;
    }

    public String getEventImageName() {
        return eventImageName;
    }

    public void setEventImageName(String eventImageName) {
        this.eventImageName = eventImageName;
    }

    public String getEventImageId() {
        return eventImageId;
    }

    public void setEventImageId(String eventImageId) {
        this.eventImageId = eventImageId;
    }
}
