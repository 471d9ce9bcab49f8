/*
 * Wrapper whose only field, mapped from country_lists, holds the AreaCode picker data.
 */
package com.raldevo.zy.bean.login;

import com.google.gson.annotations.SerializedName;

/**
 * 区号、国家或省份列表
 */
public class Cities {
    @SerializedName("country_lists")
    private AreaCode countryLists;

    public AreaCode getCountryLists() {
        return countryLists;
    }

    public void setCountryLists(AreaCode countryLists) {
        this.countryLists = countryLists;
    }
}
