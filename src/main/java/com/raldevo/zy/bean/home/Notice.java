/*
 * A home announcement mapped by Gson: notice_id becomes noticeId, and name and content keep their
 * JSON keys. All three are text and are null when absent.
 */
package com.raldevo.zy.bean.home;

import com.google.gson.annotations.SerializedName;

/**
 * 首页公告
 */
public class Notice {
    @SerializedName("notice_id")
    private String noticeId;
    private String name;
    private String content;

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
