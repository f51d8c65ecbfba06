/*
 * Serializable holder for one event media entry: ids, date, name, details and images, each stored
 * as a single string. All five come from the constructor and can each be replaced through a
 * setter.
 */
package com.privanex.rakshakids.model;

import java.io.Serializable;

public class EventMediaModel implements Serializable {

    /**
     * eventMediaIds and eventMediaImages are single strings, not collections, so any splitting
     * into separate items happens outside this class.
     */
    private String eventMediaIds;
    private String eventMediaDate;
    private String eventMediaImages;
    private String eventMediaName;
    private String eventMediaDetails;

    /**
     * The parameter order differs from the field order: images is the last argument, although its
     * field is declared third. Because every argument is a String, passing them in field order
     * would compile and store the values in the wrong fields.
     */
    public EventMediaModel(String eventMediaIds, String eventMediaDate, String eventMediaName, String eventMediaDetails, String eventMediaImages) {
        this.eventMediaIds = eventMediaIds;
        this.eventMediaDate = eventMediaDate;
        this.eventMediaName = eventMediaName;
        this.eventMediaDetails = eventMediaDetails;
        this.eventMediaImages = eventMediaImages;
    }

    public String getEventMediaIds() {
        return eventMediaIds;
    }

    public void setEventMediaIds(String eventMediaIds) {
        this.eventMediaIds = eventMediaIds;
    }

    public String getEventMediaDate() {
        return eventMediaDate;
    }

    public void setEventMediaDate(String eventMediaDate) {
        this.eventMediaDate = eventMediaDate;
    }

    public String getEventMediaName() {
        return eventMediaName;
    }

    public void setEventMediaName(String eventMediaName) {
        this.eventMediaName = eventMediaName;
    }

    public String getEventMediaDetails() {
        return eventMediaDetails;
    }

    public void setEventMediaDetails(String eventMediaDetails) {
        this.eventMediaDetails = eventMediaDetails;
    }

    public String getEventMediaImages() {
        return eventMediaImages;
    }

    public void setEventMediaImages(String eventMediaImages) {
        this.eventMediaImages = eventMediaImages;
    }
}
