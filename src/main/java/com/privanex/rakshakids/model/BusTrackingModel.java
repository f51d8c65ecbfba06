package com.privanex.rakshakids.model;

/**
 * One vehicle position of the getDriverVehTravel reply, filled by Gson.
 */
public class BusTrackingModel {

    /**
     * Gson maps fields by name, so these names must match the reply's keys.
     */
    private String studentId;
    private String vehicleId;
    private String travelType;
    private String stulat;
    private String stulng;
}
