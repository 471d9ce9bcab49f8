/*
 * Freight calculation answer split into two ShipLine lists, mapped from advisable_list_1 and
 * disabled_list; each is null when its key is missing.
 */
package com.raldevo.zy.bean.cost;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 运费计算结果
 */
public class ShipCost {
    @SerializedName("advisable_list_1")
    private List<ShipLine> advisableList1;
    /**
     * Filled independently of advisableList1, so either list may be absent on its own.
     */
    @SerializedName("disabled_list")
    private List<ShipLine> disabledList;

    public List<ShipLine> getAdvisableList1() {
        return advisableList1;
    }

    public void setAdvisableList1(List<ShipLine> advisableList1) {
        this.advisableList1 = advisableList1;
    }

    public List<ShipLine> getDisabledList() {
        return disabledList;
    }

    public void setDisabledList(List<ShipLine> disabledList) {
        this.disabledList = disabledList;
    }
}
