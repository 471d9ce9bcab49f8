/*
 * A header row of fixed type: getItemType always returns HomeDataAdapter.TYPE_COMMENT_TITLE, so
 * the row needs no itemType field and only holds its title text.
 */
package com.raldevo.zy.bean.home;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.raldevo.zy.common.adapter.HomeDataAdapter;

/**
 * The header row above the user comments of the home list. Built locally, never parsed.
 */
public class CommentTitle implements MultiItemEntity {
    private String title;

    public CommentTitle(String title) {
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
        return HomeDataAdapter.TYPE_COMMENT_TITLE;
    }
}
