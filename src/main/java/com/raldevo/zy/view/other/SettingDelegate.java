/*
 * Binds the settings screen layout and gives one setter per label: notice state, version, language
 * and size. Each setter writes the given string into its text view; callers work out the values,
 * and this class only displays them.
 */
package com.raldevo.zy.view.other;

import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.raldevo.zy.R;
import com.raldevo.zy.view.base.AppDelegate;

public class SettingDelegate extends AppDelegate {

    @Override
    public Toolbar getToolbar() {
        return get(R.id.toolbar);
    }

    @Override
    public TextView getTitleView() {
        return get(R.id.tv_title);
    }

    public void setNoticeState(String status) {
        setViewText(R.id.tv_notice_state, status);
    }

    public void setVersion(String version) {
        setViewText(R.id.tv_version, version);
    }

    public void setLanguage(String language) {
        setViewText(R.id.tv_language, language);
    }

    public void setSize(String size) {
        setViewText(R.id.tv_size, size);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_setting;
    }
}
