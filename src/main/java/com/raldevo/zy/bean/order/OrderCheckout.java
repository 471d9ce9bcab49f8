/*
 * Gson model for an order's checkout data: formatted money totals, an additional-fee breakdown,
 * measurement statistics and the GoodsByOrder rows under package_details, plus the ids and limits
 * sent with them. The nested Total, AdditionalFee, AdditionalFeeItem and Statistics classes are
 * plain static holders that Gson fills from their own JSON objects. Nothing in the file computes
 * or checks an amount. Almost every value is a string as received, so callers parse numbers
 * themselves. transitLines is the one loosely typed field, and its getter and setter use different
 * types.
 */
package com.raldevo.zy.bean.order;

import com.google.gson.annotations.SerializedName;
import com.raldevo.zy.bean.cost.ShipLine;

import java.util.ArrayList;
import java.util.List;

public class OrderCheckout {

    private Total total;

    @SerializedName("additional_fee_info")
    private AdditionalFee additionalFeeInfo;

    /**
     * Declared as Object, so Gson does not bind it to ShipLine. Gson fills it with its own generic
     * values instead: lists of maps for a JSON array, a map for an object, or a String, Double or
     * Boolean for a scalar.
     */
    @SerializedName("transit_lines")
    private Object transitLines;

    /**
     * tl_id and the coupon, address, area and carrier ids below are kept as strings, so a missing
     * key gives null rather than 0.
     */
    @SerializedName("tl_id")
    private String tlId;

    private String integral;

    @SerializedName("coupon_id")
    private String couponId;

    /**
     * elevenValue, useElevenMoney and maxElevenAmount come from three separate keys. Nothing in
     * this class ties them together or keeps one within another.
     */
    @SerializedName("eleven_value")
    private String elevenValue;

    @SerializedName("use_eleven_money")
    private String useElevenMoney;

    @SerializedName("address_id")
    private String addressId;

    @SerializedName("area_id")
    private String areaId;

    /**
     * Both limit values are strings, so compare them only after parsing. Compared as text, "10"
     * sorts before "9".
     */
    @SerializedName("limit_item_count")
    private String limitItemCount;

    @SerializedName("limit_item_number")
    private String limitItemNumber;

    @SerializedName("op_fee_rate")
    private String opFeeRate;//操作费比例

    @SerializedName("carrier_id")
    private String carrierId;//运输方id

    @SerializedName("max_eleven_amount")
    private String maxElevenAmount;

    @SerializedName("integral_scale")
    private String integralScale;

    /**
     * Null when the JSON has no statistics object. Its values are strings like the rest of the
     * class.
     */
    private Statistics statistics;

    /**
     * Reuses the Parcelable GoodsByOrder row type for package_details, so these rows can be passed
     * on like any other GoodsByOrder.
     */
    @SerializedName("package_details")
    private List<GoodsByOrder> pkgDetails;

    public Total getTotal() {
        return total;
    }

    public void setTotal(Total total) {
        this.total = total;
    }

    public AdditionalFee getAdditionalFeeInfo() {
        return additionalFeeInfo;
    }

    public void setAdditionalFeeInfo(AdditionalFee additionalFeeInfo) {
        this.additionalFeeInfo = additionalFeeInfo;
    }

    /**
     * Returns whatever Gson or setTransitLines stored. Test the runtime type, for example with
     * instanceof List, before casting.
     */
    public Object getTransitLines() {
        return transitLines;
    }

    /**
     * Accepts only an ArrayList of ShipLine while the getter returns Object. A value set here can
     * be cast back to that list, but a value Gson filled cannot.
     */
    public void setTransitLines(ArrayList<ShipLine> transitLines) {
        this.transitLines = transitLines;
    }

    public String getTlId() {
        return tlId;
    }

