/*
 * Pairs an order with its express list as parsed by Gson; each is null when its key, order or
 * express_lists, is missing, so check before reading either.
 */
package com.raldevo.zy.bean.order;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 转运服务详情
 */
public class OrderDetail {
    private Order order;
    @SerializedName("express_lists")
    private List<Express> expressList;

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public List<Express> getExpressList() {
        return expressList;
    }

    public void setExpressList(List<Express> expressList) {
        this.expressList = expressList;
    }
}
