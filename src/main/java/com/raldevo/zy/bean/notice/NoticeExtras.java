/*
 * Holds three strings that Gson reads from the keys code, order_sn and msg_id, and passes them
 * between Android components as a Parcelable. writeToParcel writes the values in a fixed order,
 * and the Parcel constructor reads them back in that same order.
 */
package com.raldevo.zy.bean.notice;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class NoticeExtras implements Parcelable {

    private String code;

    @SerializedName("order_sn")
    private String orderSn;

    @SerializedName("msg_id")
    private String msgId;

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Every value is a plain
     * string, so swapping two reads would silently swap their values without any error.
     */
    protected NoticeExtras(Parcel in) {
        code = in.readString();
        orderSn = in.readString();
        msgId = in.readString();
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(orderSn);
        dest.writeString(msgId);
    }

    /**
     * Android looks up this field by the name CREATOR to rebuild instances from a Parcel, so its
     * name and modifiers must stay as they are.
     */
    public static final Creator<NoticeExtras> CREATOR = new Creator<NoticeExtras>() {
        @Override
        public NoticeExtras createFromParcel(Parcel in) {
            return new NoticeExtras(in);
        }

        @Override
        public NoticeExtras[] newArray(int size) {
            return new NoticeExtras[size];
        }
    };
}
