/*
 * Holds one message of any of the three kinds, as parsed by Gson, so many fields stay null for a
 * given kind. The read state lives in read for system messages and in status for order messages,
 * so code that checks it must pick the field that matches the kind. Order fields such as orderSn
 * and orderType apply only where the server sends them.
 */
package com.raldevo.zy.bean.notice;

import com.google.gson.annotations.SerializedName;

/**
 * 消息：系统消息、订单消息和咨询消息共用
 */
public class NoticeMessage {
    private String id;
    /**
     * Text as received; nothing here checks it against the three kinds.
     */
    private String type;
    private String title;
    private String name;
    private String content;
    /**
     * Preformatted by the server; this class does no date handling.
     */
    @SerializedName("time_formated")
    private String timeFormat;
    /**
     * "0" unread, "1" read (order messages).
     */
    private String status;
    /**
     * "1" read (system messages).
     */
    private String read;
    @SerializedName("order_sn")
    private String orderSn;
    @SerializedName("order_type")
    private String orderType;
    /**
     * Text, not a number, and null when the key is absent; parse it before showing a badge or
     * comparing it with zero.
     */
    @SerializedName("unread_number")
    private String unreadNumber;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTimeFormat() {
        return timeFormat;
    }

    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRead() {
        return read;
    }

    public void setRead(String read) {
        this.read = read;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getUnreadNumber() {
        return unreadNumber;
    }

    public void setUnreadNumber(String unreadNumber) {
        this.unreadNumber = unreadNumber;
    }
}
