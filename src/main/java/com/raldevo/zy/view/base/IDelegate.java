/*
 * Contract a screen uses to drive its view delegate: create builds the view that getRootView
 * returns, initWidget sets up widgets, and the getters expose an optional toolbar, title view,
 * loading view and menu id.
 */
package com.raldevo.zy.view.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.raldevo.zy.iface.ILoadingView;

public interface IDelegate {
    void create(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    View getRootView();

    void initWidget();

    Toolbar getToolbar();

    TextView getTitleView();

    ILoadingView getLoadingView();

    int getOptionsMenuId();
}
