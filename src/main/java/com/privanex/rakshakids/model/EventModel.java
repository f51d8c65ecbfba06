/*
 * Event with an int id, a Date and a name. The no-argument constructor leaves the id at 0 and the
 * date and name null. No getter exposes the id.
 */
package com.privanex.rakshakids.model;

import java.util.Date;

public class EventModel {

    private int mEventId;
    private Date mEventDate;
    private String mEventName;

    public EventModel() {
        super();
    }

    /**
     * Stores the given Date reference as is, and getEventDate returns that same reference, so
     * changing the Date outside also changes this event.
     */
    public EventModel(int mEventId, Date mEventDate, String mEventName) {
        this.mEventId = mEventId;
        this.mEventDate = mEventDate;
        this.mEventName = mEventName;
    }

    public Date getEventDate() {
        return mEventDate;
    }
    public String getEventName() {
        return mEventName;
    }
}
