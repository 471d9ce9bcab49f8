/*
 * Holds a user's promotion data (referral code, amounts, credit and tier info) and passes between
 * Android components as a Parcelable. Gson fills it from JSON, renaming user_id, amount_r and
 * amount_bonus and matching the rest by field name. writeToParcel and the protected Parcel
 * constructor must handle fields in exactly the same order. The nested PromoteLevel tiers are
 * written both as a typed list and as three single parcelables.
 */
package com.raldevo.zy.bean.mine.promote;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 推广获取数据
 */

public class Promote implements Parcelable {

    @SerializedName("user_id")
    private String userId;
    private String code;
    /**
     * Kept as a String like the other numeric-looking fields here, so callers parse it themselves
     * and must handle null or non-numeric text.
     */
    private String subListCount;
    private String amount;
    @SerializedName("amount_r")
    private String amountR;//体验标（金额对应下线量返利总金额）
    private String credit;
    @SerializedName("amount_bonus")
    private String amountBonus;
    private PromoteLevel levelNow;//当前等级
    private PromoteLevel levelLeft;//距离上一等级
    private PromoteLevel levelRight;//距离下一等级
    private String type;
    /**
     * Full tier table; it is null when the key is absent, and a null list stays null across a
     * parcel round trip.
     */
    private List<PromoteLevel> levelList;

    public String getAmountR() {
        return amountR;
    }

    public void setAmountR(String amountR) {
        this.amountR = amountR;
    }

    public PromoteLevel getLevelNow() {
        return levelNow;
    }

    public void setLevelNow(PromoteLevel levelNow) {
        this.levelNow = levelNow;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubListCount() {
        return subListCount;
    }

    public void setSubListCount(String subListCount) {
        this.subListCount = subListCount;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getAmountBonus() {
        return amountBonus;
    }

    public void setAmountBonus(String amountBonus) {
        this.amountBonus = amountBonus;
    }

    public List<PromoteLevel> getLevelList() {
        return levelList;
    }

    public void setLevelList(List<PromoteLevel> levelList) {
        this.levelList = levelList;
    }

    public PromoteLevel getLevelLeft() {
        return levelLeft;
    }

    public void setLevelLeft(PromoteLevel levelLeft) {
        this.levelLeft = levelLeft;
    }

    public PromoteLevel getLevelRight() {
        return levelRight;
    }

    public void setLevelRight(PromoteLevel levelRight) {
        this.levelRight = levelRight;
    }

    /**
     * One tier with a name, min and max bounds and a rate, all Strings, parcelled as four strings
     * in a fixed order.
     */
    public static class PromoteLevel implements Parcelable {

        private String name;
        private String min;
        private String max;
        private String rate;

        /**
         * Public no-arg constructor for building a tier in code or by reflection; parcel reads go
         * through CREATOR instead.
         */
        public PromoteLevel() {
        }

        protected PromoteLevel(Parcel in) {
            name = in.readString();
            min = in.readString();
            max = in.readString();
            rate = in.readString();
        }

        public static final Creator<PromoteLevel> CREATOR = new Creator<PromoteLevel>() {
            @Override
            public PromoteLevel createFromParcel(Parcel in) {
                return new PromoteLevel(in);
            }

            @Override
            public PromoteLevel[] newArray(int size) {
                return new PromoteLevel[size];
            }
        };

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMin() {
            return min;
        }

        public void setMin(String min) {
            this.min = min;
        }

        public String getMax() {
            return max;
        }

        public void setMax(String max) {
            this.max = max;
        }

        public String getRate() {
            return rate;
        }

        public void setRate(String rate) {
            this.rate = rate;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order name, min, max, rate must match the reads in the Parcel constructor, or
         * every value shifts into the wrong field.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(min);
            dest.writeString(max);
            dest.writeString(rate);
        }
    }

    /**
     * Reads in the order writeToParcel writes: eight strings, the typed tier list, then levelNow,
     * levelLeft and levelRight.
     */
    protected Promote(Parcel in) {
        userId = in.readString();
        code = in.readString();
        type = in.readString();
        subListCount = in.readString();
        amount = in.readString();
        amountR = in.readString();
        credit = in.readString();
        amountBonus = in.readString();
        // Pairs with writeTypedList and returns null when a null list was written, so levelList
        // can come back null.
        levelList = in.createTypedArrayList(PromoteLevel.CREATOR);
        // The class loader resolves the class name that writeParcelable stored; a tier written as
        // null reads back as null.
        levelNow = in.readParcelable(PromoteLevel.class.getClassLoader());
        levelLeft = in.readParcelable(PromoteLevel.class.getClassLoader());
        levelRight = in.readParcelable(PromoteLevel.class.getClassLoader());
    }

    public static final Creator<Promote> CREATOR = new Creator<Promote>() {
        @Override
        public Promote createFromParcel(Parcel in) {
            return new Promote(in);
        }

        @Override
        public Promote[] newArray(int size) {
            return new Promote[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags goes only to the three writeParcelable calls. writeTypedList writes list items without
     * a per-item class name, unlike the single tiers.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(code);
        dest.writeString(type);
        dest.writeString(subListCount);
        dest.writeString(amount);
        dest.writeString(amountR);
        dest.writeString(credit);
        dest.writeString(amountBonus);
        dest.writeTypedList(levelList);
        dest.writeParcelable(levelNow, flags);
        dest.writeParcelable(levelLeft, flags);
        dest.writeParcelable(levelRight, flags);
    }
}
