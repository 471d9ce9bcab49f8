/*
 * Gson target that maps package_lists onto a list of T; the list is null when the key is missing.
 */
package com.raldevo.zy.bean.base;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The logistics of an order's packages. JSON: {"package_lists": [T, ...]}.
 */
public class Package<T> {
    @SerializedName("package_lists")
    private List<T> packageLists;

    public List<T> getPackageLists() {
        return packageLists;
    }

    public void setPackageLists(List<T> packageLists) {
        this.packageLists = packageLists;
    }
}
