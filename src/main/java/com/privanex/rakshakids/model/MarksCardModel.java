/*
 * Mutable holder for three strings: marksType, marksCard and marksId. None is validated, and each
 * is null until its setter is called.
 */
package com.privanex.rakshakids.model;

public class MarksCardModel {

    private String marksType;
    private String marksCard;
    private String marksId;

    public String getMarksType() {
        return marksType;
    }

    public void setMarksType(String marksType) {
        this.marksType = marksType;
    }

    public String getMarksCard() {
        return marksCard;
    }

    public void setMarksCard(String marksCard) {
        this.marksCard = marksCard;
    }

    public String getMarksId() {
        return marksId;
    }

    public void setMarksId(String marksId) {
        this.marksId = marksId;
    }
}
