/*
 * A single row that holds every hot-line group: titles lists the tabs in order, and data maps each
 * title to its lines. LinkedHashMap keeps insertion order, so iterating data yields the titles in
 * the order they were put in. Two groups with the same title share one map key, and the later list
 * replaces the earlier one, while titles would still list that title twice.
 */
package com.raldevo.zy.bean.home;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.raldevo.zy.common.adapter.HomeDataAdapter;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * The tab row of the home hot lines: one tab per title, and each title's lines in data (keyed by
 * the same title). Built locally from HomeData's hot lines, never parsed.
 */
public class HotLineTitle implements MultiItemEntity {
    private List<String> titles;
    private LinkedHashMap<String, List<ExpressLine>> data;

    public HotLineTitle(List<String> titles, LinkedHashMap<String, List<ExpressLine>> data) {
        this.titles = titles;
        this.data = data;
    }

    public List<String> getTitles() {
        return titles;
    }

    public void setTitles(List<String> titles) {
        this.titles = titles;
    }

    public LinkedHashMap<String, List<ExpressLine>> getData() {
        return data;
    }

    public void setData(LinkedHashMap<String, List<ExpressLine>> data) {
        this.data = data;
    }

    @Override
    public int getItemType() {
        return HomeDataAdapter.TYPE_LINE_TITLE;
    }
}
