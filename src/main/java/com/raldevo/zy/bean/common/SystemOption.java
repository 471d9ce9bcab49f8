/*
 * One selectable option from the server, with an id and a title; check holds its selection state
 * in a list and is false after parsing when the JSON has no check key.
 */
package com.raldevo.zy.bean.common;

/**
 * 系统选项（如取消订单原因）
 */
public class SystemOption {
    private String id;
    private String title;
    private boolean check;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
