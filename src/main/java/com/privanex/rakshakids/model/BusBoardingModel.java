/*
 * Mutable holder for one boarding entry: student id, staff id, stulat and stulng values, travel
 * type and vehicle id. Each is a string, left null until set, and no setter validates it.
 */
package com.privanex.rakshakids.model;

public class BusBoardingModel {

    private String studentId;
    private String staffId;
    /**
     * stulat and stulng are kept as text, so any numeric use means parsing, which is left to the
     * caller.
     */
    private String stulat;
    private String stulng;
    /**
     * travelType is free text; no fixed set of values is enforced here.
     */
    private String travelType;
    private String vehicleId;

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getStaffId() {
        return staffId;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public String getStulat() {
        return stulat;
    }

    public void setStulat(String stulat) {
        this.stulat = stulat;
    }

    public String getStulng() {
        return stulng;
    }

    public void setStulng(String stulng) {
        this.stulng = stulng;
    }

    public String getTravelType() {
        return travelType;
    }

    public void setTravelType(String travelType) {
        this.travelType = travelType;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }
}
