/*
 * Gson response model for a package order's details, filled by matching JSON keys to fields. The
 * key comes from @SerializedName where present and from the field name otherwise. PackageDetail
 * holds a list of ItemDetail entries, and each entry carries its own GoodsByOrder list, so goods
 * sit two levels below the top object. There is no logic beyond getters and setters, so every
 * field stays null, or 0 for the int fields, until parsing or a setter fills it.
 */
package com.raldevo.zy.bean.order;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PackageOrderDetail {
    @SerializedName("order_difference")
    private OrderPendingPay.OrderInfo orderDifference;
    /**
     * The annotation string has to match the JSON key character for character, so editing its
     * spelling would leave this list null after parsing.
     */
    @SerializedName("additional_fee_detalis")
    private List<OrderCheckout.AdditionalFeeItem> additionalFeeDetail;
    @SerializedName("package_info")
    private Logistic packageInfo;
    /**
     * This field and order and track carry no annotation, so Gson binds them to keys equal to
     * their field names, and renaming any of them changes the key it reads.
     */
    private SubmitOrderCheck confirm;
    private PackageOrder order;
    @SerializedName("package_details")
    private PackageDetail packageDetail;
    @SerializedName("service_lists")
    private List<OrderService> serviceList;
    private Track track;

    public OrderPendingPay.OrderInfo getOrderDifference() {
        return orderDifference;
    }

    public void setOrderDifference(OrderPendingPay.OrderInfo orderDifference) {
        this.orderDifference = orderDifference;
    }

    public List<OrderCheckout.AdditionalFeeItem> getAdditionalFeeDetail() {
        return additionalFeeDetail;
    }

    public void setAdditionalFeeDetail(List<OrderCheckout.AdditionalFeeItem> additionalFeeDetail) {
        this.additionalFeeDetail = additionalFeeDetail;
    }

    public Logistic getPackageInfo() {
        return packageInfo;
    }

    public void setPackageInfo(Logistic packageInfo) {
        this.packageInfo = packageInfo;
    }

    public SubmitOrderCheck getConfirm() {
        return confirm;
    }

    public void setConfirm(SubmitOrderCheck confirm) {
        this.confirm = confirm;
    }

    public PackageOrder getOrder() {
        return order;
    }

    public void setOrder(PackageOrder order) {
        this.order = order;
    }

    public PackageDetail getPackageDetail() {
        return packageDetail;
    }

    public void setPackageDetail(PackageDetail packageDetail) {
        this.packageDetail = packageDetail;
    }

    public List<OrderService> getServiceList() {
        return serviceList;
    }

    public void setServiceList(List<OrderService> serviceList) {
        this.serviceList = serviceList;
    }

    public Track getTrack() {
        return track;
    }

    public void setTrack(Track track) {
        this.track = track;
    }

    /**
     * count and number are primitives, so a response that omits them leaves 0 rather than null and
     * gives no sign that the key was absent.
     */
    public static class PackageDetail {
        private int count;
        private int number;
        private List<ItemDetail> lists;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public List<ItemDetail> getLists() {
            return lists;
        }

        public void setLists(List<ItemDetail> lists) {
            this.lists = lists;
        }
    }

    /**
     * Each entry pairs a type and sn with its own goods list, which Gson reads from the item_lists
     * key.
     */
    public static class ItemDetail {
        private String type;
        private String sn;
        @SerializedName("item_lists")
        private List<GoodsByOrder> itemList;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getSn() {
            return sn;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public List<GoodsByOrder> getItemList() {
            return itemList;
        }

        public void setItemList(List<GoodsByOrder> itemList) {
            this.itemList = itemList;
        }
    }
}
