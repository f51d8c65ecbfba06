/*
 * Exposes the app's custom permission names as string constants, each prefixed with the app's
 * package name.
 */
package com.privanex.rakshakids;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.privanex.rakshakids.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.privanex.rakshakids.googlemapsv2.permission.MAPS_RECEIVE";
    }
}
