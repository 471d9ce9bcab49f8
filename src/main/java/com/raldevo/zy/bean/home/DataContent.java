/*
 * One home entry whose image comes either from the image text or from resId. Because resId is 0
 * after parsing, entries built from the server use image, and only entries built in code with
 * setResId use a drawable.
 */
package com.raldevo.zy.bean.home;

/**
 * One banner or shortcut entry of the home page.
 */
public class DataContent {
    private String title;
    private String image;
    /**
     * Kept as raw text; nothing here parses or checks it.
     */
    private String link;
    /**
     * A local drawable shown instead of image when not 0; never sent by the server.
     */
    private int resId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }
}
