/*
 * Gson target for the reply to a pending order. Order carries the detail text with its item and
 * image lists, and Answer carries the reply message. Nothing here sets defaults, so either nested
 * object and either list is null when the JSON leaves it out.
 */
package com.raldevo.zy.bean.order;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 待处理订单的回复
 */
public class OrderPendingReply {
    private Order order;
    private Answer answer;

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public Answer getAnswer() {
        return answer;
    }

    public void setAnswer(Answer answer) {
        this.answer = answer;
    }

    public static class Order {
        private String detail;
        /**
         * The JSON key is the plural "item_lists". SerializedName fixes the key, so the field can
         * be renamed without breaking parsing.
         */
        @SerializedName("item_lists")
        private List<GoodsByOrder> itemList;
        /**
         * Each image entry is a plain string, taken as sent.
         */
        @SerializedName("image_lists")
        private List<String> imageList;

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public List<GoodsByOrder> getItemList() {
            return itemList;
        }

        public void setItemList(List<GoodsByOrder> itemList) {
            this.itemList = itemList;
        }

        public List<String> getImageList() {
            return imageList;
        }

        public void setImageList(List<String> imageList) {
            this.imageList = imageList;
        }
    }

    public static class Answer {
        @SerializedName("msg_content")
        private String msgContent;

        public String getMsgContent() {
            return msgContent;
        }

        public void setMsgContent(String msgContent) {
            this.msgContent = msgContent;
        }
    }
}
