/*
 * Provides the activity_wx_entry root layout for both WeChat entry activities.
 */
package com.raldevo.zy.wxapi;

import com.raldevo.zy.R;
import com.raldevo.zy.view.base.AppDelegate;

public class WXEntryDelegate extends AppDelegate {
    @Override
    public int getRootLayoutId() {
        return R.layout.activity_wx_entry;
    }
}
