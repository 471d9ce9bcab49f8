/*
 * Generic holder with one payload field, mapped from the data key.
 */
package com.raldevo.zy.bean.base;

/**
 * One date group of a list answer. JSON: {"data": T}.
 */
public class DataByDate<T> {
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
