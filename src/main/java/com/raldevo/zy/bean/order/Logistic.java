/*
 * Holds the tracking data of one package as parsed by Gson: the order number, the carrier, the
 * tracking number and a list of track entries.
 */
package com.raldevo.zy.bean.order;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 包裹物流
 */
public class Logistic {
    @SerializedName("order_sn")
    private String orderSn;
    @SerializedName("carrier_name")
    private String carrierName;
    @SerializedName("tracking_number")
    private String trackingNumber;
    /**
     * Null when the key track_info is absent, so check it before iterating; entries keep the
     * received order and nothing here sorts them.
     */
    @SerializedName("track_info")
    private List<Track> trackInfo;

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getCarrierName() {
        return carrierName;
    }

    public void setCarrierName(String carrierName) {
        this.carrierName = carrierName;
    }

    public String getTrackingNumber() {
        return trackingNumber;
    }

    public void setTrackingNumber(String trackingNumber) {
        this.trackingNumber = trackingNumber;
    }

    public List<Track> getTrackInfo() {
        return trackInfo;
    }

    public void setTrackInfo(List<Track> trackInfo) {
        this.trackInfo = trackInfo;
    }
}
