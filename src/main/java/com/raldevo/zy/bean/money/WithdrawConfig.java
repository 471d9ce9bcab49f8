/*
 * Carries withdrawal settings (the user's balance, two amount values and a list of payment
 * channels) from Gson-parsed JSON and between Android components as a Parcelable. Gson fills the
 * fields from snake_case keys. writeToParcel and the protected Parcel constructor move the same
 * four values in a fixed order, with the channel list last via writeTypedList and
 * createTypedArrayList. The nested PayTrade follows the same pattern with seven strings.
 */
package com.raldevo.zy.bean.money;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 提现获取数据
 */

public class WithdrawConfig implements Parcelable {

    @SerializedName("user_money")
    private String userMoney;
    /**
     * Both this class and each PayTrade map less_amount, so each channel carries its own value
     * beside this top-level one.
     */
    @SerializedName("less_amount")
    private String lessAmount;
    @SerializedName("back_amount")
    private String backAmount;
    /**
     * Bound to the key trade_lists; a null list is written as null and read back as null through
     * the typed-list calls.
     */
    @SerializedName("trade_lists")
    private List<PayTrade> trades;

    /**
     * Reads must follow writeToParcel's order exactly; any mismatch shifts values into the wrong
     * fields.
     */
    protected WithdrawConfig(Parcel in) {
        userMoney = in.readString();
        lessAmount = in.readString();
        backAmount = in.readString();
        trades = in.createTypedArrayList(PayTrade.CREATOR);
    }

    /**
     * Android finds this static field by name when unparcelling; createFromParcel delegates to the
     * Parcel constructor.
     */
    public static final Creator<WithdrawConfig> CREATOR = new Creator<WithdrawConfig>() {
        @Override
        public WithdrawConfig createFromParcel(Parcel in) {
            return new WithdrawConfig(in);
        }

        @Override
        public WithdrawConfig[] newArray(int size) {
            return new WithdrawConfig[size];
        }
    };

    public String getUserMoney() {
        return userMoney;
    }

    public void setUserMoney(String userMoney) {
        this.userMoney = userMoney;
    }

    public String getLessAmount() {
        return lessAmount;
    }

    public void setLessAmount(String lessAmount) {
        this.lessAmount = lessAmount;
    }

    public String getBackAmount() {
        return backAmount;
    }

    public void setBackAmount(String backAmount) {
        this.backAmount = backAmount;
    }

    public List<PayTrade> getTrades() {
        return trades;
    }

    public void setTrades(List<PayTrade> trades) {
        this.trades = trades;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is not forwarded; writeTypedList writes each PayTrade through its own writeToParcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userMoney);
        dest.writeString(lessAmount);
        dest.writeString(backAmount);
        dest.writeTypedList(trades);
    }

    /**
     * One withdrawal payment channel: id, limit, code, display name, mobile icon, formatted time
     * and return way, all Strings, with every key except id renamed.
     */
    public static class PayTrade implements Parcelable {

        private String id;
        @SerializedName("less_amount")
        private String lessAmount;
        @SerializedName("pay_code")
        private String payCode;
        @SerializedName("pay_name")
        private String payName;
        @SerializedName("icon_mobile")
        private String iconMobile;
        @SerializedName("pay_time_formated")
        private String payTimeFormat;
        @SerializedName("return_way")
        private String returnWay;

        /**
         * Reads seven strings in the order writeToParcel writes them; a new field must go at the
         * same position on both sides.
         */
        protected PayTrade(Parcel in) {
            id = in.readString();
            lessAmount = in.readString();
            payCode = in.readString();
            payName = in.readString();
            iconMobile = in.readString();
            payTimeFormat = in.readString();
            returnWay = in.readString();
        }

        public static final Creator<PayTrade> CREATOR = new Creator<PayTrade>() {
            @Override
            public PayTrade createFromParcel(Parcel in) {
                return new PayTrade(in);
            }

            @Override
            public PayTrade[] newArray(int size) {
                return new PayTrade[size];
            }
        };

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getLessAmount() {
            return lessAmount;
        }

        public void setLessAmount(String lessAmount) {
            this.lessAmount = lessAmount;
        }

        public String getPayCode() {
            return payCode;
        }

        public void setPayCode(String payCode) {
            this.payCode = payCode;
        }

        public String getPayName() {
            return payName;
        }

        public void setPayName(String payName) {
            this.payName = payName;
        }

        public String getIconMobile() {
            return iconMobile;
        }

        public void setIconMobile(String iconMobile) {
            this.iconMobile = iconMobile;
        }

        public String getPayTimeFormat() {
            return payTimeFormat;
        }

        public void setPayTimeFormat(String payTimeFormat) {
            this.payTimeFormat = payTimeFormat;
        }

        public String getReturnWay() {
            return returnWay;
        }

        public void setReturnWay(String returnWay) {
            this.returnWay = returnWay;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(lessAmount);
            dest.writeString(payCode);
            dest.writeString(payName);
            dest.writeString(iconMobile);
            dest.writeString(payTimeFormat);
            dest.writeString(returnWay);
        }
    }
}
