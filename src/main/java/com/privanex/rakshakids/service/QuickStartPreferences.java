/*
 * Preference key strings; SENT_TOKEN_TO_SERVER names the boolean token-sent flag.
 */
package com.privanex.rakshakids.service;

public class QuickStartPreferences {

    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
}
