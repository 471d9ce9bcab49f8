/*
 * Gson holder for a version update answer; it carries only the content text.
 */
package com.raldevo.zy.bean.common;

/**
 * 版本升级
 */
public class AppVersion {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
