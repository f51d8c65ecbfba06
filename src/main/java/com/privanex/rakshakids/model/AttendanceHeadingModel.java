/*
 * Mutable holder pairing a numeric heading id with its heading text and an integer count. The
 * count is whatever the caller sets; nothing here computes it, and it stays 0 until setCount runs.
 */
package com.privanex.rakshakids.model;

public class AttendanceHeadingModel {
    private int headingId;
    private String heading;
    private int count;

    public void setHeadingId(int headingId) {
        this.headingId = headingId;
    }

    public int getHeadingId() {
        return headingId;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public String getHeading() {
        return heading;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
