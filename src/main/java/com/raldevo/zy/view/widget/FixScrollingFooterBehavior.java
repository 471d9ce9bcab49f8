/*
 * A scrolling behavior that keeps the child's bottom padding equal to the AppBarLayout's total
 * scroll range plus its current top. The padding therefore equals the full range when the bar is
 * fully expanded (top 0) and shrinks to 0 as the bar scrolls away. The padding is updated each
 * time CoordinatorLayout reports that the dependency moved.
 */
package com.raldevo.zy.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

// 根据 AppBarLayout 剩余的滚动距离设置底部padding
public class FixScrollingFooterBehavior extends AppBarLayout.ScrollingViewBehavior {
    private AppBarLayout appBarLayout;

    public FixScrollingFooterBehavior() {
    }

    public FixScrollingFooterBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // The first dependency is cached and cast, so this behavior expects its dependency to be
        // an AppBarLayout.
        if (appBarLayout == null) {
            appBarLayout = (AppBarLayout) dependency;
        }
        boolean ret = super.onDependentViewChanged(parent, child, dependency);
        int bottomPadding = calculateBottomPadding(appBarLayout);
        // Padding is only reset when it differs, so repeated callbacks at the same offset do not
        // trigger layout passes.
        boolean setPadding = bottomPadding != child.getPaddingBottom();
        if (setPadding) {
            child.setPadding(child.getPaddingLeft(), child.getPaddingTop(), child.getPaddingRight(), bottomPadding);
            child.requestLayout();
            // Returning true tells CoordinatorLayout that the child's size or position changed.
            return true;
        }
        return ret;
    }

    private int calculateBottomPadding(AppBarLayout appBarLayout) {
        int scrollRange = appBarLayout.getTotalScrollRange();
        // Top runs from 0 down to minus the range, e.g. range 200 and top -50 give padding 150.
        return scrollRange + appBarLayout.getTop();
    }
}
