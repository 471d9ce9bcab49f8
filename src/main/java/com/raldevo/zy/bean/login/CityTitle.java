/*
 * A header row with only a title; getItemType always returns TYPE_TITLE, so it is drawn as a
 * header whatever its text is, a letter or a hot-city label.
 */
package com.raldevo.zy.bean.login;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.raldevo.zy.common.adapter.SelectTelCodeAdapter;

/**
 * A letter (or hot-city) header row of the country pickers. Built locally, never parsed.
 */
public class CityTitle implements MultiItemEntity {
    private String title;

    public CityTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int getItemType() {
        return SelectTelCodeAdapter.TYPE_TITLE;
    }
}
