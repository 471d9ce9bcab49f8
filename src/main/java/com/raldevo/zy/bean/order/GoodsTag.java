/*
 * Holds one goods tag name and writes it to a Parcel as a single string.
 */
package com.raldevo.zy.bean.order;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 商品标签
 */
public class GoodsTag implements Parcelable {
    private String name;

    public GoodsTag() {
    }

    /**
     * Reads the single string that writeToParcel writes; a null name survives the round trip as
     * null.
     */
    protected GoodsTag(Parcel in) {
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android locates this factory by the name CREATOR when reading tags, or arrays of tags, from
     * a Parcel.
     */
    public static final Creator<GoodsTag> CREATOR = new Creator<GoodsTag>() {
        @Override
        public GoodsTag createFromParcel(Parcel in) {
            return new GoodsTag(in);
        }

        @Override
        public GoodsTag[] newArray(int size) {
            return new GoodsTag[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
