package com.privanex.rakshakids.util;

public class AppConstants {
    public static String TAG = "Raksha Kids";

    // The system property rakshakids.server points the app at another server, e.g. a test one.
    private  static String SERVER_IP = System.getProperty("rakshakids.server", "https://203.0.113.10/");

    /**
     * SERVER_IP must end with "/", because the paths here are appended without a separator. These
     * values are built once at class load, so the system property must be set before this class is
     * first used.
     */
    public static String SERVER_BASE_URL = SERVER_IP + "schools/rk/rkmain/api/";

    public static String LOGIN_URL = SERVER_BASE_URL + "usersignin";

    public static String SERVER_IMAGE_URL = SERVER_IP + "student_images/";

    /**
     * This is a path only, with no host; callers must prefix it with a server address.
     */
    public static String MEDIA_BIG_URL = "/images/events/";
    public static String MEDIA_THUMB_IMAGE_URL = MEDIA_BIG_URL + "thumb/";

    // The static map images of LocationMapsActivity; the system property rakshakids.staticmap
    // points it elsewhere.
    public static String STATIC_MAP_URL = System.getProperty("rakshakids.staticmap",
            "https://maps.googleapis.com/maps/api/staticmap");
}
