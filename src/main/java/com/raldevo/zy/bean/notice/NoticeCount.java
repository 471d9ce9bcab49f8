/*
 * Holds an unread count from the JSON key count; 0 when the key is absent.
 */
package com.raldevo.zy.bean.notice;

/**
 * 未读通知数
 */
public class NoticeCount {
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
