/*
 * Gson holder for the dedicated customer service contact: a title, an avatar image, a WeChat id
 * and the picture field. All four are strings and are null when the answer omits them.
 */
package com.raldevo.zy.bean.home;

/**
 * 专属客服
 */
public class Customer {
    private String title;
    private String avatar;
    private String wechat;
    /**
     * The QR code image.
     */
    private String picture;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
