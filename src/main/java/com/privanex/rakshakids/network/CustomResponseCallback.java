/*
 * Callback receiving a raw string reply with the tag its request carried.
 */
package com.privanex.rakshakids.network;

public interface CustomResponseCallback {
    void result(Object tag, String response);
}
