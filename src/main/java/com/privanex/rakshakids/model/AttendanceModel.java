/*
 * Mutable, serializable record of one attendance entry: an id, in and out times, the date, the
 * attendance value, notes, and a status code with its message. Times and dates are kept as
 * unparsed strings, so callers must format and interpret them. None of the setters checks its
 * input.
 */
package com.privanex.rakshakids.model;

import java.io.Serializable;

/**
 * With no declared serialVersionUID, the JVM derives one from the class shape, so adding, removing
 * or retyping fields can make copies serialized earlier unreadable.
 */
public class AttendanceModel implements Serializable
{
    private int attendanceId;
    /**
     * inTime and outTime are independent strings, so nothing requires outTime to be set or to come
     * after inTime.
     */
    private String inTime;
    private String outTime;
    private String attendanceDate;
    private String attendance;
    private String notes;
    /**
     * Unlike the other string fields, this one starts non-null, so reading it before setStatusMsg
     * does not return null.
     */
    private String statusMsg = "";
    /**
     * Status stays 0 until setStatus is called, so a caller cannot tell an unset status from an
     * explicit 0.
     */
    private int status;

    public void setAttendanceId(int attendanceId) {
        this.attendanceId = attendanceId;
    }

    public int getAttendanceId() {
        return attendanceId;
    }

    public void setInTime(String inTime) {
        this.inTime = inTime;
    }

    public String getInTime() {
        return inTime;
    }

    public void setOutTime(String outTime) {
        this.outTime = outTime;
    }

    public String getOutTime() {
        return outTime;
    }

    public void setAttendanceDate(String attendanceDate) {
        this.attendanceDate = attendanceDate;
    }

    public String getAttendanceDate() {
        return attendanceDate;
    }

    public void setAttendance(String attendance) {
        this.attendance = attendance;
    }

    public String getAttendance() {
        return attendance;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
