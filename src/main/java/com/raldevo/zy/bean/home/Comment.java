/*
 * A user review row for multi-type lists, mapped by Gson from snake_case keys such as add_time and
 * user_comment. itemType chooses the row layout the adapter uses and is set by the caller through
 * setItemType.
 */
package com.raldevo.zy.bean.home;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

/**
 * 用户评价
 */
public class Comment implements MultiItemEntity {
    private String avatar;
    private String nickname;
    /**
     * Text as the server sends it; no date parsing is done here.
     */
    @SerializedName("add_time")
    private String addTime;
    @SerializedName("user_comment")
    private String userComment;
    @SerializedName("carrier_name")
    private String carrierName;
    @SerializedName("country_name")
    private String countryName;
    /**
     * Defaults to 0 after parsing, so a row is drawn with the layout for type 0 unless setItemType
     * changes it before the row reaches the adapter.
     */
    private int itemType;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getUserComment() {
        return userComment;
    }

    public void setUserComment(String userComment) {
        this.userComment = userComment;
    }

    public String getCarrierName() {
        return carrierName;
    }

    public void setCarrierName(String carrierName) {
        this.carrierName = carrierName;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
