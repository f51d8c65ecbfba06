/*
 * Plain holder for a kid's identity, school, implementation type, URL, assigned staff contact and
 * one travel record, all filled through setters. The identity, school and staff name and phone
 * fields can be read back; the staff id and every travel field (date, type, in and out times and
 * places) have setters only, so a caller can store them but cannot read them from this class.
 */
package com.privanex.rakshakids.model;

/**
 * A kid of the signed-in parent, with the day's travel when it comes from getkidtravel.
 */
public class KidModel {

    /**
     * An int, unlike admissionNo, which is kept as text.
     */
    private int studentId;
    private String admissionNo;
    private String name;
    private String photo;
    private String studentClass;
    private String studentSchool;
    private String implementationType;
    private String url;
    private int staffId;
    private String staffName;
    private String phone;
    private String travelDate;
    private String travelType;
    /**
     * The in and out times are kept as text; nothing here parses or checks them.
     */
    private String in;
    private String out;
    /**
     * The in and out places, also plain text, paired with the times above.
     */
    private String inLocation;
    private String outLocation;

    public int getStudentId() {
        return studentId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    public String getAdmissionNo() {
        return admissionNo;
    }

    public void setAdmissionNo(String admissionNo) {
        this.admissionNo = admissionNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getStudentClass() {
        return studentClass;
    }

    public void setStudentClass(String studentClass) {
        this.studentClass = studentClass;
    }

    public String getStudentSchool() {
        return studentSchool;
    }

    public void setStudentSchool(String studentSchool) {
        this.studentSchool = studentSchool;
    }

    public String getImplementationType() {
        return implementationType;
    }

    public void setImplementationType(String implementationType) {
        this.implementationType = implementationType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Setter only; staffName and phone are the staff values a caller can read back.
     */
    public void setStaffId(int staffId) {
        this.staffId = staffId;
    }

    public String getStaffName() {
        return staffName;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setTravelDate(String travelDate) {
        this.travelDate = travelDate;
    }

    public void setTravelType(String travelType) {
        this.travelType = travelType;
    }

    public void setIn(String in) {
        this.in = in;
    }

    public void setOut(String out) {
        this.out = out;
    }

    public void setInLocation(String inLocation) {
        this.inLocation = inLocation;
    }

    public void setOutLocation(String outLocation) {
        this.outLocation = outLocation;
    }
}
