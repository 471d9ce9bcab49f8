/*
 * Generic wrapper for paged lists: Gson fills the items and the paging cursor, and for some lists
 * also an attached order and unread counts. The number of the next page is read from paging.next,
 * and 0 means none remains. Keys that a given list does not send stay null.
 */
package com.raldevo.zy.bean.base;

import com.google.gson.annotations.SerializedName;
import com.raldevo.zy.bean.order.Order;

import java.util.List;

/**
 * One page of a list answer.
 *
 * JSON: {"lists": [T, ...], "paging": {"next": 0}, ...}. paging.next is 0 on the last page and
 * otherwise the number of the next page. Some lists add keys beside them: the feedback thread
 * (getFeedbackInfo) its "order", and the message lists their unread counts as text
 * ("unread_notice_count", "unread_order_notify_count", "unread_task_count").
 */
public class Page<T> {
    private List<T> lists;
    /**
     * Null when the answer carries no paging key, so getPaging must be checked before getNext is
     * called on it.
     */
    private Paging paging;
    /**
     * Filled only by the feedback thread answer; on every other list it stays null.
     */
    private Order order;
    /**
     * The unread counts are kept as text, as the server sends them, so a caller must parse them
     * before comparing or adding; each is null when its key is absent.
     */
    @SerializedName("unread_notice_count")
    private String unreadNoticeCount;
    @SerializedName("unread_order_notify_count")
    private String unreadOrderNotifyCount;
    @SerializedName("unread_task_count")
    private String unreadTaskCount;

    public List<T> getLists() {
        return lists;
    }

    public void setLists(List<T> lists) {
        this.lists = lists;
    }

    public Paging getPaging() {
        return paging;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public String getUnreadNoticeCount() {
        return unreadNoticeCount;
    }

    public void setUnreadNoticeCount(String unreadNoticeCount) {
        this.unreadNoticeCount = unreadNoticeCount;
    }

    public String getUnreadOrderNotifyCount() {
        return unreadOrderNotifyCount;
    }

    public void setUnreadOrderNotifyCount(String unreadOrderNotifyCount) {
        this.unreadOrderNotifyCount = unreadOrderNotifyCount;
    }

    public String getUnreadTaskCount() {
        return unreadTaskCount;
    }

    public void setUnreadTaskCount(String unreadTaskCount) {
        this.unreadTaskCount = unreadTaskCount;
    }

    public static class Paging {
        /**
         * A primitive that Gson leaves at 0 when the key is missing, which reads the same as being
         * on the last page.
         */
        private int next;

        public int getNext() {
            return next;
        }

        public void setNext(int next) {
            this.next = next;
        }
    }
}
