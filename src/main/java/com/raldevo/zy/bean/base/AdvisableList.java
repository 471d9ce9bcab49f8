/*
 * Gson target for a list answer: the advisable_lists key maps onto one generic list, which stays
 * null when the key is missing.
 */
package com.raldevo.zy.bean.base;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The forecast parcel list. JSON: {"advisable_lists": [T, ...]}.
 */
public class AdvisableList<T> {
    @SerializedName("advisable_lists")
    private List<T> advisableLists;

    public List<T> getAdvisableLists() {
        return advisableLists;
    }

    public void setAdvisableLists(List<T> advisableLists) {
        this.advisableLists = advisableLists;
    }
}
