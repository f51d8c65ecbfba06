package com.privanex.rakshakids.model;

import java.util.Date;

/**
 * An event's ID, date and name. There are no setters, so the values are fixed at construction.
 */
public class EventModel {

    private int mEventId;
    private Date mEventDate;
    private String mEventName;

    /**
     * Leaves the date and name null and the ID 0.
     */
    public EventModel() {
        super();
    }

    /**
     * The parameter names do not match the fields. The second argument is the event date and the
     * third is the event name.
     */
    public EventModel(int mEventId, Date mAssignmentDate, String mSubjectName) {
        this.mEventId = mEventId;
        this.mEventDate = mAssignmentDate;
        this.mEventName = mSubjectName;
    }

    public Date getEventDate() {
        return mEventDate;
    }
    public String getEventName() {
        return mEventName;
    }
}
