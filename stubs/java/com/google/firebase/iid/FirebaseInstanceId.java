/*
 * Stand-in for Firebase's FirebaseInstanceId (Firebase is not served from a registry here). It
 * holds one token per app process, made at first use, as there is no Firebase server to ask.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * Never null here, whereas Firebase's getToken() returns null until a token exists.
     */
    public String getToken() {
        return token;
    }
}
