/*
 * Wraps one date group's withdraw records, read from the JSON key data; null when the key is
 * absent.
 */
package com.raldevo.zy.bean.money;

import java.util.List;

/**
 * 按日期分组的提现记录
 */
public class WithdrawHistoryByDate {
    private List<WithdrawHistory> data;

    public List<WithdrawHistory> getData() {
        return data;
    }

    public void setData(List<WithdrawHistory> data) {
        this.data = data;
    }
}
