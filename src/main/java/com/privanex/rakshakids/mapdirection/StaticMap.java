package com.privanex.rakshakids.mapdirection;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds the URL of a static map image of the given size that draws one path.
 */
public class StaticMap {
    private String baseUrl;
    private int width;
    private int height;

    public StaticMap(String baseUrl, int width, int height) {
        this.baseUrl = baseUrl;
        this.width = width;
        this.height = height;
    }

    /**
     * The path goes into the URL in the encoded polyline form of PolyLine; a path in which a
     * point has no coordinates is left out.
     */
    public String toURL(GeoPoint[] path) throws UnsupportedEncodingException {
        // For example, a width of 600 and a height of 300 give "?size=600x300".
        String url = baseUrl + "?size=" + width + "x" + height;
        String encoded = PolyLine.encode(path);
        // An empty path adds no path parameter, and neither does a null encoding.
        if (encoded != null && path.length > 0) {
            // The "enc:" prefix and the encoded path are percent-encoded, so no character of them
            // can end the parameter early.
            url += "&path=" + URLEncoder.encode("enc:" + encoded, "UTF-8");
        }
        return url;
    }

    /**
     * A point on the map; NaN stands for an unknown coordinate.
     */
    public static class GeoPoint {
        private double latitude;
        private double longitude;

        public GeoPoint(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public boolean hasCoordinates() {
            // A point is unknown when either coordinate is NaN.
            return !Double.isNaN(latitude) && !Double.isNaN(longitude);
        }

        public double latitude() {
            return latitude;
        }

        public double longitude() {
            return longitude;
        }
    }
}
