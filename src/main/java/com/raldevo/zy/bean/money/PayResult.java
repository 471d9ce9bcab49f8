/*
 * Wraps the order returned by a payment, read by Gson from the key order; null when absent.
 */
package com.raldevo.zy.bean.money;

import com.raldevo.zy.bean.order.Order;

/**
 * 支付结果
 */
public class PayResult {
    private Order order;

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }
}
