/*
 * A freight destination mapped by Gson, with name_en landing in nameEn. Unlike City it is not
 * Parcelable, and its id is text. getItemType always returns TYPE_CONTENT_FREIGHT, so these rows
 * are drawn apart from phone-code rows in the same adapter.
 */
package com.raldevo.zy.bean.login;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;
import com.raldevo.zy.common.adapter.SelectTelCodeAdapter;

/**
 * A destination country of the freight estimate. Shown as a TYPE_CONTENT_FREIGHT row of
 * SelectTelCodeAdapter.
 */
public class CityByFreight implements MultiItemEntity {
    /**
     * Numeric text; the picker turns it into City's long id.
     */
    private String id;
    private String city;
    /**
     * Sorted and indexed by its first letter, so it must not be empty.
     */
    @SerializedName("name_en")
    private String nameEn;
    /**
     * Plain pinyin text; the rule that the sort key must not be empty applies to nameEn.
     */
    private String pinyin;

    @Override
    public int getItemType() {
        return SelectTelCodeAdapter.TYPE_CONTENT_FREIGHT;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
}
