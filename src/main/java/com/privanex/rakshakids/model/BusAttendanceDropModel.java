/*
 * Mutable holder for one day's bus travel record: a travel date, plus an in time, in location, out
 * time and out location for each of the pickup and drop legs. Every field is a string that stays
 * null until its setter runs. Nothing parses the values, links a time to its location, or checks
 * that times are in order.
 */
package com.privanex.rakshakids.model;

/**
 * Has exactly the same fields and accessors as BusAttendancePickupModel, but Java types are
 * nominal, so neither can be passed where the other is expected, and a change to one does not
 * reach the other.
 */
public class BusAttendanceDropModel {
    private String travelDate;
    /**
     * The four pickup fields come as two time-and-location pairs, with "in" and "out" kept
     * separate so that either half can be filled without the other.
     */
    private String pickupInTime;
    private String pickupInLocation;
    private String pickupOutTime;
    private String pickupOutLocation;
    /**
     * The drop fields repeat the pickup pattern, so a record can hold both legs of the same travel
     * date.
     */
    private String dropInTime;
    private String dropInLocation;
    private String dropOutTime;
    private String dropOutLocation;

    public String getTravelDate() {
        return travelDate;
    }

    public void setTravelDate(String travelDate) {
        this.travelDate = travelDate;
    }

    public String getPickupInTime() {
        return pickupInTime;
    }

    public void setPickupInTime(String pickupInTime) {
        this.pickupInTime = pickupInTime;
    }

    public String getPickupInLocation() {
        return pickupInLocation;
    }

    public void setPickupInLocation(String pickupInLocation) {
        this.pickupInLocation = pickupInLocation;
    }

    public String getPickupOutTime() {
        return pickupOutTime;
    }

    public void setPickupOutTime(String pickupOutTime) {
        this.pickupOutTime = pickupOutTime;
    }

    public String getPickupOutLocation() {
        return pickupOutLocation;
    }

    public void setPickupOutLocation(String pickupOutLocation) {
        this.pickupOutLocation = pickupOutLocation;
    }

    public String getDropInTime() {
        return dropInTime;
    }

    public void setDropInTime(String dropInTime) {
        this.dropInTime = dropInTime;
    }

    public String getDropInLocation() {
        return dropInLocation;
    }

    public void setDropInLocation(String dropInLocation) {
        this.dropInLocation = dropInLocation;
    }

    public String getDropOutTime() {
        return dropOutTime;
    }

    public void setDropOutTime(String dropOutTime) {
        this.dropOutTime = dropOutTime;
    }

    public String getDropOutLocation() {
        return dropOutLocation;
    }

    public void setDropOutLocation(String dropOutLocation) {
        this.dropOutLocation = dropOutLocation;
    }
}
