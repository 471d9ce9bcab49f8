/*
 * Holds one announcement as parsed by Gson: a name, its content and a preformatted start time from
 * the key start_time_formated.
 */
package com.raldevo.zy.bean.notice;

import com.google.gson.annotations.SerializedName;

/**
 * 公告
 */
public class Bulletin {
    private String name;
    /**
     * Passed through as received; nothing here limits its length or format.
     */
    private String content;
    @SerializedName("start_time_formated")
    private String startTimeFormat;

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

    public String getStartTimeFormat() {
        return startTimeFormat;
    }

    public void setStartTimeFormat(String startTimeFormat) {
        this.startTimeFormat = startTimeFormat;
    }
}
