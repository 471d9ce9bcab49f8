/*
 * Fills the about screen from its layout, toolbar and title view; when widgets are set up, the
 * version label shows the app version formatted into a string resource.
 */
package com.raldevo.zy.view.other;

import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.raldevo.zy.R;
import com.raldevo.zy.view.base.AppDelegate;

public class AboutDelegate extends AppDelegate {

    @Override
    public Toolbar getToolbar() {
        return get(R.id.toolbar);
    }

    @Override
    public TextView getTitleView() {
        return get(R.id.tv_title);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        setViewText(R.id.tv_version, String.format(getActivity().getString(R.string.setting_tips_6), "3.4.0"));
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_about;
    }
}
