/*
 * Holds the latBusLocation and longBusLocation values as strings, with no parsing or range checks;
 * either can be null until it is set.
 */
package com.privanex.rakshakids.model;

public class LocationLatLongModel {

    private String latBusLocation;
    private String longBusLocation;

    public String getLatBusLocation() {
        return latBusLocation;
    }

    public void setLatBusLocation(String latBusLocation) {
        this.latBusLocation = latBusLocation;
    }

    public String getLongBusLocation() {
        return longBusLocation;
    }

    public void setLongBusLocation(String longBusLocation) {
        this.longBusLocation = longBusLocation;
    }
}
