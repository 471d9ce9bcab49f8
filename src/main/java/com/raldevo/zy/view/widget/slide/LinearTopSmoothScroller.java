/*
 * Makes a RecyclerView's smooth scroll end with the target item's leading edge aligned to the
 * list's start edge, in vertical and in horizontal layouts, whichever way the list scrolled to
 * reach it.
 */
package com.raldevo.zy.view.widget.slide;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * Smooth scroller that stops with the target item at the top (start) of the list.
 */
public class LinearTopSmoothScroller extends LinearSmoothScroller {

    public LinearTopSmoothScroller(Context context) {
        super(context);
    }

    @Override
    protected int getVerticalSnapPreference() {
        return SNAP_TO_START;
    }

    @Override
    protected int getHorizontalSnapPreference() {
        return SNAP_TO_START;
    }
}
