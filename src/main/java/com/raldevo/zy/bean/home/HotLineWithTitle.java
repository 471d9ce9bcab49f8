/*
 * One hot-line group as sent by the server: a title and its lines, each null when its key is
 * missing.
 */
package com.raldevo.zy.bean.home;

import java.util.List;

/**
 * 一组热门线路及其标题
 */
public class HotLineWithTitle {
    private String title;
    private List<ExpressLine> lists;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ExpressLine> getLists() {
        return lists;
    }

    public void setLists(List<ExpressLine> lists) {
        this.lists = lists;
    }
}
