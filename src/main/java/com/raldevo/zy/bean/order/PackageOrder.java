/*
 * Carries one record that Gson decodes from JSON, and also serves as a row for a multi-type list
 * adapter through getItemType. Gson fills fields by key and never calls the accessors, so it does
 * not matter that field declarations are scattered among the methods. Almost every value,
 * including amounts, weights, dimensions and times, is a String kept exactly as received, so
 * callers parse before doing arithmetic. The two Object-typed fields hold whatever generic
 * structure Gson builds for them.
 */
package com.raldevo.zy.bean.order;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;
import com.raldevo.zy.bean.cost.ShipLine;

import java.util.List;

/**
 * Implementing MultiItemEntity lets a BaseRecyclerViewAdapterHelper multi-type adapter pick a row
 * layout from getItemType(). The mapping from type values to layouts is registered on the adapter
 * side.
 */
public class PackageOrder implements MultiItemEntity {

    /**
     * Like most fields here, a String holding the raw JSON value. A JSON number is stored as its
     * literal text (12.5 becomes "12.5"), so sums or comparisons need an explicit parse.
     */
    @SerializedName("bu_amount")
    private String buAmount;
    @SerializedName("order_sn")
    private String orderSn;
    /**
     * Read from the JSON key "type" and unrelated to itemType, which is the value the list adapter
     * reads.
     */
    private String type;
    @SerializedName("add_time")
    private String addTime;
    @SerializedName("order_status")
    private String orderStatus;
    @SerializedName("order_status_text")
    private String orderStatusText;
    @SerializedName("order_status_description")
    private String orderStatusDescription;
    @SerializedName("order_version")
    private String orderVersion;
    private String consignee;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("carrier_id")
    private String carrierId;
    @SerializedName("declaration_amount")
    private String declarationAmount;
    private String tel;
    private String postscript;
    @SerializedName("postscript_snippet")
    private String postscriptSnippet;
    @SerializedName("r_coupon_id")
    private String rCouponId;
    @SerializedName("split_from")
    private String splitFrom;
    /**
     * The Java name does not follow the JSON key, so keep the annotation if the field is renamed,
     * or the key will no longer be read.
     */
    @SerializedName("waiting_bukuan_sn")
    private String waitingPendingPaySn;

    /**
     * Null when the key is absent; otherwise Gson builds one GoodsByOrder per array element. Its
     * size is not kept in step with itemCount, which comes from its own key.
     */
    @SerializedName("item_lists")
    private List<GoodsByOrder> itemLists;
    @SerializedName("total_amount")
    private String totalAmount;
    /**
     * A primitive int, so an absent or null key leaves 0. It is not derived from itemLists.
     */
    @SerializedName("item_count")
    private int itemCount;
    /**
     * Without an annotation Gson reads the camelCase key "buttonList", like hasUnhandleTab and
     * opFeeRate, rather than a snake_case one.
     */
    private List<String> buttonList;

    @SerializedName("waiting_reply")
    private String waitingReply;

    /**
     * Belongs by key to the p_ group declared further down; its position has no effect on parsing.
     */
    @SerializedName("p_cashback_money")
    private String pCashBackMoney;
    @SerializedName("tui_amount")
    private String tuiAmount;
    @SerializedName("diff_day")
    private String diffDay;
    /**
     * Defaults to 0 when the key is missing. The key differs in case from the field name (Unhandle
     * versus UnHandle), so the annotation is what makes Gson match it.
     */
    @SerializedName("hasUnhandleTab")
    private int hasUnHandleTab;
    /**
     * Gson maps this JSON object using the field rules declared by OrderPendingPay.OrderInfo; the
     * field is null when the key is absent.
     */
    @SerializedName("order_difference")
    private OrderPendingPay.OrderInfo orderDifference;

