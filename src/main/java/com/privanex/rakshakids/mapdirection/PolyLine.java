/*
 * Turns an array of points into compact polyline text. Each point is rounded to five decimal
 * places and turned into a difference from the previous point. encodeSigned folds the sign of each
 * difference into its low bit, and the private encode(int) then cuts the result into five-bit
 * characters. The public encode keeps the previous point in two locals, so the string can only be
 * read from its first point onward.
 */
package com.privanex.rakshakids.mapdirection;

public final class PolyLine {

    private PolyLine() {
    }

    /**
     * Encodes a sequence of GeoPoints into an encoded path string.
     */
    public static String encode(final StaticMap.GeoPoint[] path) throws IllegalArgumentException {
        // Starting at zero makes the first point's difference equal to its own rounded value, so a
        // reader of the string must also start from zero.
        int lastLat = 0;
        int lastLng = 0;

        final StringBuilder result = new StringBuilder();

        for (final StaticMap.GeoPoint point : path) {
            if (!point.hasCoordinates()) {
                // One point without coordinates throws away everything appended so far and makes
                // the whole result null; an empty array yields an empty string.
                return null;
            }
            // Scaling by 1e5 keeps five decimal places, rounded to the nearest. For example,
            // 12.345678 becomes 1234568.
            int lat = (int) Math.round(point.latitude() * 1e5);
            int lng = (int) Math.round(point.longitude() * 1e5);

            // Encoding differences keeps the numbers small for nearby points, so most take only
            // one or two characters.
            int dLat = lat - lastLat;
            int dLng = lng - lastLng;

            result.append(encodeSigned(dLat));
            result.append(encodeSigned(dLng));

            lastLat = lat;
            lastLng = lng;
        }
        return result.toString();
    }

    private static StringBuilder encodeSigned(int num) {
        // Doubling frees the low bit to hold the sign, and inverting negatives slots them between
        // the positives: 0 gives 0, -1 gives 1, 1 gives 2, -2 gives 3.
        int sgn_num = num << 1;
        if (num < 0) {
            sgn_num = ~sgn_num;
        }
        return (encode(sgn_num));
    }

    private static StringBuilder encode(int num) {
        StringBuilder str_buffer = new StringBuilder();
        // Emits five bits at a time, lowest first, setting 0x20 on every chunk except the last and
        // adding 63 to each. For 40, the loop writes (32|8)+63 = 103, leaving 1, which is then
        // written as 64.
        while (num >= 0x20) {
            int nextValue = (0x20 | (num & 0x1f)) + 63;
            str_buffer.append((char) (nextValue));
            num >>= 5;
        }
        num += 63;
        str_buffer.append((char) (num));
        return str_buffer;
    }
}
