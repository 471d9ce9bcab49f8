/*
 * One tracking number waiting to be forecast, with an optional memo. The constructor sets only sn,
 * so memo stays null until setMemo is called.
 */
package com.raldevo.zy.bean.ship;

/**
 * 待预报的快递单号。The list is sent to the server as JSON: [{"sn": "...", "memo": "..."}].
 */
public class ShipOrder {
    private String sn;
    private String memo;

    public ShipOrder(String sn) {
        this.sn = sn;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }
}