    /**
     * Declared as Object, so Gson stores whatever JSON it finds in generic form: a map for an
     * object, a list for an array, and a String, Boolean or (by default) Double for a scalar.
     * Parsing never turns it into a ShipLine.Fee, even though one setter accepts that type.
     */
    @SerializedName("r_fee_details")
    private Object rFeeDetail;
    @SerializedName("carrier_name")
    private String carrierName;
    @SerializedName("carrier_icon")
    private String carrierIcon;
    /**
     * add_time and add_time_formated are separate keys. Nothing here derives one from the other,
     * so each is present only if the response includes it.
     */
    @SerializedName("add_time_formated")
    private String addTimeFormat;

    @SerializedName("add_date")
    private String addDate;

    @SerializedName("can_edit")
    private String canEdit;
    @SerializedName("less_day")
    private String lessDay;

    @SerializedName("pay_status")
    private String payStatus;

    /**
     * These accessors come before their fields, which are declared further down. Java lets a
     * method use a field declared later in the class, and Gson does not depend on declaration
     * order.
     */
    public String getPayTimeFormat() {
        return payTimeFormat;
    }

    public void setPayTimeFormat(String payTimeFormat) {
        this.payTimeFormat = payTimeFormat;
    }

    public String getShippingTimeFormat() {
        return shippingTimeFormat;
    }

    public void setShippingTimeFormat(String shippingTimeFormat) {
        this.shippingTimeFormat = shippingTimeFormat;
    }

    public String getReceiveTimeFormat() {
        return receiveTimeFormat;
    }

