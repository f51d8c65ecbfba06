/*
 * Plain mutable bean with one getter and setter per field and no checks; each value is null until
 * its setter runs.
 */
package com.privanex.rakshakids.model;

/**
 * A leave letter's date, approval status, heading and content, all kept as text.
 */
public class LeaveLetterModel {

    private String leaveLetterDate;
    /**
     * The status is a free string, so the set of possible statuses and their meaning are decided
     * by whoever sets it, not here.
     */
    private String leaveLetterStatus;
    private String heading;
    /**
     * heading and content are separate fields, so a letter can carry a title with an empty or
     * missing body.
     */
    private String content;

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public String getLeaveLetterDate() {
        return leaveLetterDate;
    }

    public void setLeaveLetterDate(String leaveLetterDate) {
        this.leaveLetterDate = leaveLetterDate;
    }

    public String getLeaveLetterStatus() {
        return leaveLetterStatus;
    }

    public void setLeaveLetterStatus(String leaveLetterStatus) {
        this.leaveLetterStatus = leaveLetterStatus;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
