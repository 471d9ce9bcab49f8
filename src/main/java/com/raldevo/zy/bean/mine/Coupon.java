/*
 * The coupon list answer: Gson fills bonus with CouponItem entries, and each item can be written
 * to a Parcel to pass to another screen. The outer Coupon is not Parcelable, so only the items can
 * travel. CouponItem's Parcel constructor reads status, typeMoney, minGoodsAmount and useEndDate
 * in the same order that writeToParcel writes them.
 */
package com.raldevo.zy.bean.mine;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 优惠券
 */
public class Coupon {
    /**
     * Every coupon of the user; status tells unused, used and expired apart.
     */
    private List<CouponItem> bonus;

    public List<CouponItem> getBonus() {
        return bonus;
    }

    public void setBonus(List<CouponItem> bonus) {
        this.bonus = bonus;
    }

    /**
     * Each field is a string, and it is null when its key is missing from the answer.
     */
    public static class CouponItem implements Parcelable {
        /**
         * "未使用", "已使用" or "已过期".
         */
        private String status;
        /**
         * The face value as text; it needs parsing before any arithmetic.
         */
        @SerializedName("type_money")
        private String typeMoney;
        /**
         * Kept as text, so any comparison with an order amount needs parsing first.
         */
        @SerializedName("min_goods_amount")
        private String minGoodsAmount;
        @SerializedName("use_end_date")
        private String useEndDate;

        public CouponItem() {
        }

        /**
         * The order here must match writeToParcel exactly; all four values are strings and a
         * Parcel carries no keys, so a swap would go unnoticed and put values in the wrong fields.
         */
        protected CouponItem(Parcel in) {
            status = in.readString();
            typeMoney = in.readString();
            minGoodsAmount = in.readString();
            useEndDate = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(status);
            dest.writeString(typeMoney);
            dest.writeString(minGoodsAmount);
            dest.writeString(useEndDate);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Parcel needs this CREATOR to rebuild items, including whole lists of them through
         * createTypedArrayList.
         */
        public static final Creator<CouponItem> CREATOR = new Creator<CouponItem>() {
            @Override
            public CouponItem createFromParcel(Parcel in) {
                return new CouponItem(in);
            }

            @Override
            public CouponItem[] newArray(int size) {
                return new CouponItem[size];
            }
        };

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getTypeMoney() {
            return typeMoney;
        }

        public void setTypeMoney(String typeMoney) {
            this.typeMoney = typeMoney;
        }

        public String getMinGoodsAmount() {
            return minGoodsAmount;
        }

        public void setMinGoodsAmount(String minGoodsAmount) {
            this.minGoodsAmount = minGoodsAmount;
        }

        public String getUseEndDate() {
            return useEndDate;
        }

        public void setUseEndDate(String useEndDate) {
            this.useEndDate = useEndDate;
        }
    }
}