    public void setReceiveTimeFormat(String receiveTimeFormat) {
        this.receiveTimeFormat = receiveTimeFormat;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    @SerializedName("pay_time_formated")
    private String payTimeFormat;
    @SerializedName("shipping_time_formated")
    private String shippingTimeFormat;
    @SerializedName("receive_time_formated")
    private String receiveTimeFormat;
    private String city;

    public OrderPendingPay.OrderInfo getOrderDifference() {
        return orderDifference;
    }

    public void setOrderDifference(OrderPendingPay.OrderInfo orderDifference) {
        this.orderDifference = orderDifference;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public String getLessDay() {
        return lessDay;
    }

    public void setLessDay(String lessDay) {
        this.lessDay = lessDay;
    }

    public String getWaitingPendingPaySn() {
        return waitingPendingPaySn;
    }

    public void setWaitingPendingPaySn(String waitingPendingPaySn) {
        this.waitingPendingPaySn = waitingPendingPaySn;
    }

    /**
     * First of two setrFeeDetail overloads, and both write the same Object field. A ShipLine.Fee
     * argument binds to the more specific overload; any other value binds to this one, with the
     * same effect.
     */
    public void setrFeeDetail(Object rFeeDetail) {
        this.rFeeDetail = rFeeDetail;
    }

    @SerializedName("country_name")
    private String countryName;
    @SerializedName("p_op")
    private String pOp;
    @SerializedName("pre_package")
    private String prePackage;
    @SerializedName("carrier_code")
    private String carrierCode;
    /**
     * Object-typed like rFeeDetail, so after parsing it holds a generic map, list or scalar that
     * callers of getrChargeStandard must inspect or cast.
     */
    @SerializedName("r_charge_standard")
    private Object rChargeStandard;
    @SerializedName("p_coupon_id")
    private String pCouponId;
    @SerializedName("province_name")
    private String provinceName;
    @SerializedName("storage_time")
    private String storageTime;
    @SerializedName("return_point")
    private String returnPoint;
    @SerializedName("return_money")
    private String returnMoney;

    public Object getrChargeStandard() {
        return rChargeStandard;
    }

    public void setrChargeStandard(Object rChargeStandard) {
        this.rChargeStandard = rChargeStandard;
    }

    /**
     * Returns Object whichever setter stored the value. A caller expecting ShipLine.Fee must test
     * with instanceof, because a value parsed from JSON arrives in Gson's generic form.
     */
    public Object getrFeeDetail() {
        return rFeeDetail;
    }

    public void setrFeeDetail(ShipLine.Fee rFeeDetail) {
        this.rFeeDetail = rFeeDetail;
    }

    public String getCarrierId() {
        return carrierId;
    }

    public void setCarrierId(String carrierId) {
        this.carrierId = carrierId;
    }

    public String getPostscript() {
        return postscript;
    }

    public void setPostscript(String postscript) {
        this.postscript = postscript;
    }

    public String getPostscriptSnippet() {
        return postscriptSnippet;
    }

    public void setPostscriptSnippet(String postscriptSnippet) {
        this.postscriptSnippet = postscriptSnippet;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    @SerializedName("shipping_id")
    private String shippingId;

    @SerializedName("international_sn")
    private String internationalSn;

    public String getShippingId() {
        return shippingId;
    }

    public void setShippingId(String shippingId) {
        this.shippingId = shippingId;
    }

    public String getInternationalSn() {
        return internationalSn;
    }

    public void setInternationalSn(String internationalSn) {
        this.internationalSn = internationalSn;
    }

    public String getOrderVersion() {
        return orderVersion;
    }

    public void setOrderVersion(String orderVersion) {
        this.orderVersion = orderVersion;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getDeclarationAmount() {
        return declarationAmount;
    }

    public void setDeclarationAmount(String declarationAmount) {
        this.declarationAmount = declarationAmount;
    }

    @SerializedName("phone_code")
    private String phoneCode;

    public String getPhoneCode() {
        return phoneCode;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Declared after its accessors; with no annotation its JSON key is "address".
     */
    private String address;
    /**
     * The annotation repeats the field name, so it changes nothing today but pins the key if the
     * field is renamed.
     */
    @SerializedName("opFeeRate")
    private String opFeeRate;

    public String getOpFeeRate() {
        return opFeeRate;
    }

    public void setOpFeeRate(String opFeeRate) {
        this.opFeeRate = opFeeRate;
    }

    @SerializedName("integral_scale")
    private String integralScale;

    public String getIntegralScale() {
        return integralScale;
    }

    public void setIntegralScale(String integralScale) {
        this.integralScale = integralScale;
    }

    public String getReturnPoint() {
        return returnPoint;
    }

    public void setReturnPoint(String returnPoint) {
        this.returnPoint = returnPoint;
    }

    public String getReturnMoney() {
        return returnMoney;
    }

    public void setReturnMoney(String returnMoney) {
        this.returnMoney = returnMoney;
    }

    public String getPrePackage() {
        return prePackage;
    }

    public void setPrePackage(String prePackage) {
        this.prePackage = prePackage;
    }

    /**
     * Starts the p_ group, which parallels the r_ group below: both share suffixes such as weight,
     * dimensions, volume_weight, freight, op, service, customs, remote, additional_fee, coupon,
     * cashback_money, point, point_amount and amount. Each value is stored independently. Nothing
     * in this class computes one from another, or a volume weight from the dimensions.
     */
    @SerializedName("p_box_weight")
    private String pBoxWeight;
    @SerializedName("p_weight")
    private String pWeight;
    @SerializedName("p_length")
    private String pLength;
    @SerializedName("p_width")
    private String pWidth;
    @SerializedName("p_height")
    private String pHeight;
    @SerializedName("p_volume_weight")
    private String pVolumeWeight;
    @SerializedName("p_freight")
    private String pFreight;
    @SerializedName("p_service")
    private String pService;
    @SerializedName("p_customs")
    private String pCustoms;
    @SerializedName("p_remote")
    private String pRemote;
    @SerializedName("p_additional_fee")
    private String pAdditionalFee;

    /**
     * These accessor names keep the lowercase prefix (getpBoxWeight, not getPBoxWeight), and
     * callers must use that exact spelling. Gson reads fields directly, so renaming these
     * accessors does not affect parsing.
     */
    public String getpBoxWeight() {
        return pBoxWeight;
    }

    public void setpBoxWeight(String pBoxWeight) {
        this.pBoxWeight = pBoxWeight;
    }

    public String getpWeight() {
        return pWeight;
    }

    public void setpWeight(String pWeight) {
        this.pWeight = pWeight;
    }

    public String getpLength() {
        return pLength;
    }

    public void setpLength(String pLength) {
        this.pLength = pLength;
    }

    public String getpWidth() {
        return pWidth;
    }

    public void setpWidth(String pWidth) {
        this.pWidth = pWidth;
    }

    public String getpHeight() {
        return pHeight;
    }

    public void setpHeight(String pHeight) {
        this.pHeight = pHeight;
    }

    public String getpVolumeWeight() {
        return pVolumeWeight;
    }

    public void setpVolumeWeight(String pVolumeWeight) {
        this.pVolumeWeight = pVolumeWeight;
    }

    public String getpFreight() {
        return pFreight;
    }

    public void setpFreight(String pFreight) {
        this.pFreight = pFreight;
    }

    public String getpOp() {
        return pOp;
    }

    public void setpOp(String pOp) {
        this.pOp = pOp;
    }

    public String getpService() {
        return pService;
    }

    public void setpService(String pService) {
        this.pService = pService;
    }

    public String getpCustoms() {
        return pCustoms;
    }

    public void setpCustoms(String pCustoms) {
        this.pCustoms = pCustoms;
    }

    public String getpRemote() {
        return pRemote;
    }

    public void setpRemote(String pRemote) {
        this.pRemote = pRemote;
    }

    public String getpAdditionalFee() {
        return pAdditionalFee;
    }

    public void setpAdditionalFee(String pAdditionalFee) {
        this.pAdditionalFee = pAdditionalFee;
    }

    public String getpCouponId() {
        return pCouponId;
    }

    public void setpCouponId(String pCouponId) {
        this.pCouponId = pCouponId;
    }

    /**
     * pCoupon (key p_coupon) and pCouponId (key p_coupon_id) are separate values. This field and
     * the three after it are declared below their accessors.
     */
    public String getpCoupon() {
        return pCoupon;
    }

    public void setpCoupon(String pCoupon) {
        this.pCoupon = pCoupon;
    }

    public String getpCashBackMoney() {
        return pCashBackMoney;
    }

    public void setpCashBackMoney(String pCashBackMoney) {
        this.pCashBackMoney = pCashBackMoney;
    }

    public String getpPoint() {
        return pPoint;
    }

    public void setpPoint(String pPoint) {
        this.pPoint = pPoint;
    }

    public String getpPointAmount() {
        return pPointAmount;
    }

    public void setpPointAmount(String pPointAmount) {
        this.pPointAmount = pPointAmount;
    }

    public String getpAmount() {
        return pAmount;
    }

    public void setpAmount(String pAmount) {
        this.pAmount = pAmount;
    }

    @SerializedName("p_coupon")
    private String pCoupon;
    @SerializedName("p_point")
    private String pPoint;
    @SerializedName("p_point_amount")
    private String pPointAmount;
    @SerializedName("p_amount")
    private String pAmount;

    /**
     * Starts the r_ group, which mirrors the p_ group. rCouponId, rFeeDetail, rChargeStandard and
     * rCashBackMoney's p_ counterpart are declared near the top of the class instead.
     */
    @SerializedName("r_weight")
    private String rWeight;
    @SerializedName("r_length")
    private String rLength;
    @SerializedName("r_width")
    private String rWidth;
    @SerializedName("r_height")
    private String rHeight;
    @SerializedName("r_volume_weight")
    private String rVolumeWeight;
    @SerializedName("r_freight")
    private String rFreight;
    @SerializedName("r_op")
    private String rOp;
    @SerializedName("r_service")
    private String rService;
    @SerializedName("r_customs")
    private String rCustoms;
    @SerializedName("r_remote")
    private String rRemote;
    @SerializedName("r_additional_fee")
    private String rAdditionalFee;
    @SerializedName("r_coupon")
    private String rCoupon;
    @SerializedName("r_cashback_money")
    private String rCashBackMoney;
    @SerializedName("r_point")
    private String rPoint;
    @SerializedName("r_point_amount")
    private String rPointAmount;
    @SerializedName("r_amount")
    private String rAmount;

    public String getrWeight() {
        return rWeight;
    }

    public void setrWeight(String rWeight) {
        this.rWeight = rWeight;
    }

    public String getrLength() {
        return rLength;
    }

    public void setrLength(String rLength) {
        this.rLength = rLength;
    }

    public String getrWidth() {
        return rWidth;
    }

    public void setrWidth(String rWidth) {
        this.rWidth = rWidth;
    }

    public String getrHeight() {
        return rHeight;
    }

    public void setrHeight(String rHeight) {
        this.rHeight = rHeight;
    }

    public String getrVolumeWeight() {
        return rVolumeWeight;
    }

    public void setrVolumeWeight(String rVolumeWeight) {
        this.rVolumeWeight = rVolumeWeight;
    }

    public String getrFreight() {
        return rFreight;
    }

    public void setrFreight(String rFreight) {
        this.rFreight = rFreight;
    }

    public String getrOp() {
        return rOp;
    }

    public void setrOp(String rOp) {
        this.rOp = rOp;
    }

    public String getrService() {
        return rService;
    }

    public void setrService(String rService) {
        this.rService = rService;
    }

    public String getrCustoms() {
        return rCustoms;
    }

    public void setrCustoms(String rCustoms) {
        this.rCustoms = rCustoms;
    }

    public String getrRemote() {
        return rRemote;
    }

    public void setrRemote(String rRemote) {
        this.rRemote = rRemote;
    }

    public String getrAdditionalFee() {
        return rAdditionalFee;
    }

    public void setrAdditionalFee(String rAdditionalFee) {
        this.rAdditionalFee = rAdditionalFee;
    }

    /**
     * Reads rCouponId, whose field sits in the top block with key r_coupon_id rather than with the
     * other r_ fields.
     */
    public String getrCouponId() {
        return rCouponId;
    }

    public void setrCouponId(String rCouponId) {
        this.rCouponId = rCouponId;
    }

    public String getrCoupon() {
        return rCoupon;
    }

    public void setrCoupon(String rCoupon) {
        this.rCoupon = rCoupon;
    }

    public String getrCashBackMoney() {
        return rCashBackMoney;
    }

    public void setrCashBackMoney(String rCashBackMoney) {
        this.rCashBackMoney = rCashBackMoney;
    }

    public String getrPoint() {
        return rPoint;
    }

    public void setrPoint(String rPoint) {
        this.rPoint = rPoint;
    }

    public String getrPointAmount() {
        return rPointAmount;
    }

    public void setrPointAmount(String rPointAmount) {
        this.rPointAmount = rPointAmount;
    }

    public String getrAmount() {
        return rAmount;
    }

    public void setrAmount(String rAmount) {
        this.rAmount = rAmount;
    }

    public String getSplitFrom() {
        return splitFrom;
    }

    public void setSplitFrom(String splitFrom) {
        this.splitFrom = splitFrom;
    }

    @SerializedName("package_time")
    private String packageTime;

    public String getPackageTime() {
        return packageTime;
    }

    public void setPackageTime(String packageTime) {
        this.packageTime = packageTime;
    }
    @SerializedName("send_time")
    private String sendTime;
    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }
    @SerializedName("shipping_time")
    private String shippingTime;

    public String getShippingTime() {
        return shippingTime;
    }

    public void setShippingTime(String shippingTime) {
        this.shippingTime = shippingTime;
    }

    public String getStorageTime() {
        return storageTime;
    }

    public void setStorageTime(String storageTime) {
        this.storageTime = storageTime;
    }

    public String getCanEdit() {
        return canEdit;
    }

    public void setCanEdit(String canEdit) {
        this.canEdit = canEdit;
    }

    /**
     * Both are plain Strings. If the response sent recommended_lines as a JSON array or object,
     * Gson's String reading would fail for this field instead of storing it.
     */
    @SerializedName("default_line_id")
    private String defaultLineId;
    @SerializedName("recommended_lines")
    private String recommendedLines;

    public String getRecommendedLines() {
        return recommendedLines;
    }

    public void setRecommendedLines(String recommendedLines) {
        this.recommendedLines = recommendedLines;
    }

    public String getDefaultLineId() {
        return defaultLineId;
    }

    public void setDefaultLineId(String defaultLineId) {
        this.defaultLineId = defaultLineId;
    }

    @SerializedName("print_time")
    private String printTime;

    public String getPrintTime() {
        return printTime;
    }

    public void setPrintTime(String printTime) {
        this.printTime = printTime;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCarrierName() {
        return carrierName;
    }

    public void setCarrierName(String carrierName) {
        this.carrierName = carrierName;
    }

    public String getCarrierIcon() {
        return carrierIcon;
    }

    public void setCarrierIcon(String carrierIcon) {
        this.carrierIcon = carrierIcon;
    }

    public String getCarrierCode() {
        return carrierCode;
    }

    public void setCarrierCode(String carrierCode) {
        this.carrierCode = carrierCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getWaitingReply() {
        return waitingReply;
    }

    public void setWaitingReply(String waitingReply) {
        this.waitingReply = waitingReply;
    }

    public String getOrderStatusText() {
        return orderStatusText;
    }

    public void setOrderStatusText(String orderStatusText) {
        this.orderStatusText = orderStatusText;
    }

    public String getOrderStatusDescription() {
        return orderStatusDescription;
    }

    public void setOrderStatusDescription(String orderStatusDescription) {
        this.orderStatusDescription = orderStatusDescription;
    }

    public String getAddTimeFormat() {
        return addTimeFormat;
    }

    public void setAddTimeFormat(String addTimeFormat) {
        this.addTimeFormat = addTimeFormat;
    }

    public String getAddDate() {
        return addDate;
    }

    public void setAddDate(String addDate) {
        this.addDate = addDate;
    }

    public String getTuiAmount() {
        return tuiAmount;
    }

    public void setTuiAmount(String tuiAmount) {
        this.tuiAmount = tuiAmount;
    }

    public String getBuAmount() {
        return buAmount;
    }

    public void setBuAmount(String buAmount) {
        this.buAmount = buAmount;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    /**
     * Returns the stored list itself, so edits through it change this record. It is null rather
     * than empty when the key was absent.
     */
    public List<GoodsByOrder> getItemLists() {
        return itemLists;
    }

    public void setItemLists(List<GoodsByOrder> itemLists) {
        this.itemLists = itemLists;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    /**
     * Same reference behaviour as getItemLists: no copy, and null when the key was absent.
     */
    public List<String> getButtonList() {
        return buttonList;
    }

    public void setButtonList(List<String> buttonList) {
        this.buttonList = buttonList;
    }

    /**
     * Not annotated, so Gson fills it only from a JSON key literally named itemType. Otherwise it
     * stays 0 until setItemType assigns the row type the adapter should use.
     */
    private int itemType;

    public void setItemType(int itemType){
        this.itemType = itemType;
    }

    /**
     * Required by MultiItemEntity and called by the adapter for each row. It returns whatever was
     * set before the list was bound, and 0 for any row whose type was never set.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public String getDiffDay() {
        return diffDay;
    }

    public void setDiffDay(String diffDay) {
        this.diffDay = diffDay;
    }

    /**
     * Returns the raw int, which is 0 both when the response sent 0 and when it omitted the key.
     */
    public int getHasUnHandleTab() {
        return hasUnHandleTab;
    }

    public void setHasUnHandleTab(int hasUnHandleTab) {
        this.hasUnHandleTab = hasUnHandleTab;
    }

}
