/*
 * Holds one shipping line option as Gson builds it from JSON, with nested value types for the
 * charge standard, the fee breakdown, the time estimate, the size and weight restrictions and the
 * cargo limits. ShipLine implements MultiItemEntity, so a multi-type adapter from that library can
 * read itemType to choose a layout for each row. Every class here implements Parcelable:
 * writeToParcel writes the fields in a fixed order, and a protected Parcel constructor reads them
 * back in exactly that order. ShipLine rebuilds its children through their CREATORs, which
 * readParcelable finds through the class loader and which the list read receives directly. Beyond
 * that the classes hold only getters and setters, with no computation or checks on the values.
 */
package com.raldevo.zy.bean.cost;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShipLine implements MultiItemEntity, Parcelable {
    private long id;
    /**
     * Kept separately from the carrier object further down; nothing here keeps carrierId and
     * carrier.getId-style data in step, so setting one leaves the other unchanged.
     */
    @SerializedName("carrier_id")
    private long carrierId;
    private String name;
    private String icon;
    private String feature;
    private String warning;
    /**
     * Stored as text exactly as received; nothing in this class parses or formats it.
     */
    private String time;

    @SerializedName("charge_standard")
    private Charge chargeStandard;  // 费用标准
    @SerializedName("fee_details")
    private Fee feeDetails;     // 费用明细
    /**
     * No annotation, so the JSON key is literally "costtime"; renaming the field to camel case
     * would stop Gson from filling it.
     */
    private CostTime costtime;  // 预计时效
    private Restriction restriction; // 限制
    @SerializedName("traffic_limitation")
    private List<TrafficLimitation> trafficLimitation;  // 货物限制
    /**
     * The weight and the three dimensions are kept as Strings; nothing here converts them to
     * numbers, so any arithmetic on them has to parse them first and handle null or non-numeric
     * text.
     */
    private String weight;
    private String length;
    private String width;
    private String height;

    /**
     * Primitive int, so it reads as 0 when the key is absent from the JSON rather than as null.
     */
    @SerializedName("charge_mode")
    private int chargeMode;
    @SerializedName("charge_mode_name")
    private String chargeModeName;
    @SerializedName("charge_mode_unit")
    private String chargeModeUnit;
    @SerializedName("charge_weight")
    private String chargeWeight;
    /**
     * Also a primitive int that defaults to 0 when absent; it is parceled with writeInt and
     * readInt like chargeMode.
     */
    @SerializedName("volume_required")
    private int volumeRequired;
    /**
     * The formula fields are plain text; this class never evaluates them, and the computed weights
     * below arrive as separate strings.
     */
    @SerializedName("vwt_formula")
    private String vwtFormula;
    @SerializedName("ht_formula")
    private String htFormula;
    @SerializedName("volume_weight")
    private String volumeWeight;
    @SerializedName("practical_weight")
    private String practicalWeight;
    @SerializedName("ht_weight")
    private String htWeight;

    /**
     * Primitive int status, 0 when the key is missing.
     */
    private int status;
    /**
     * reasons and reasonsCode are two independent lists; nothing here checks that they have equal
     * length or that entries line up by index, and either can be null if the key is absent.
     */
    private List<String> reasons;
    @SerializedName("reasons_code")
    private List<Integer> reasonsCode;
    /**
     * rwStatus is a primitive int (0 when absent) and rwContent its accompanying text; both are
     * read and written as separate Parcel entries.
     */
    @SerializedName("rw_status")
    private int rwStatus;
    @SerializedName("rw_content")
    private String rwContent;
    @SerializedName("recommended_reason")
    private String recommendedReason;   // 推荐原因

    /**
     * Nested object parceled through writeParcelable, so ShipCarrier must itself be Parcelable for
     * this to compile and round-trip.
     */
    private ShipCarrier carrier;   // 运输公司
    @SerializedName("carried_item_types")
    private String carriedItemTypes; // 可寄物品

    /**
     * Returned by getItemType for the adapter; it stays 0 until setItemType is called or the JSON
     * happens to contain an "itemType" key.
     */
    private int itemType;

    /**
     * disable and check start as false and are written as one byte each at the very end of the
     * Parcel.
     */
    private boolean disable;
    private boolean check;

    /**
     * Must read in exactly the order writeToParcel writes. If a field were added after name in
     * writeToParcel but not here, icon would receive the new value and every later read would
     * shift by one, corrupting the whole object or failing on a type mismatch.
     */
    protected ShipLine(Parcel in) {
        id = in.readLong();
        carrierId = in.readLong();
        name = in.readString();
        icon = in.readString();
        feature = in.readString();
        warning = in.readString();
        time = in.readString();
        // readParcelable returns null when writeParcelable was given null, so a line without a
        // charge standard round-trips as null; the class loader lets Parcel resolve the class name
        // stored with the object.
        chargeStandard = in.readParcelable(Charge.class.getClassLoader());
        feeDetails = in.readParcelable(Fee.class.getClassLoader());
        costtime = in.readParcelable(CostTime.class.getClassLoader());
        restriction = in.readParcelable(Restriction.class.getClassLoader());
        // Pairs with writeTypedList; a null list was written as a length of -1 and comes back as
        // null, not as an empty list.
        trafficLimitation = in.createTypedArrayList(TrafficLimitation.CREATOR);
        weight = in.readString();
        length = in.readString();
        width = in.readString();
        height = in.readString();
        chargeMode = in.readInt();
        chargeModeName = in.readString();
        chargeModeUnit = in.readString();
        chargeWeight = in.readString();
        volumeRequired = in.readInt();
        vwtFormula = in.readString();
        htFormula = in.readString();
        volumeWeight = in.readString();
        practicalWeight = in.readString();
        htWeight = in.readString();
        status = in.readInt();
        // Pairs with writeStringList, which writes the count followed by each string; null
        // round-trips as null.
        reasons = in.createStringArrayList();
        // Pairs with writeList, which tags each element with its type; the Integer class loader is
        // passed so boxed values come back as Integer, and the raw ArrayList result is assigned to
        // List<Integer> unchecked.
        reasonsCode = in.readArrayList(Integer.class.getClassLoader());
        rwStatus = in.readInt();
        rwContent = in.readString();
        recommendedReason = in.readString();
        carrier = in.readParcelable(ShipCarrier.class.getClassLoader());
        carriedItemTypes = in.readString();
        itemType = in.readInt();
        // Booleans travel as bytes: check true is written as 1, and reading 1 gives 1 != 0, which
        // is true; 0 gives false.
        disable = in.readByte() != 0;
        check = in.readByte() != 0;
    }

    /**
     * Gson calls a no-arg constructor when one exists, so every field starts at its Java default
     * (null, 0 or false) and keeps it unless the JSON supplies the key.
     */
    public ShipLine() {
    }

    /**
     * Android finds this through reflection by the exact name CREATOR, so it must stay public,
     * static and final under that name.
     */
    public static final Creator<ShipLine> CREATOR = new Creator<ShipLine>() {
        @Override
        public ShipLine createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, which performs the ordered reads.
            return new ShipLine(in);
        }

        @Override
        public ShipLine[] newArray(int size) {
            // Returns an array of nulls of the requested size, used when a ShipLine array is read
            // from a Parcel.
            return new ShipLine[size];
        }
    };

    /**
     * Plain accessor for the check flag; the value is parceled, so it is kept when the object
     * passes through a Parcel.
     */
    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    /**
     * Plain accessor for the disable flag, defaulting to false.
     */
    public boolean isDisable() {
        return disable;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }

    public String getCarriedItemTypes() {
        return carriedItemTypes;
    }

    public void setCarriedItemTypes(String carriedItemTypes) {
        this.carriedItemTypes = carriedItemTypes;
    }

    /**
     * Required by MultiItemEntity; the adapter calls it per item to pick a view type, so changing
     * itemType after the list is shown affects which layout that row uses on its next bind.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Assigns the adapter view type; it is also written to the Parcel, so a copy rebuilt from a
     * Parcel keeps it.
     */
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public long getCarrierId() {
        return carrierId;
    }

    public void setCarrierId(long carrierId) {
        this.carrierId = carrierId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getFeature() {
        return feature;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public String getWarning() {
        return warning;
    }

    public void setWarning(String warning) {
        this.warning = warning;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Charge getChargeStandard() {
        return chargeStandard;
    }

    public void setChargeStandard(Charge chargeStandard) {
        this.chargeStandard = chargeStandard;
    }

    public Fee getFeeDetails() {
        return feeDetails;
    }

    public void setFeeDetails(Fee feeDetails) {
        this.feeDetails = feeDetails;
    }

    public CostTime getCosttime() {
        return costtime;
    }

    public void setCosttime(CostTime costtime) {
        this.costtime = costtime;
    }

    public Restriction getRestriction() {
        return restriction;
    }

    public void setRestriction(Restriction restriction) {
        this.restriction = restriction;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it change this
     * object.
     */
    public List<TrafficLimitation> getTrafficLimitation() {
        return trafficLimitation;
    }

    /**
     * Stores the reference it is given; later edits to that list by the caller are visible here.
     */
    public void setTrafficLimitation(List<TrafficLimitation> trafficLimitation) {
        this.trafficLimitation = trafficLimitation;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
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

    public int getChargeMode() {
        return chargeMode;
    }

    public void setChargeMode(int chargeMode) {
        this.chargeMode = chargeMode;
    }

    public String getChargeModeName() {
        return chargeModeName;
    }

    public void setChargeModeName(String chargeModeName) {
        this.chargeModeName = chargeModeName;
    }

    public String getChargeModeUnit() {
        return chargeModeUnit;
    }

    public void setChargeModeUnit(String chargeModeUnit) {
        this.chargeModeUnit = chargeModeUnit;
    }

    public String getChargeWeight() {
        return chargeWeight;
    }

    public void setChargeWeight(String chargeWeight) {
        this.chargeWeight = chargeWeight;
    }

    public int getVolumeRequired() {
        return volumeRequired;
    }

    public void setVolumeRequired(int volumeRequired) {
        this.volumeRequired = volumeRequired;
    }

    public String getVwtFormula() {
        return vwtFormula;
    }

    public void setVwtFormula(String vwtFormula) {
        this.vwtFormula = vwtFormula;
    }

    public String getHtFormula() {
        return htFormula;
    }

    public void setHtFormula(String htFormula) {
        this.htFormula = htFormula;
    }

    public String getVolumeWeight() {
        return volumeWeight;
    }

    public void setVolumeWeight(String volumeWeight) {
        this.volumeWeight = volumeWeight;
    }

    public String getPracticalWeight() {
        return practicalWeight;
    }

    public void setPracticalWeight(String practicalWeight) {
        this.practicalWeight = practicalWeight;
    }

    public String getHtWeight() {
        return htWeight;
    }

    public void setHtWeight(String htWeight) {
        this.htWeight = htWeight;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns the stored list itself, so edits by the caller change this object's reasons.
     */
    public List<String> getReasons() {
        return reasons;
    }

    public void setReasons(List<String> reasons) {
        this.reasons = reasons;
    }

    /**
     * Same list instance as stored; no copy is taken.
     */
    public List<Integer> getReasonsCode() {
        return reasonsCode;
    }

    public void setReasonsCode(List<Integer> reasonsCode) {
        this.reasonsCode = reasonsCode;
    }

    public int getRwStatus() {
        return rwStatus;
    }

    public void setRwStatus(int rwStatus) {
        this.rwStatus = rwStatus;
    }

    public String getRwContent() {
        return rwContent;
    }

    public void setRwContent(String rwContent) {
        this.rwContent = rwContent;
    }

    public String getRecommendedReason() {
        return recommendedReason;
    }

    public void setRecommendedReason(String recommendedReason) {
        this.recommendedReason = recommendedReason;
    }

    public ShipCarrier getCarrier() {
        return carrier;
    }

    public void setCarrier(ShipCarrier carrier) {
        this.carrier = carrier;
    }

    /**
     * Returns 0 because nothing written here is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the same order the Parcel constructor reads them; any field added or moved
     * must change both places together. flags is passed on to the nested writeParcelable calls.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(carrierId);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeString(feature);
        dest.writeString(warning);
        dest.writeString(time);
        // writeParcelable stores the class name before the object's data, and writes a null marker
        // when the child is null, which readParcelable turns back into null.
        dest.writeParcelable(chargeStandard, flags);
        dest.writeParcelable(feeDetails, flags);
        dest.writeParcelable(costtime, flags);
        dest.writeParcelable(restriction, flags);
        // Writes the size and then each element through its own writeToParcel; a null list is
        // written as -1.
        dest.writeTypedList(trafficLimitation);
        dest.writeString(weight);
        dest.writeString(length);
        dest.writeString(width);
        dest.writeString(height);
        dest.writeInt(chargeMode);
        dest.writeString(chargeModeName);
        dest.writeString(chargeModeUnit);
        dest.writeString(chargeWeight);
        dest.writeInt(volumeRequired);
        dest.writeString(vwtFormula);
        dest.writeString(htFormula);
        dest.writeString(volumeWeight);
        dest.writeString(practicalWeight);
        dest.writeString(htWeight);
        dest.writeInt(status);
        // Pairs with createStringArrayList in the constructor.
        dest.writeStringList(reasons);
        // Pairs with readArrayList; each Integer is written with a type tag, so a null list or
        // null entries round-trip as null.
        dest.writeList(reasonsCode);
        dest.writeInt(rwStatus);
        dest.writeString(rwContent);
        dest.writeString(recommendedReason);
        dest.writeParcelable(carrier, flags);
        dest.writeString(carriedItemTypes);
        dest.writeInt(itemType);
        // One byte per boolean, 1 for true and 0 for false, read back by comparing with 0.
        dest.writeByte((byte) (disable ? 1 : 0));
        dest.writeByte((byte) (check ? 1 : 0));
    }

    // 费用标准信息
    public static class Charge implements Parcelable {
        /**
         * Prices are kept as Strings while the first and additional weights are doubles; the
         * double fields default to 0.0 when their keys are absent, the Strings to null.
         */
        @SerializedName("fw_price")
        private String fwPrice; // 首重价格
        @SerializedName("first_weight")
        private double firstWeight; // 首重重量
        @SerializedName("fw_number")
        private int fwNumber;   // 首重个数
        @SerializedName("aw_price")
        private String awPrice; // 续重价格
        @SerializedName("additional_weight")
        private double additionalWeight;    // 续重重量
        /**
         * Held as text, unlike fwNumber which is an int, so the getter, setter and Parcel calls
         * use String for it.
         */
        @SerializedName("aw_number")
        private String awNumber; // 续重个数
        /**
         * first and additional have no annotation, so their JSON keys are the field names
         * themselves.
         */
        private String first;
        private String additional;
        /**
         * These two repeat keys that ShipLine also has; the two copies are filled independently
         * and nothing here links them.
         */
        @SerializedName("charge_weight")
        private String chargeWeight;
        @SerializedName("charge_mode_unit")
        private String chargeModeUnit;
        @SerializedName("customs_clearance_fee")
        private String customsClearanceFee;
        private String baf; // 燃油附加费
        private String discount;
        /**
         * Kept as a double, parceled with writeDouble and readDouble in the last position.
         */
        @SerializedName("op_fee_rate")
        private double opFeeRate;

        /**
         * Reads in the same order as writeToParcel below; ShipLine reaches it through
         * readParcelable, which locates the CREATOR through the class loader.
         */
        protected Charge(Parcel in) {
            fwPrice = in.readString();
            firstWeight = in.readDouble();
            fwNumber = in.readInt();
            awPrice = in.readString();
            additionalWeight = in.readDouble();
            awNumber = in.readString();
            first = in.readString();
            additional = in.readString();
            chargeWeight = in.readString();
            chargeModeUnit = in.readString();
            customsClearanceFee = in.readString();
            baf = in.readString();
            discount = in.readString();
            opFeeRate = in.readDouble();
        }

        /**
         * Found by reflection by ShipLine's readParcelable call, so its name and modifiers must
         * stay as they are.
         */
        public static final Creator<Charge> CREATOR = new Creator<Charge>() {
            @Override
            public Charge createFromParcel(Parcel in) {
                return new Charge(in);
            }

            @Override
            public Charge[] newArray(int size) {
                // Returns an array of nulls of the requested size.
                return new Charge[size];
            }
        };

        public String getFwPrice() {
            return fwPrice;
        }

        public void setFwPrice(String fwPrice) {
            this.fwPrice = fwPrice;
        }

        public double getFirstWeight() {
            return firstWeight;
        }

        public void setFirstWeight(double firstWeight) {
            this.firstWeight = firstWeight;
        }

        public int getFwNumber() {
            return fwNumber;
        }

        public void setFwNumber(int fwNumber) {
            this.fwNumber = fwNumber;
        }

        public String getAwPrice() {
            return awPrice;
        }

        public void setAwPrice(String awPrice) {
            this.awPrice = awPrice;
        }

        public double getAdditionalWeight() {
            return additionalWeight;
        }

        public void setAdditionalWeight(double additionalWeight) {
            this.additionalWeight = additionalWeight;
        }

        public String getAwNumber() {
            return awNumber;
        }

        public void setAwNumber(String awNumber) {
            this.awNumber = awNumber;
        }

        public String getFirst() {
            return first;
        }

        public void setFirst(String first) {
            this.first = first;
        }

        public String getAdditional() {
            return additional;
        }

        public void setAdditional(String additional) {
            this.additional = additional;
        }

        public String getChargeWeight() {
            return chargeWeight;
        }

        public void setChargeWeight(String chargeWeight) {
            this.chargeWeight = chargeWeight;
        }

        public String getChargeModeUnit() {
            return chargeModeUnit;
        }

        public void setChargeModeUnit(String chargeModeUnit) {
            this.chargeModeUnit = chargeModeUnit;
        }

        public String getCustomsClearanceFee() {
            return customsClearanceFee;
        }

        public void setCustomsClearanceFee(String customsClearanceFee) {
            this.customsClearanceFee = customsClearanceFee;
        }

        public String getBaf() {
            return baf;
        }

        public void setBaf(String baf) {
            this.baf = baf;
        }

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public double getOpFeeRate() {
            return opFeeRate;
        }

        public void setOpFeeRate(double opFeeRate) {
            this.opFeeRate = opFeeRate;
        }

        /**
         * Returns 0; no file descriptors are written.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Order must match the Charge Parcel constructor field for field, including the mix of
         * String, double and int calls.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(fwPrice);
            dest.writeDouble(firstWeight);
            dest.writeInt(fwNumber);
            dest.writeString(awPrice);
            dest.writeDouble(additionalWeight);
            dest.writeString(awNumber);
            dest.writeString(first);
            dest.writeString(additional);
            dest.writeString(chargeWeight);
            dest.writeString(chargeModeUnit);
            dest.writeString(customsClearanceFee);
            dest.writeString(baf);
            dest.writeString(discount);
            dest.writeDouble(opFeeRate);
        }
    }

    // 费用明细
    public static class Fee implements Parcelable {
        /**
         * Numeric fees are doubles, each defaulting to 0.0 when its key is missing, so a missing
         * fee and a zero fee look the same after parsing.
         */
        @SerializedName("fw_fee")
        private double fwFee;   // 首重费用
        @SerializedName("aw_fee")
        private double awFee;   // 续重费用
        @SerializedName("customs_clearance_fee")
        private double customsClearanceFee; // 清关费
        private double baf;     // 燃油附加费
        @SerializedName("surcharge_fee")
        private double surchargeFee;    // 附加费
        /**
         * Stored as received; nothing here recomputes it from fwFee and awFee, so setting those
         * two does not update this value.
         */
        @SerializedName("weight_fee")
        private double weightFee; // 首重费用+续重费用
        private double freight; // 基础运费
        @SerializedName("freight_discount")
        private double freightDiscount; // 运费优惠
        @SerializedName("op_fee")
        private double opFee;   // 手续费
        @SerializedName("remote_fee")
        private double remoteFee;   // 偏远派送费用
        /**
         * total and amount are separate server values; neither setter adjusts the other or the
         * individual fees.
         */
        private double total;   // 费用总计（含优惠）
        private double amount;  // 实际运费 （不含优惠）

        /**
         * Each numeric fee has a matching preformatted string; the JSON keys use the "_formated"
         * suffix exactly as written in the annotations, so only the Java names can be changed
         * without breaking parsing.
         */
        @SerializedName("fw_fee_formated")
        private String fwFeeFormat;
        @SerializedName("aw_fee_formated")
        private String awFeeFormat;
        @SerializedName("customs_clearance_fee_formated")
        private String customsClearanceFeeFormat;
        @SerializedName("baf_formated")
        private String bafFormat;
        @SerializedName("surcharge_fee_formated")
        private String surchargeFeeFormat;
        @SerializedName("weight_fee_formated")
        private String weightFeeFormat;
        @SerializedName("freight_formated")
        private String freightFormat;
        @SerializedName("freight_discount_formated")
        private String freightDiscountFormat;
        @SerializedName("op_fee_formated")
        private String opFeeFormat;
        @SerializedName("remote_fee_formated")
        private String remoteFeeFormat;
        @SerializedName("total_formated")
        private String totalFormat;
        @SerializedName("amount_formated")
        private String amountFormat;

        /**
         * Reads the numeric values first and the formatted strings after them; writeToParcel below
         * must keep this same grouping and order.
         */
        protected Fee(Parcel in) {
            fwFee = in.readDouble();
            awFee = in.readDouble();
            customsClearanceFee = in.readDouble();
            baf = in.readDouble();
            surchargeFee = in.readDouble();
            weightFee = in.readDouble();
            freight = in.readDouble();
            freightDiscount = in.readDouble();
            opFee = in.readDouble();
            remoteFee = in.readDouble();
            total = in.readDouble();
            amount = in.readDouble();
            fwFeeFormat = in.readString();
            awFeeFormat = in.readString();
            customsClearanceFeeFormat = in.readString();
            bafFormat = in.readString();
            surchargeFeeFormat = in.readString();
            weightFeeFormat = in.readString();
            freightFormat = in.readString();
            freightDiscountFormat = in.readString();
            opFeeFormat = in.readString();
            remoteFeeFormat = in.readString();
            totalFormat = in.readString();
            amountFormat = in.readString();
        }

        /**
         * Used through reflection when ShipLine reads feeDetails with readParcelable.
         */
        public static final Creator<Fee> CREATOR = new Creator<Fee>() {
            @Override
            public Fee createFromParcel(Parcel in) {
                return new Fee(in);
            }

            @Override
            public Fee[] newArray(int size) {
                // Returns an array of nulls of the requested size.
                return new Fee[size];
            }
        };

        public double getFwFee() {
            return fwFee;
        }

        public void setFwFee(double fwFee) {
            this.fwFee = fwFee;
        }

        public double getAwFee() {
            return awFee;
        }

        public void setAwFee(double awFee) {
            this.awFee = awFee;
        }

        public double getCustomsClearanceFee() {
            return customsClearanceFee;
        }

        public void setCustomsClearanceFee(double customsClearanceFee) {
            this.customsClearanceFee = customsClearanceFee;
        }

        public double getBaf() {
            return baf;
        }

        public void setBaf(double baf) {
            this.baf = baf;
        }

        public double getSurchargeFee() {
            return surchargeFee;
        }

        public void setSurchargeFee(double surchargeFee) {
            this.surchargeFee = surchargeFee;
        }

        /**
         * Plain accessor; see the field comment for what the value covers.
         */
        public double getWeightFee() { return weightFee; }

        public void setWeightFee(double weightFee) { this.weightFee = weightFee; }

        public double getFreight() {
            return freight;
        }

        public void setFreight(double freight) {
            this.freight = freight;
        }

        public double getFreightDiscount() {
            return freightDiscount;
        }

        public void setFreightDiscount(double freightDiscount) {
            this.freightDiscount = freightDiscount;
        }

        public double getOpFee() {
            return opFee;
        }

        public void setOpFee(double opFee) {
            this.opFee = opFee;
        }

        public double getRemoteFee() {
            return remoteFee;
        }

        public void setRemoteFee(double remoteFee) {
            this.remoteFee = remoteFee;
        }

        /**
         * Returns the stored total as received; it is not summed from the other fees here.
         */
        public double getTotal() {
            return total;
        }

        public void setTotal(double total) {
            this.total = total;
        }

        /**
         * Returns the stored amount; no arithmetic is done on access.
         */
        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public String getFwFeeFormat() {
            return fwFeeFormat;
        }

        public void setFwFeeFormat(String fwFeeFormat) {
            this.fwFeeFormat = fwFeeFormat;
        }

        public String getAwFeeFormat() {
            return awFeeFormat;
        }

        public void setAwFeeFormat(String awFeeFormat) {
            this.awFeeFormat = awFeeFormat;
        }

        public String getCustomsClearanceFeeFormat() {
            return customsClearanceFeeFormat;
        }

        public void setCustomsClearanceFeeFormat(String customsClearanceFeeFormat) {
            this.customsClearanceFeeFormat = customsClearanceFeeFormat;
        }

        public String getBafFormat() {
            return bafFormat;
        }

        public void setBafFormat(String bafFormat) {
            this.bafFormat = bafFormat;
        }

        public String getSurchargeFeeFormat() {
            return surchargeFeeFormat;
        }

        public void setSurchargeFeeFormat(String surchargeFeeFormat) {
            this.surchargeFeeFormat = surchargeFeeFormat;
        }

        public String getWeightFeeFormat() { return weightFeeFormat; }

        public void setWeightFeeFormat(String weightFeeFormat) { this.weightFeeFormat = weightFeeFormat; }

        public String getFreightFormat() {
            return freightFormat;
        }

        public void setFreightFormat(String freightFormat) {
            this.freightFormat = freightFormat;
        }

        public String getFreightDiscountFormat() {
            return freightDiscountFormat;
        }

        public void setFreightDiscountFormat(String freightDiscountFormat) {
            this.freightDiscountFormat = freightDiscountFormat;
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

        /**
         * Returns the server's preformatted text for the total, independent of the double in
         * total.
         */
        public String getTotalFormat() {
            return totalFormat;
        }

        public void setTotalFormat(String totalFormat) {
            this.totalFormat = totalFormat;
        }

        public String getAmountFormat() {
            return amountFormat;
        }

        public void setAmountFormat(String amountFormat) {
            this.amountFormat = amountFormat;
        }

        /**
         * Returns 0; only primitives and strings are written.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the values first and the formatted strings second, mirroring the Fee Parcel
         * constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeDouble(fwFee);
            dest.writeDouble(awFee);
            dest.writeDouble(customsClearanceFee);
            dest.writeDouble(baf);
            dest.writeDouble(surchargeFee);
            dest.writeDouble(weightFee);
            dest.writeDouble(freight);
            dest.writeDouble(freightDiscount);
            dest.writeDouble(opFee);
            dest.writeDouble(remoteFee);
            dest.writeDouble(total);
            dest.writeDouble(amount);
            dest.writeString(fwFeeFormat);
            dest.writeString(awFeeFormat);
            dest.writeString(customsClearanceFeeFormat);
            dest.writeString(bafFormat);
            dest.writeString(surchargeFeeFormat);
            dest.writeString(weightFeeFormat);
            dest.writeString(freightFormat);
            dest.writeString(freightDiscountFormat);
            dest.writeString(opFeeFormat);
            dest.writeString(remoteFeeFormat);
            dest.writeString(totalFormat);
            dest.writeString(amountFormat);
        }
    }

    // 时效
    public static class CostTime implements Parcelable {
        /**
         * day and the six range fields are plain strings whose JSON keys equal the field names;
         * none of them is parsed here.
         */
        private String day;
        private String range1;
        private String range2;
        private String range3;
        private String range4;
        private String range5;
        private String range6;

        /**
         * Reads day and then range1 through range6 in order, matching writeToParcel.
         */
        protected CostTime(Parcel in) {
            day = in.readString();
            range1 = in.readString();
            range2 = in.readString();
            range3 = in.readString();
            range4 = in.readString();
            range5 = in.readString();
            range6 = in.readString();
        }

        /**
         * Found by reflection when ShipLine reads costtime with readParcelable.
         */
        public static final Creator<CostTime> CREATOR = new Creator<CostTime>() {
            @Override
            public CostTime createFromParcel(Parcel in) {
                return new CostTime(in);
            }

            @Override
            public CostTime[] newArray(int size) {
                // Returns an array of nulls of the requested size.
                return new CostTime[size];
            }
        };

        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public String getRange1() {
            return range1;
        }

        public void setRange1(String range1) {
            this.range1 = range1;
        }

        public String getRange2() {
            return range2;
        }

        public void setRange2(String range2) {
            this.range2 = range2;
        }

        public String getRange3() {
            return range3;
        }

        public void setRange3(String range3) {
            this.range3 = range3;
        }

        public String getRange4() {
            return range4;
        }

        public void setRange4(String range4) {
            this.range4 = range4;
        }

        public String getRange5() {
            return range5;
        }

        public void setRange5(String range5) {
            this.range5 = range5;
        }

        public String getRange6() {
            return range6;
        }

        public void setRange6(String range6) {
            this.range6 = range6;
        }

        /**
         * Returns 0; no file descriptors are written.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Order must match the CostTime Parcel constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(day);
            dest.writeString(range1);
            dest.writeString(range2);
            dest.writeString(range3);
            dest.writeString(range4);
            dest.writeString(range5);
            dest.writeString(range6);
        }
    }

    // 限制
    public static class Restriction implements Parcelable {
        /**
         * The limits are text; nothing in this class compares them against ShipLine's weight or
         * dimensions.
         */
        @SerializedName("start_weight")
        private String startWeight; // 起运重量
        @SerializedName("weight_limited")
        private String weightLimited; // 重量限制
        @SerializedName("length_limited")
        private String lengthLimited; // 长度限制

        /**
         * Reads startWeight, weightLimited and lengthLimited in that order, matching
         * writeToParcel.
         */
        protected Restriction(Parcel in) {
            startWeight = in.readString();
            weightLimited = in.readString();
            lengthLimited = in.readString();
        }

        /**
         * Found by reflection when ShipLine reads restriction with readParcelable.
         */
        public static final Creator<Restriction> CREATOR = new Creator<Restriction>() {
            @Override
            public Restriction createFromParcel(Parcel in) {
                return new Restriction(in);
            }

            @Override
            public Restriction[] newArray(int size) {
                // Returns an array of nulls of the requested size.
                return new Restriction[size];
            }
        };

        public String getStartWeight() {
            return startWeight;
        }

        public void setStartWeight(String startWeight) {
            this.startWeight = startWeight;
        }

        public String getWeightLimited() {
            return weightLimited;
        }

        public void setWeightLimited(String weightLimited) {
            this.weightLimited = weightLimited;
        }

        public String getLengthLimited() {
            return lengthLimited;
        }

        public void setLengthLimited(String lengthLimited) {
            this.lengthLimited = lengthLimited;
        }

        /**
         * Returns 0; only strings are written.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Same three fields in the same order as the Restriction Parcel constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(startWeight);
            dest.writeString(weightLimited);
            dest.writeString(lengthLimited);
        }
    }

    // 货物限制
    public static class TrafficLimitation implements Parcelable {
        /**
         * Each entry is a title and value pair; ShipLine holds a list of them, and both keys match
         * the field names.
         */
        private String title;
        private String value;

        /**
         * Reads title then value, matching writeToParcel.
         */
        protected TrafficLimitation(Parcel in) {
            title = in.readString();
            value = in.readString();
        }

        /**
         * Passed directly to createTypedArrayList in ShipLine's constructor, which calls
         * createFromParcel once per list element.
         */
        public static final Creator<TrafficLimitation> CREATOR = new Creator<TrafficLimitation>() {
            @Override
            public TrafficLimitation createFromParcel(Parcel in) {
                return new TrafficLimitation(in);
            }

            @Override
            public TrafficLimitation[] newArray(int size) {
                // Returns an array of nulls of the requested size.
                return new TrafficLimitation[size];
            }
        };

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        /**
         * Returns 0; only strings are written.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes title then value; ShipLine's writeTypedList calls this for each element of
         * trafficLimitation.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(value);
        }
    }


}
