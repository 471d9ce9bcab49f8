/*
 * Wraps one date group's balance records, read from the JSON key data; null when the key is
 * absent.
 */
package com.raldevo.zy.bean.money;

import java.util.List;

/**
 * 按日期分组的余额流水
 */
public class BalanceRecordByDate {
    private List<BalanceRecord> data;

    public List<BalanceRecord> getData() {
        return data;
    }

    public void setData(List<BalanceRecord> data) {
        this.data = data;
    }
}
