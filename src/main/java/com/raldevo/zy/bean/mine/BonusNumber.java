/*
 * Carries rebate account counts as plain ints. Gson maps the JSON keys package and daigou onto
 * packageCount and PurchasingCount, because package cannot be a Java field name.
 */
package com.raldevo.zy.bean.mine;

import com.google.gson.annotations.SerializedName;

/**
 * 返利帐户数量
 */

public class BonusNumber {
    @SerializedName("package")
    private int packageCount;     //转运订单返利帐户的数量
    @SerializedName("daigou")
    private int PurchasingCount;  //代购订单返利帐户的数量
    /**
     * Read from its own key rather than summed from the two counts; a missing key leaves it at 0,
     * as with the other int fields.
     */
    private int total;          //返利帐户总数量

    public int getPackageCount() {
        return packageCount;
    }

    public void setPackageCount(int packageCount) {
        this.packageCount = packageCount;
    }

    public int getPurchasingCount() {
        return PurchasingCount;
    }

    public void setPurchasingCount(int purchasingCount) {
        PurchasingCount = purchasingCount;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
