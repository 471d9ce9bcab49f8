/*
 * A goods category tree node that Gson fills from JSON and that can pass between screens as a
 * Parcelable. The Parcel constructor must read id, title and the sub list in the same order that
 * writeToParcel writes them. Equality and hash use only the id, so copies from different sources
 * match each other.
 */
package com.raldevo.zy.bean.cost;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

/**
 * 货物类型，subList 是其子类
 */
public class GoodsType implements Parcelable {
    private String id;
    private String title;
    @SerializedName("sub_lists")
    private List<GoodsType> subList;

    public GoodsType() {
    }

    protected GoodsType(Parcel in) {
        id = in.readString();
        title = in.readString();
        // Child nodes are rebuilt through the same CREATOR, so the whole tree is copied
        // recursively; a null sub list that was written comes back null.
        subList = in.createTypedArrayList(GoodsType.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeTypedList(subList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GoodsType> CREATOR = new Creator<GoodsType>() {
        @Override
        public GoodsType createFromParcel(Parcel in) {
            return new GoodsType(in);
        }

        @Override
        public GoodsType[] newArray(int size) {
            return new GoodsType[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<GoodsType> getSubList() {
        return subList;
    }

    public void setSubList(List<GoodsType> subList) {
        this.subList = subList;
    }

    /**
     * Equal by id, so a parcelled copy is found again in the category's list (indexOf, remove).
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Two nodes that both have a null id are also equal, because Objects.equals treats a pair
        // of nulls as equal.
        return Objects.equals(id, ((GoodsType) o).id);
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing the id alone; it gives 0 when id is null.
        return Objects.hashCode(id);
    }
}
