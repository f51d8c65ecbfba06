/*
 * Callback for a raw bus-location reply and for distance and duration strings.
 */
package com.privanex.rakshakids.service;

public interface BusLocationInterface {
    void busLocationResult(String object);

    void distance(String distance,String duration);
}
