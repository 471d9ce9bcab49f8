/*
 * Gson fills this from the answer for an order that still has a difference to pay. OrderInfo holds
 * the order itself, and each AmountInfo holds one charge line. Every value arrives as a string,
 * including amounts and status, and is kept as sent. Any parsing, sum or comparison is left to
 * whoever reads it. Fields whose JSON key differs from the Java name are linked by SerializedName,
 * and the rest match by name.
 */
package com.raldevo.zy.bean.order;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 补款详情
 */
public class OrderPendingPay {
    /**
     * The order header. It is null when the answer has no "order" object, so readers check it
     * before use.
     */
    private OrderInfo order;
    /**
     * The breakdown of what is owed. Gson leaves it null, not empty, when the key is missing.
     */
    @SerializedName("amount_detail")
    private List<AmountInfo> amountDetail;

    public OrderInfo getOrder() {
        return order;
    }

    public void setOrder(OrderInfo order) {
        this.order = order;
    }

    public List<AmountInfo> getAmountDetail() {
        return amountDetail;
    }

    public void setAmountDetail(List<AmountInfo> amountDetail) {
        this.amountDetail = amountDetail;
    }

    /**
     * Order-level values for the difference. orderAmount is a string such as "12.50" and is never
     * parsed in this class.
     */
    public static class OrderInfo {
        @SerializedName("order_amount")
        private String orderAmount;
        /**
         * "1" while the difference is unpaid.
         */
        @SerializedName("order_status")
        private String orderStatus;
        /**
         * Free text from the server that explains the difference, plus a note left with it. Either
         * may be null.
         */
        @SerializedName("reason_text")
        private String reasonText;
        @SerializedName("leave_msg")
        private String leaveMsg;

        public String getOrderAmount() {
            return orderAmount;
        }

        public void setOrderAmount(String orderAmount) {
            this.orderAmount = orderAmount;
        }

        public String getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(String orderStatus) {
            this.orderStatus = orderStatus;
        }

        public String getReasonText() {
            return reasonText;
        }

        public void setReasonText(String reasonText) {
            this.reasonText = reasonText;
        }

        public String getLeaveMsg() {
            return leaveMsg;
        }

        public void setLeaveMsg(String leaveMsg) {
            this.leaveMsg = leaveMsg;
        }
    }

    /**
     * One charge line. price, unit and num are stored beside amount, and amount is not derived
     * from them here. With price "2" and num "3", amount is whatever the server sent, for example
     * "6".
     */
    public static class AmountInfo {
        /**
         * "service" for a value-added service; any other value is shown with targetTypeText.
         */
        @SerializedName("target_type")
        private String targetType;
        @SerializedName("target_type_text")
        private String targetTypeText;
        @SerializedName("service_name")
        private String serviceName;
        private String amount;
        /**
         * input_type and charge_mode are kept as the server's codes and are not checked here.
         */
        @SerializedName("input_type")
        private String inputType;
        @SerializedName("charge_mode")
        private String chargeMode;
        private String price;
        private String unit;
        private String num;

        public String getTargetType() {
            return targetType;
        }

        public void setTargetType(String targetType) {
            this.targetType = targetType;
        }

        public String getTargetTypeText() {
            return targetTypeText;
        }

        public void setTargetTypeText(String targetTypeText) {
            this.targetTypeText = targetTypeText;
        }

        public String getServiceName() {
            return serviceName;
        }

        public void setServiceName(String serviceName) {
            this.serviceName = serviceName;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getInputType() {
            return inputType;
        }

        public void setInputType(String inputType) {
            this.inputType = inputType;
        }

        public String getChargeMode() {
            return chargeMode;
        }

        public void setChargeMode(String chargeMode) {
            this.chargeMode = chargeMode;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public String getNum() {
            return num;
        }

        public void setNum(String num) {
            this.num = num;
        }
    }
}
