/*
 * Supplies the update-user-info layout together with its toolbar and title widget. It adds no
 * input or state handling of its own.
 */
package com.raldevo.zy.view.mine;

import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.raldevo.zy.R;
import com.raldevo.zy.view.base.AppDelegate;

/**
 * 更新用户信息视图类
 */
public class UpdateUserInfoDelegate extends AppDelegate {
    @Override
    public int getRootLayoutId() {
        return R.layout.activity_update_user_info;
    }

    @Override
    public TextView getTitleView() {
        return get(R.id.tv_title);
    }

    @Override
    public Toolbar getToolbar() {
        return get(R.id.toolbar);
    }
}
