/*
 * Read-only holder for one event's media entry: an image path and name, an event id, event dates
 * text, and image and video counts. Every value comes from the constructor and has only a getter.
 */
package com.privanex.rakshakids.model;

public class ModelMediaButton {

    private String imagePath;
    private String imageName;
    private String eventsId;
    private String eventDates;
    private int imageCount;
    private int videoCount;

    /**
     * The four string arguments come first and the two counts last; the counts are stored as
     * given, with no check against negative numbers.
     */
    public ModelMediaButton(String imagePath, String imageName, String eventsId, String eventDates,int imageCount,int videoCount) {
        this.imagePath = imagePath;
        this.imageName = imageName;
        this.eventsId = eventsId;
        this.eventDates = eventDates;
        this.imageCount = imageCount;
        this.videoCount = videoCount;


    }

    public int getVideoCount() {
        return videoCount;
    }

    public int getImageCount() {
        return imageCount;
    }

    public String getEventDates() {
        return eventDates;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getImageName() {
        return imageName;
    }

    public String getEventsId() {
        return eventsId;
    }
}
