/*
 * Holds one message of an advisory thread as parsed by Gson and serves as a row of a multi-type
 * list. getItemType returns the stored itemType, which the adapter uses to pick a layout. Photos
 * arrive as a nested list of path and thumbnail pairs.
 */
package com.raldevo.zy.bean.notice;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 咨询消息的一条内容
 */
public class AdvisoryMessageDetail implements MultiItemEntity {
    @SerializedName("msg_id")
    private String msgId;
    @SerializedName("msg_content")
    private String msgContent;
    /**
     * "1" for a customer-service message.
     */
    @SerializedName("is_admin")
    private String isAdmin;
    @SerializedName("msg_time_formated")
    private String msgTimeFormat;
    /**
     * Null when the key is absent, so iterate only after a null check.
     */
    @SerializedName("photo_lists")
    private List<MessagePhoto> photoList;
    /**
     * Chosen by the thread screen after parsing.
     */
    private int itemType;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(String isAdmin) {
        this.isAdmin = isAdmin;
    }

    public String getMsgTimeFormat() {
        return msgTimeFormat;
    }

    public void setMsgTimeFormat(String msgTimeFormat) {
        this.msgTimeFormat = msgTimeFormat;
    }

    public List<MessagePhoto> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<MessagePhoto> photoList) {
        this.photoList = photoList;
    }

    /**
     * Returns 0 until setItemType runs, since no annotation ties itemType to a JSON key; rows left
     * at 0 get whatever layout the adapter maps to type 0.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Static, so Gson can create it without an outer instance.
     */
    public static class MessagePhoto {
        private String path;
        /**
         * Thumbnail; path is used when it is empty.
         */
        private String mini;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getMini() {
            return mini;
        }

        public void setMini(String mini) {
            this.mini = mini;
        }
    }
}
