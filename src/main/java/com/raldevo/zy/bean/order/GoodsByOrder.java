/*
 * Gson model for one item row of an order, with nearly every value kept as the raw string from the
 * JSON, including price, number and the size fields. It also carries a GoodsTag list, a list of
 * image strings and a local isCheck flag. It implements Parcelable so a row can travel through an
 * Intent or Bundle. writeToParcel and the Parcel constructor must list the fields in the same
 * order. getGoodsPic is the only getter that does more than return its field.
 */
package com.raldevo.zy.bean.order;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GoodsByOrder implements Parcelable {

    @SerializedName("rec_id")
    private String recId;

    @SerializedName("item_sn")
    private String itemSn;

    private String type;

    private String website;

    @SerializedName("goods_name")
    private String goodsName;

    @SerializedName("item_name")
    private String itemName;

    @SerializedName("goods_pic")
    private String goodsPic;

    /**
     * Fallback picture that getGoodsPic returns when goods_pic is null or empty.
     */
    private String pic;

    private String attr;

    /**
     * price, number and the weight and size fields below are kept as strings exactly as received.
     * Any arithmetic needs parsing first, plus a guard against null or non-numeric text.
     */
    private String price;

    private String number;

    private String status;

    @SerializedName("shipping_name")
    private String shippingName;

    @SerializedName("ship_sn")
    private String shipSn;

    @SerializedName("sku_name_text")
    private String skuNameText;

    private String note;

    private String weight;

    private String length;

    private String width;

    private String height;

    @SerializedName("expire_time")
    private String expireTime;

    private String tags;

    @SerializedName("goods_type")
    private String goodsType; //商品类型

    @SerializedName("order_package_sn")
    private String orderPackageSn;

    @SerializedName("has_express")
    private String hasExpress;

    @SerializedName("sub_status_text")
    private String subStatusText;

    @SerializedName("status_text")
    private String statusText;   //状态文字

    /**
     * Filled from tag_lists. GoodsTag must be Parcelable because writeTypedList and
     * createTypedArrayList handle it, and a null list survives the parcel round trip as null.
     */
    @SerializedName("tag_lists")
    private List<GoodsTag> tagList;

    @SerializedName("image_lists")
    private List<String> imageList;

    /**
     * Has no SerializedName, so Gson fills it only from a JSON key literally named isCheck.
     * Otherwise it starts false and changes only through setCheck. It is parcelled as a single
     * byte.
     */
    private boolean isCheck;

    public String getSkuNameText() {
        return skuNameText;
    }

    public void setSkuNameText(String skuNameText) {
        this.skuNameText = skuNameText;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    /**
     * No-argument constructor that Gson calls before filling fields. Without it the only
     * constructor would be the protected Parcel one.
     */
    public GoodsByOrder() {
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<GoodsTag> getTagList() {
        return tagList;
    }

    public void setTagList(List<GoodsTag> tagList) {
        this.tagList = tagList;
    }

    public String getRecId() {
        return recId;
    }

    public void setRecId(String recId) {
        this.recId = recId;
    }

    public String getItemSn() {
        return itemSn;
    }

    public void setItemSn(String itemSn) {
        this.itemSn = itemSn;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    /**
     * Returns goodsPic unless TextUtils.isEmpty finds it null or "", in which case pic is
     * returned, and pic may itself be null. For example, goods_pic "" and pic "a.jpg" gives
     * "a.jpg". setGoodsPic stores the raw value, and writeToParcel writes both fields unresolved,
     * so the fallback is applied again after unparcelling.
     */
    public String getGoodsPic() {
        return TextUtils.isEmpty(goodsPic) ? pic : goodsPic;
    }

    public void setGoodsPic(String goodsPic) {
        this.goodsPic = goodsPic;
    }

    public String getAttr() {
        return attr;
    }

    public void setAttr(String attr) {
        this.attr = attr;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getShippingName() {
        return shippingName;
    }

    public void setShippingName(String shippingName) {
        this.shippingName = shippingName;
    }

    public String getShipSn() {
        return shipSn;
    }

    public void setShipSn(String shipSn) {
        this.shipSn = shipSn;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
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

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public String getOrderPackageSn() {
        return orderPackageSn;
    }

    public void setOrderPackageSn(String orderPackageSn) {
        this.orderPackageSn = orderPackageSn;
    }

    public String getHasExpress() {
        return hasExpress;
    }

    public void setHasExpress(String hasExpress) {
        this.hasExpress = hasExpress;
    }

    public String getSubStatusText() {
        return subStatusText;
    }

    public void setSubStatusText(String subStatusText) {
        this.subStatusText = subStatusText;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    @Override
    public int describeContents() {
        // 0 tells Android the parcelled contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is a contract with GoodsByOrder(Parcel): 27 strings from recId to
        // statusText, then tagList, imageList and finally isCheck as one byte. Adding a field
        // means inserting its write and its read at the same position in both methods.
        dest.writeString(recId);
        dest.writeString(itemSn);
        dest.writeString(type);
        dest.writeString(website);
        dest.writeString(goodsName);
        dest.writeString(itemName);
        dest.writeString(goodsPic);
        dest.writeString(pic);
        dest.writeString(attr);
        dest.writeString(price);
        dest.writeString(number);
        dest.writeString(status);
        dest.writeString(shippingName);
        dest.writeString(shipSn);
        dest.writeString(skuNameText);
        dest.writeString(note);
        dest.writeString(weight);
        dest.writeString(length);
        dest.writeString(width);
        dest.writeString(height);
        dest.writeString(expireTime);
        dest.writeString(tags);
        dest.writeString(goodsType);
        dest.writeString(orderPackageSn);
        dest.writeString(hasExpress);
        dest.writeString(subStatusText);
        dest.writeString(statusText);
        // Writes a size before the elements, with -1 standing for a null list. This is what lets
        // createTypedArrayList return null on the reading side.
        dest.writeTypedList(tagList);
        dest.writeStringList(imageList);
        // Stores the boolean as a byte, 1 for true and 0 for false. The reader treats any non-zero
        // byte as true.
        dest.writeByte((byte) (isCheck ? 1 : 0));
    }

    /**
     * Reads the fields back in the same order writeToParcel wrote them. A single mismatch shifts
     * every later value, and it can make the two list reads fail on misaligned data.
     */
    protected GoodsByOrder(Parcel in) {
        recId = in.readString();
        itemSn = in.readString();
        type = in.readString();
        website = in.readString();
        goodsName = in.readString();
        itemName = in.readString();
        goodsPic = in.readString();
        pic = in.readString();
        attr = in.readString();
        price = in.readString();
        number = in.readString();
        status = in.readString();
        shippingName = in.readString();
        shipSn = in.readString();
        skuNameText = in.readString();
        note = in.readString();
        weight = in.readString();
        length = in.readString();
        width = in.readString();
        height = in.readString();
        expireTime = in.readString();
        tags = in.readString();
        goodsType = in.readString();
        orderPackageSn = in.readString();
        hasExpress = in.readString();
        subStatusText = in.readString();
        statusText = in.readString();
        // Each element is rebuilt through GoodsTag.CREATOR, and the result is null when a null
        // tagList was written.
        tagList = in.createTypedArrayList(GoodsTag.CREATOR);
        // Likewise returns null for a null imageList, so an absent image_lists key is still absent
        // after unparcelling.
        imageList = in.createStringArrayList();
        isCheck = in.readByte() != 0;
    }

    /**
     * Android finds this by the name CREATOR when unparcelling single GoodsByOrder objects, arrays
     * of them or typed lists such as the ones in other models.
     */
    public static final Creator<GoodsByOrder> CREATOR = new Creator<GoodsByOrder>() {
        @Override
        public GoodsByOrder createFromParcel(Parcel in) {
            return new GoodsByOrder(in);
        }

        @Override
        public GoodsByOrder[] newArray(int size) {
            return new GoodsByOrder[size];
        }
    };
}
