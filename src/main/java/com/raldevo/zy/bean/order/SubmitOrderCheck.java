/*
 * Gson target for the order confirmation answer. It holds the checkout summary, the user's
 * delivery address, the services that may be added and the bonuses that may be applied. Each part
 * is null when its key is missing from the answer.
 */
package com.raldevo.zy.bean.order;

import com.google.gson.annotations.SerializedName;
import com.raldevo.zy.bean.mine.ReceiveAddress;

import java.util.List;

/**
 * 下单确认数据
 */
public class SubmitOrderCheck {
    private OrderCheckout checkout;
    /**
     * This reuses the address bean from the mine package, so a change there also changes how this
     * answer parses.
     */
    @SerializedName("user_address")
    private ReceiveAddress userAddress;
    @SerializedName("service_lists")
    private List<OrderService> serviceList;
    /**
     * Plural JSON keys map to the singular-named lists through SerializedName.
     */
    @SerializedName("bonus_lists")
    private List<Bonus> bonusList;

    public OrderCheckout getCheckout() {
        return checkout;
    }

    public void setCheckout(OrderCheckout checkout) {
        this.checkout = checkout;
    }

    public ReceiveAddress getUserAddress() {
        return userAddress;
    }

    public void setUserAddress(ReceiveAddress userAddress) {
        this.userAddress = userAddress;
    }

    public List<OrderService> getServiceList() {
        return serviceList;
    }

    public void setServiceList(List<OrderService> serviceList) {
        this.serviceList = serviceList;
    }

    public List<Bonus> getBonusList() {
        return bonusList;
    }

    public void setBonusList(List<Bonus> bonusList) {
        this.bonusList = bonusList;
    }
}
