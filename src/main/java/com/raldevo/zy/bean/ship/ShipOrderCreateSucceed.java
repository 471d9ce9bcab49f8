/*
 * The result of creating a transshipment service: a QR code and the orders created. It is
 * Parcelable so it can be passed between screens. The outer object writes its qrcode and then the
 * typed list of orders, and each OrderInfo writes its own order number. Reading and writing must
 * keep the same order in both classes.
 */
package com.raldevo.zy.bean.ship;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 创建转运服务成功
 */
public class ShipOrderCreateSucceed implements Parcelable {
    private String qrcode;
    private List<OrderInfo> orders;

    public ShipOrderCreateSucceed() {
    }

    /**
     * createTypedArrayList pairs with writeTypedList. A null list is written as a marker and read
     * back as null, not as an empty list.
     */
    protected ShipOrderCreateSucceed(Parcel in) {
        qrcode = in.readString();
        orders = in.createTypedArrayList(OrderInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(qrcode);
        // Each element is written through its own writeToParcel, so the list must hold only
        // OrderInfo objects, and the list type ensures that.
        dest.writeTypedList(orders);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShipOrderCreateSucceed> CREATOR = new Creator<ShipOrderCreateSucceed>() {
        @Override
        public ShipOrderCreateSucceed createFromParcel(Parcel in) {
            return new ShipOrderCreateSucceed(in);
        }

        @Override
        public ShipOrderCreateSucceed[] newArray(int size) {
            return new ShipOrderCreateSucceed[size];
        }
    };

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public List<OrderInfo> getOrders() {
        return orders;
    }

    public void setOrders(List<OrderInfo> orders) {
        this.orders = orders;
    }

    /**
     * An order number only. It is Parcelable on its own so the outer list can use writeTypedList,
     * and its CREATOR is what the outer constructor passes in.
     */
    public static class OrderInfo implements Parcelable {
        @SerializedName("order_sn")
        private String orderSn;

        public OrderInfo() {
        }

        /**
         * Reads the single string that writeToParcel writes.
         */
        protected OrderInfo(Parcel in) {
            orderSn = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(orderSn);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<OrderInfo> CREATOR = new Creator<OrderInfo>() {
            @Override
            public OrderInfo createFromParcel(Parcel in) {
                return new OrderInfo(in);
            }

            @Override
            public OrderInfo[] newArray(int size) {
                return new OrderInfo[size];
            }
        };

        public String getOrderSn() {
            return orderSn;
        }

        public void setOrderSn(String orderSn) {
            this.orderSn = orderSn;
        }
    }
}
