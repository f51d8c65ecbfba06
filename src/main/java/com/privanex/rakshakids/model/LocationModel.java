/*
 * Holds a title, coordinates, a time and a place name for one timeline row, all as strings that
 * are never parsed here.
 */
package com.privanex.rakshakids.model;

/**
 * One row of a kid's travel timeline: its title, place and time.
 */
public class LocationModel {

    private String title;
    /**
     * Latitude and longitude are write-only: they have setters but no getters, so readers see only
     * the title, time and place.
     */
    private String lat;
    private String lng;
    private String travelDate;
    private String location;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getTravelDate() {
        return travelDate;
    }

    public void setTravelDate(String travelDate) {
        this.travelDate = travelDate;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
