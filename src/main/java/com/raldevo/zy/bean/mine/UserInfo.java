/*
 * Carries a user's profile and account figures, parsed from JSON by Gson and passed between
 * components as a Parcelable. Money and points arrive as text, so callers must parse them before
 * doing arithmetic. The Parcel constructor and writeToParcel share a fixed order: ten plain
 * values, then a presence byte, then the three BonusNumber counts, which come only when that byte
 * is 1. Both sides must change together.
 */
package com.raldevo.zy.bean.mine;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 用户信息
 */
public class UserInfo implements Parcelable {
    private String nickname;
    @SerializedName("user_pic")
    private String userPic;
    /**
     * "0", "1" or "2".
     */
    private String sex;
    private String birthday;
    @SerializedName("contact_email")
    private String contactEmail;
    private String wechat;
    private String qq;
    /**
     * Kept as the text that is received, so formatting such as decimal places is preserved; parse
     * it before comparing or adding.
     */
    @SerializedName("user_money")
    private String userMoney;
    @SerializedName("pay_points")
    private String payPoints;
    /**
     * An int, unlike the string fields, so a missing key leaves it at 0.
     */
    @SerializedName("feedback_count")
    private int feedbackCount;
    /**
     * May be null when the JSON lacks the key; writeToParcel and the Parcel constructor both
     * handle that case.
     */
    @SerializedName("bonus_number")
    private BonusNumber bonusNumber;

    /**
     * Gson and callers start from this; bonusNumber stays null until it is set.
     */
    public UserInfo() {
    }

    /**
     * Reads in the same order writeToParcel writes; a mismatch shifts every later value.
     */
    protected UserInfo(Parcel in) {
        nickname = in.readString();
        userPic = in.readString();
        sex = in.readString();
        birthday = in.readString();
        contactEmail = in.readString();
        wechat = in.readString();
        qq = in.readString();
        userMoney = in.readString();
        payPoints = in.readString();
        feedbackCount = in.readInt();
        // BonusNumber is not Parcelable, so its three counts travel after a presence byte.
        if (in.readByte() != 0) {
            // A zero byte leaves bonusNumber null, matching a null on the writing side, so the
            // round trip keeps null distinct from an object whose counts are all 0.
            bonusNumber = new BonusNumber();
            bonusNumber.setPackageCount(in.readInt());
            bonusNumber.setPurchasingCount(in.readInt());
            bonusNumber.setTotal(in.readInt());
        }
    }

    /**
     * Writes 1 before the three counts when bonusNumber exists, and 0 with nothing after it
     * otherwise; e.g. counts 2, 1, 3 become the byte 1 followed by the ints 2, 1, 3 after
     * feedbackCount.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nickname);
        dest.writeString(userPic);
        dest.writeString(sex);
        dest.writeString(birthday);
        dest.writeString(contactEmail);
        dest.writeString(wechat);
        dest.writeString(qq);
        dest.writeString(userMoney);
        dest.writeString(payPoints);
        dest.writeInt(feedbackCount);
        dest.writeByte((byte) (bonusNumber != null ? 1 : 0));
        if (bonusNumber != null) {
            dest.writeInt(bonusNumber.getPackageCount());
            dest.writeInt(bonusNumber.getPurchasingCount());
            dest.writeInt(bonusNumber.getTotal());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this factory by its name CREATOR to rebuild users from a Parcel.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUserPic() {
        return userPic;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getUserMoney() {
        return userMoney;
    }

    public void setUserMoney(String userMoney) {
        this.userMoney = userMoney;
    }

    public String getPayPoints() {
        return payPoints;
    }

    public void setPayPoints(String payPoints) {
        this.payPoints = payPoints;
    }

    public int getFeedbackCount() {
        return feedbackCount;
    }

    public void setFeedbackCount(int feedbackCount) {
        this.feedbackCount = feedbackCount;
    }

    public BonusNumber getBonusNumber() {
        return bonusNumber;
    }

    public void setBonusNumber(BonusNumber bonusNumber) {
        this.bonusNumber = bonusNumber;
    }
}
