/*
 * List-row model for an order waiting to be sent. Gson fills it from JSON, it can cross components
 * as a Parcelable, and it acts as a MultiItemEntity so a multi-type adapter can choose a row
 * layout from itemType. The Parcel constructor reads fields in exactly the order writeToParcel
 * writes them. Adding a field means adding it to both at the same position, or every later value
 * shifts into the wrong field. itemType, check and hasTabOrder have no annotation, so Gson binds
 * them to keys equal to their names.
 */
package com.raldevo.zy.bean.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WaitSendOrder implements MultiItemEntity, Parcelable {
    @SerializedName("order_sn")
    private String orderSn;
    private String type;
    @SerializedName("add_time")
    private String addTime;
    @SerializedName("add_time_formated")
    private String addTimeFormat;
    /**
     * A primitive int, so a missing less_day key leaves 0.
     */
    @SerializedName("less_day")
    private int lessDay;
    @SerializedName("free_freight")
    private String freeFreight;
    @SerializedName("item_lists")
    private List<GoodsByOrder> itemLists;
    @SerializedName("item_count")
    private int itemCount;
    @SerializedName("number_total")
    private String numberTotal;
    private String group;
    @SerializedName("ship_sn")
    private String shipSn;
    @SerializedName("image_lists")
    private List<String> imageLists;
    @SerializedName("hasUnhandleTab")
    private int hasUnHandleTab;

    private int hasTabOrder;

    private int itemType;

    private boolean check;

    /**
     * Rebuilds an instance from a Parcel. Each read must match the type and order of the matching
     * write in writeToParcel. For example, hasTabOrder is read before hasUnHandleTab because it is
     * written first.
     */
    protected WaitSendOrder(Parcel in) {
        orderSn = in.readString();
        type = in.readString();
        addTime = in.readString();
        addTimeFormat = in.readString();
        lessDay = in.readInt();
        freeFreight = in.readString();
        // GoodsByOrder.CREATOR rebuilds each element. A null list written by writeTypedList comes
        // back as null rather than as an empty list.
        itemLists = in.createTypedArrayList(GoodsByOrder.CREATOR);
        itemCount = in.readInt();
        numberTotal = in.readString();
        group = in.readString();
        shipSn = in.readString();
        imageLists = in.createStringArrayList();
        hasTabOrder = in.readInt();
        hasUnHandleTab = in.readInt();
        itemType = in.readInt();
        // The flag travels as one byte, and any nonzero value reads back as true.
        check = in.readByte() != 0;
    }

    /**
     * No-argument constructor for Gson and for callers that build rows by hand.
     */
    public WaitSendOrder() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderSn);
        dest.writeString(type);
        dest.writeString(addTime);
        dest.writeString(addTimeFormat);
        dest.writeInt(lessDay);
        dest.writeString(freeFreight);
        // Writes a length prefix followed by each element through its own writeToParcel, which
        // matches the createTypedArrayList call in the constructor.
        dest.writeTypedList(itemLists);
        dest.writeInt(itemCount);
        dest.writeString(numberTotal);
        dest.writeString(group);
        dest.writeString(shipSn);
        dest.writeStringList(imageLists);
        dest.writeInt(hasTabOrder);
        dest.writeInt(hasUnHandleTab);
        dest.writeInt(itemType);
        dest.writeByte((byte) (check ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Android finds this public static field by the name CREATOR when it unparcels the class, so
     * the name and modifiers must stay as they are.
     */
    public static final Creator<WaitSendOrder> CREATOR = new Creator<WaitSendOrder>() {
        @Override
        public WaitSendOrder createFromParcel(Parcel in) {
            return new WaitSendOrder(in);
        }

        @Override
        public WaitSendOrder[] newArray(int size) {
            return new WaitSendOrder[size];
        }
    };

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    /**
     * The adapter calls this to pick the view type for the row. The value comes only from
     * setItemType or the parcel, never from the JSON body unless a key named itemType is present.
     */
    @Override
    public int getItemType() {
        return itemType;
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

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getAddTimeFormat() {
        return addTimeFormat;
    }

    public void setAddTimeFormat(String addTimeFormat) {
        this.addTimeFormat = addTimeFormat;
    }

    public int getLessDay() {
        return lessDay;
    }

    public void setLessDay(int lessDay) {
        this.lessDay = lessDay;
    }

    public String getFreeFreight() {
        return freeFreight;
    }

    public void setFreeFreight(String freeFreight) {
        this.freeFreight = freeFreight;
    }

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

    public String getNumberTotal() {
        return numberTotal;
    }

    public void setNumberTotal(String numberTotal) {
        this.numberTotal = numberTotal;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getShipSn() {
        return shipSn;
    }

    public void setShipSn(String shipSn) {
        this.shipSn = shipSn;
    }

    public List<String> getImageLists() {
        return imageLists;
    }

    public void setImageLists(List<String> imageLists) {
        this.imageLists = imageLists;
    }

    public int getHasTabOrder() {
        return hasTabOrder;
    }

    public void setHasTabOrder(int hasTabOrder) {
        this.hasTabOrder = hasTabOrder;
    }

    public int getHasUnHandleTab() {
        return hasUnHandleTab;
    }

    public void setHasUnHandleTab(int hasUnHandleTab) {
        this.hasUnHandleTab = hasUnHandleTab;
    }
}
