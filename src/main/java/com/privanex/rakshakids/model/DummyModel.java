package com.privanex.rakshakids.model;

/**
 * One navigation drawer item: its id, an image URL, its text and the string id of its icon glyph.
 */
public class DummyModel {

    private int id;
    private String imageUrl;
    private String text;
    /**
     * iconRes is the string resource id of the glyph, not a drawable id.
     */
    private int iconRes;

    public DummyModel(int id, String imageUrl, String text, int iconRes) {
        this.id = id;
        this.imageUrl = imageUrl;
        this.text = text;
        this.iconRes = iconRes;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public int getIconRes() {
        return iconRes;
    }
}
