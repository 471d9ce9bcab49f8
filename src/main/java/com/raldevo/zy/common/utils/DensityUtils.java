/*
 * Static helpers that turn dp into pixels and read the status bar height from system resources.
 * The height is looked up through the application context, so it does not need an activity.
 */
package com.raldevo.zy.common.utils;

import android.content.Context;
import android.content.res.Resources;

import com.raldevo.zy.application.AppContext;

/**
 * dp to px and the status bar height.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    /**
     * Rounded to the nearest pixel, e.g. 2dp at density 3 gives 6.
     */
    public static int dp2px(Context context, float dp) {
        // For negative dp, the cast truncates toward zero, so -1.2 at density 1 gives 0, not -1.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The system's status_bar_height in pixels, 0 if the system has none.
     */
    public static int getStatusBarHeight() {
        Resources resources = AppContext.getContext().getResources();
        // getIdentifier returns 0 when the name is not found, which is why the check is greater
        // than 0.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }
}
