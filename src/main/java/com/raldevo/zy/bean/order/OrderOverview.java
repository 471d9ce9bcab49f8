/*
 * Gson model of three order counters read from waiting_pay, waiting_to_warehouse and in_warehouse.
 * They are primitive ints, so a key missing from the JSON leaves 0 rather than null. A value that
 * is not an integer makes the Gson parse fail.
 */
package com.raldevo.zy.bean.order;

import com.google.gson.annotations.SerializedName;

public class OrderOverview {

    @SerializedName("waiting_pay")
    private int waitingPay;

    @SerializedName("waiting_to_warehouse")
    private int waitingToWarehouse;

    @SerializedName("in_warehouse")
    private int inWarehouse;

    public int getWaitingPay() {
        return waitingPay;
    }

    public void setWaitingPay(int waitingPay) {
        this.waitingPay = waitingPay;
    }

    public int getWaitingToWarehouse() {
        return waitingToWarehouse;
    }

    public void setWaitingToWarehouse(int waitingToWarehouse) {
        this.waitingToWarehouse = waitingToWarehouse;
    }

    public int getInWarehouse() {
        return inWarehouse;
    }

    public void setInWarehouse(int inWarehouse) {
        this.inWarehouse = inWarehouse;
    }
}
