/*
 * Subclasses put their click handling in onNoDoubleClick, and onClick decides whether to forward
 * each click.
 */
package com.raldevo.zy.common.listener;

import android.view.View;

import java.util.Calendar;

/**
 * Drops clicks within 250 ms of the last accepted one, like ActivityPresenter.onClick; the window
 * is shared by all views this listener is set on.
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

    private static final int MIN_CLICK_DELAY_TIME = 250;
    /**
     * It starts at 0, so the first click always passes.
     */
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
        // The test is strictly greater than. If the last accepted click was at 1000 ms, clicks at
        // 1200 and 1250 are dropped and one at 1251 passes.
        if (currentTimeMillis - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTimeMillis;
            onNoDoubleClick(v);
        }
    }

    protected abstract void onNoDoubleClick(View v);
}
