/*
 * Immutable payment-result event that is built once with a status, a pay type and the page it came
 * from.
 */
package com.raldevo.zy.bean.event;

/**
 * EventBus event: a WeChat or Alipay payment came back.
 */
public class PaySucceed {
    /**
     * 1 paid, -1 failed, -2 cancelled by the user.
     */
    private final int status;
    /**
     * 1 WeChat pay, 2 Alipay.
     */
    private final int payType;
    /**
     * The tag of the screen that started the payment, e.g. "pkg_detail".
     */
    private final String page;

    public PaySucceed(int status, int payType, String page) {
        this.status = status;
        this.payType = payType;
        this.page = page;
    }

    /**
     * Only status 1 counts as success; both -1 and -2 give false, so a failed payment and a
     * cancelled one look the same here.
     */
    public boolean isSucceed() {
        return status == 1;
    }

    public String getPage() {
        return page;
    }
}
