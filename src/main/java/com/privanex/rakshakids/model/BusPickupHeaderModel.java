/*
 * Empty type with no fields, whose constructor only runs Object's constructor.
 */
package com.privanex.rakshakids.model;

public class BusPickupHeaderModel {

    public BusPickupHeaderModel() {
        super();
    }
}
