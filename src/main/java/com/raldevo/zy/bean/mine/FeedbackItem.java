/*
 * Holds one tile of a picture grid for a multi-type list adapter, which reads getItemType to pick
 * the tile's layout; the type is fixed at construction unless setItemType changes it.
 */
package com.raldevo.zy.bean.mine;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A picture tile (or the add tile) of a picture grid.
 */
public class FeedbackItem implements MultiItemEntity {
    private String url;
    /**
     * Starts true, so a new tile shows its close control until a caller clears it.
     */
    private boolean showClose = true;
    private int itemType;

    public FeedbackItem(int itemType) {
        this.itemType = itemType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isShowClose() {
        return showClose;
    }

    public void setShowClose(boolean showClose) {
        this.showClose = showClose;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
