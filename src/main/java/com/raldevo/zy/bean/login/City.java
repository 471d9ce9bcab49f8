/*
 * A place row that Gson fills and that also travels between screens as a Parcelable. The Parcel
 * constructor reads id, city, pinyin and code in exactly the order writeToParcel writes them;
 * since three of these are strings, any change in that order would silently move values into the
 * wrong fields. getItemType always returns TYPE_CONTENT, so every City is drawn as a content row.
 */
package com.raldevo.zy.bean.login;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.raldevo.zy.common.adapter.SelectTelCodeAdapter;

/**
 * A country, province or city; for phone codes also its dialling code (code, e.g. "86").
 * Shown as a TYPE_CONTENT row of SelectTelCodeAdapter.
 */
public class City implements MultiItemEntity, Parcelable {
    /**
     * A long that is written with writeLong and read back with readLong; after parsing it is 0
     * when the key is absent.
     */
    private long id;
    private String city;
    /**
     * The pickers sort and index by its first letter, so it must not be empty.
     */
    private String pinyin;
    private String code;

    public City() {
    }

    protected City(Parcel in) {
        id = in.readLong();
        city = in.readString();
        pinyin = in.readString();
        // Read last, to match the last write in writeToParcel.
        code = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(city);
        dest.writeString(pinyin);
        dest.writeString(code);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<City> CREATOR = new Creator<City>() {
        @Override
        public City createFromParcel(Parcel in) {
            return new City(in);
        }

        @Override
        public City[] newArray(int size) {
            return new City[size];
        }
    };

    /**
     * A fixed type with no setter, unlike rows that carry their own itemType field.
     */
    @Override
    public int getItemType() {
        return SelectTelCodeAdapter.TYPE_CONTENT;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
