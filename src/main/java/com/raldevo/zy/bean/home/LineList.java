/*
 * Gson holder for a hot line list answer, mapped from the lists key.
 */
package com.raldevo.zy.bean.home;

import java.util.List;

/**
 * 热门物流线
 */
public class LineList {
    private List<ExpressLine> lists;

    public List<ExpressLine> getLists() {
        return lists;
    }

    public void setLists(List<ExpressLine> lists) {
        this.lists = lists;
    }
}
