/*
 * Holds a drop location and its time as strings, set and read through plain accessors, with no
 * parsing or checks.
 */
package com.privanex.rakshakids.model;

/**
 * One reported drop location with its time.
 */
public class LocationDropModel {

    private String location;
    private String travelDate;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getTravelDate() {
        return travelDate;
    }

    public void setTravelDate(String travelDate) {
        this.travelDate = travelDate;
    }
}
