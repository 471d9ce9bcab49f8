/*
 * Gson fills whichever of info or data the answer carries and leaves the other null, so a reader
 * must test both.
 */
package com.raldevo.zy.bean.base;

/**
 * A single item answer. JSON: {"info": T} or {"data": T}; callers read info first and fall back
 * to data.
 */
public class Data<T> {
    private T info;
    private T data;

    public T getInfo() {
        return info;
    }

    public void setInfo(T info) {
        this.info = info;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
