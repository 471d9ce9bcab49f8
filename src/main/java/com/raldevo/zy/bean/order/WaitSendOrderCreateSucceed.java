/*
 * The result of submitting a package. Gson parses it, and it is Parcelable so it can travel in an
 * Intent or Bundle. The parcel constructor reads the three strings in exactly the order
 * writeToParcel writes them.
 */
package com.raldevo.zy.bean.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 提交打包成功
 */
public class WaitSendOrderCreateSucceed implements Parcelable {
    @SerializedName("order_sn")
    private String orderSn;
    private String qrcode;
    /**
     * Set on a failed answer too; "10005" asks the user to bind an email first.
     */
    @SerializedName("error_code")
    private String errorCode;

    /**
     * The public no-argument constructor, used by Gson and by code that builds the object by hand.
     */
    public WaitSendOrderCreateSucceed() {
    }

    /**
     * This reads orderSn, qrcode, then errorCode, matching writeToParcel. Changing the order on
     * one side only puts values into the wrong fields.
     */
    protected WaitSendOrderCreateSucceed(Parcel in) {
        orderSn = in.readString();
        qrcode = in.readString();
        errorCode = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderSn);
        dest.writeString(qrcode);
        dest.writeString(errorCode);
    }

    /**
     * The parcel holds no file descriptors, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The platform uses this to rebuild single objects and arrays from a parcel.
     */
    public static final Creator<WaitSendOrderCreateSucceed> CREATOR = new Creator<WaitSendOrderCreateSucceed>() {
        @Override
        public WaitSendOrderCreateSucceed createFromParcel(Parcel in) {
            return new WaitSendOrderCreateSucceed(in);
        }

        @Override
        public WaitSendOrderCreateSucceed[] newArray(int size) {
            return new WaitSendOrderCreateSucceed[size];
        }
    };

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
}
