/*
 * Holds a rebate amount from subordinates' orders and a list of PromoteExperienceRecord entries,
 * bound to the keys amount and lists under Gson's default naming.
 */
package com.raldevo.zy.bean.mine.promote;

import java.util.List;

/**
 * 推广获取详情数据
 */

public class PromoteByAmount { //向下级下单金额返利

    private String amount;//向下级下单金额返利一个具体数额
    private List<PromoteExperienceRecord> lists;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public List<PromoteExperienceRecord> getLists() {
        return lists;
    }

    public void setLists(List<PromoteExperienceRecord> lists) {
        this.lists = lists;
    }
}
