/*
 * Generic wrapper that Gson fills from each server answer, with the type of data chosen by the
 * call; callers check isSuccess or getStatus before they read data.
 */
package com.raldevo.zy.bean.base;

/**
 * The envelope of every answer of the app's server.
 *
 * JSON: {"status": 1, "text": "...", "data": T}. status 1 is success; any other value is a failure
 * whose text is shown to the user. A few calls use further codes: the third-party login answers
 * status 2 when the account must first bind a phone, and the freight country list may answer
 * status 200 for success. data may be absent (null) when a call returns nothing, and on some
 * failures it still carries details (e.g. an error_code).
 */
public class BaseResponse<T> {
    private int status;
    private String text;
    private T data;

    /**
     * True only for status 1, so the codes 2 and 200 count as failure here and must be checked
     * through getStatus instead.
     */
    public boolean isSuccess() {
        return status == 1;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
