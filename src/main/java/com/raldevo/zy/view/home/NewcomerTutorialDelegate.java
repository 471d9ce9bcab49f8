/*
 * Supplies the newcomer-tutorial layout and hands its toolbar and title view to the base delegate,
 * adding no behaviour beyond those lookups.
 */
package com.raldevo.zy.view.home;

import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.raldevo.zy.R;
import com.raldevo.zy.view.base.AppDelegate;

public class NewcomerTutorialDelegate extends AppDelegate {
    @Override
    public Toolbar getToolbar() {
        return get(R.id.toolbar);
    }

    @Override
    public TextView getTitleView() {
        return get(R.id.tv_title);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_newcomer_tutorial;
    }
}
