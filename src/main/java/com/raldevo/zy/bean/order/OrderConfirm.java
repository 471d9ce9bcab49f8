/*
 * Holds one pending task on an order as parsed by Gson: the order number, the task type as text, a
 * pending payment number and the goods involved.
 */
package com.raldevo.zy.bean.order;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 待处理任务
 */
public class OrderConfirm {
    @SerializedName("order_sn")
    private String orderSn;
    @SerializedName("task_type")
    private String taskType;
    /**
     * The field name differs from the key waiting_bukuan_sn; keep the annotation when renaming, or
     * Gson leaves the field null.
     */
    @SerializedName("waiting_bukuan_sn")
    private String waitingPendingPaySn;
    @SerializedName("item_lists")
    private List<GoodsByOrder> itemList;

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public String getWaitingPendingPaySn() {
        return waitingPendingPaySn;
    }

    public void setWaitingPendingPaySn(String waitingPendingPaySn) {
        this.waitingPendingPaySn = waitingPendingPaySn;
    }

    public List<GoodsByOrder> getItemList() {
        return itemList;
    }

    public void setItemList(List<GoodsByOrder> itemList) {
        this.itemList = itemList;
    }
}