    public void setTlId(String tlId) {
        this.tlId = tlId;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getElevenValue() {
        return elevenValue;
    }

    public void setElevenValue(String elevenValue) {
        this.elevenValue = elevenValue;
    }

    public String getUseElevenMoney() {
        return useElevenMoney;
    }

    public void setUseElevenMoney(String useElevenMoney) {
        this.useElevenMoney = useElevenMoney;
    }

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getLimitItemCount() {
        return limitItemCount;
    }

    public void setLimitItemCount(String limitItemCount) {
        this.limitItemCount = limitItemCount;
    }

    public String getLimitItemNumber() {
        return limitItemNumber;
    }

    public void setLimitItemNumber(String limitItemNumber) {
        this.limitItemNumber = limitItemNumber;
    }

    public String getOpFeeRate() {
        return opFeeRate;
    }

    public void setOpFeeRate(String opFeeRate) {
        this.opFeeRate = opFeeRate;
    }

    public String getCarrierId() {
        return carrierId;
    }

    public void setCarrierId(String carrierId) {
        this.carrierId = carrierId;
    }

    public String getMaxElevenAmount() {
        return maxElevenAmount;
    }

    public void setMaxElevenAmount(String maxElevenAmount) {
        this.maxElevenAmount = maxElevenAmount;
    }

    public List<GoodsByOrder> getPkgDetails() {
        return pkgDetails;
    }

    public void setPkgDetails(List<GoodsByOrder> pkgDetails) {
        this.pkgDetails = pkgDetails;
    }

    public String getIntegralScale() {
        return integralScale;
    }

    public void setIntegralScale(String integralScale) {
        this.integralScale = integralScale;
    }

    public Statistics getStatistics() {
        return statistics;
    }

    public void setStatistics(Statistics statistics) {
        this.statistics = statistics;
    }

    /**
     * Holds display text from the *_formated keys and does no formatting or arithmetic itself. The
     * Java names end in Format, but Gson fills each field only from its key spelled exactly as in
     * its SerializedName, formated included.
     */
    public static class Total {

        @SerializedName("freight_formated")
        private String freightFormat;

        @SerializedName("service_fee_formated")
        private String serviceFeeFormat;

        @SerializedName("amount_formated")
        private String amountFormat;

        @SerializedName("coupon_amount_formated")
        private String couponAmountFormat;

        @SerializedName("additional_fee_formated")
        private String additionalFeeFormat;

        @SerializedName("customs_clearance_fee_formated")
        private String customsClearanceFeeFormat;

        // 操作费用
        @SerializedName("op_fee_formated")
        private String opFeeFormat;

        @SerializedName("remote_fee_formated")
        private String remoteFeeFormat;

        @SerializedName("sub_total_formated")
        private String subTotalFormat;

        @SerializedName("eleven_amount_formated")
        private String elevenAmountFormat;

        public String getFreightFormat() {
            return freightFormat;
        }

        public void setFreightFormat(String freightFormat) {
            this.freightFormat = freightFormat;
        }

        public String getServiceFeeFormat() {
            return serviceFeeFormat;
        }

        public void setServiceFeeFormat(String serviceFeeFormat) {
            this.serviceFeeFormat = serviceFeeFormat;
        }

        public String getAmountFormat() {
            return amountFormat;
        }

        public void setAmountFormat(String amountFormat) {
            this.amountFormat = amountFormat;
        }

        public String getCouponAmountFormat() {
            return couponAmountFormat;
        }

        public void setCouponAmountFormat(String couponAmountFormat) {
            this.couponAmountFormat = couponAmountFormat;
        }

        public String getAdditionalFeeFormat() {
            return additionalFeeFormat;
        }

        public void setAdditionalFeeFormat(String additionalFeeFormat) {
            this.additionalFeeFormat = additionalFeeFormat;
        }

        public String getCustomsClearanceFeeFormat() {
            return customsClearanceFeeFormat;
        }

        public void setCustomsClearanceFeeFormat(String customsClearanceFeeFormat) {
            this.customsClearanceFeeFormat = customsClearanceFeeFormat;
        }

        public String getOpFeeFormat() {
            return opFeeFormat;
        }

        public void setOpFeeFormat(String opFeeFormat) {
            this.opFeeFormat = opFeeFormat;
        }

        public String getRemoteFeeFormat() {
            return remoteFeeFormat;
        }

        public void setRemoteFeeFormat(String remoteFeeFormat) {
            this.remoteFeeFormat = remoteFeeFormat;
        }

        public String getSubTotalFormat() {
            return subTotalFormat;
        }

        public void setSubTotalFormat(String subTotalFormat) {
            this.subTotalFormat = subTotalFormat;
        }

        public String getElevenAmountFormat() {
            return elevenAmountFormat;
        }

        public void setElevenAmountFormat(String elevenAmountFormat) {
            this.elevenAmountFormat = elevenAmountFormat;
        }
    }

    /**
     * 附加费用详情
     */
    public static class AdditionalFee {

        /**
         * Stored independently of the details list, and nothing here checks that it matches the
         * sum of the item amounts.
         */
        private String amount;

        /**
         * Null when the JSON omits details and empty when it sends [], so both cases need handling
         * before showing rows.
         */
        private List<AdditionalFeeItem> details;

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public List<AdditionalFeeItem> getDetails() {
            return details;
        }

        public void setDetails(List<AdditionalFeeItem> details) {
            this.details = details;
        }
    }

    /**
     * One named fee line, with both the name and the amount kept as strings from the JSON.
     */
    public static class AdditionalFeeItem {

        private String name;

        private String amount;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }
    }

    /**
     * Measurements and counts, every one a string. weight and weightG, and boxWeight and
     * boxWeightG, come from separate keys, and nothing here converts one into the other.
     */
    public static class Statistics {

        private String count;

        private String number;

        private String weight;

        @SerializedName("weight_g")
        private String weightG;

        private String volume;

        @SerializedName("max_length")
        private String maxLength;

        @SerializedName("box_weight")
        private String boxWeight;

        @SerializedName("box_weight_g")
        private String boxWeightG;

        /**
         * These dimensions are independent of maxLength and of the same-named fields in
         * GoodsByOrder, and this class derives none of them.
         */
        private String length;

        private String width;

        private String height;

        /**
         * Read from volume_weight as given. It is not computed here from length, width and height.
         */
        @SerializedName("volume_weight")
        private String volumeWeight;

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getWeight() {
            return weight;
        }

        public void setWeight(String weight) {
            this.weight = weight;
        }

        public String getWeightG() {
            return weightG;
        }

        public void setWeightG(String weightG) {
            this.weightG = weightG;
        }

        public String getVolume() {
            return volume;
        }

        public void setVolume(String volume) {
            this.volume = volume;
        }

        public String getMaxLength() {
            return maxLength;
        }

        public void setMaxLength(String maxLength) {
            this.maxLength = maxLength;
        }

        public String getBoxWeight() {
            return boxWeight;
        }

        public void setBoxWeight(String boxWeight) {
            this.boxWeight = boxWeight;
        }

        public String getBoxWeightG() {
            return boxWeightG;
        }

        public void setBoxWeightG(String boxWeightG) {
            this.boxWeightG = boxWeightG;
        }

        public String getLength() {
            return length;
        }

        public void setLength(String length) {
            this.length = length;
        }

        public String getWidth() {
            return width;
        }

        public void setWidth(String width) {
            this.width = width;
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public String getVolumeWeight() {
            return volumeWeight;
        }

        public void setVolumeWeight(String volumeWeight) {
            this.volumeWeight = volumeWeight;
        }
    }
}
