/*
 * Holds the student's id, name, class id, class name and photo, set one by one through setters and
 * read back through getters.
 */
package com.privanex.rakshakids.model;

/**
 * The student part of the getstudentdetails reply.
 */
public class KidDetailsModel {

    /**
     * Write-only here: it has a setter but no getter, so readers of this model cannot get it back.
     */
    private int studentId;
    private String name;
    /**
     * The numeric class id, kept apart from the studentClass text.
     */
    private int classId;
    private String studentClass;
    private String photo;

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public String getStudentClass() {
        return studentClass;
    }

    public void setStudentClass(String studentClass) {
        this.studentClass = studentClass;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
