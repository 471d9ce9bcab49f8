/*
 * Fills the first promotion screen with text only: setUserInfo writes four values and setRate
 * three, each straight into its own TextView with no formatting or checks here.
 */
package com.raldevo.zy.view.mine.promote;

import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.raldevo.zy.R;
import com.raldevo.zy.view.base.AppDelegate;

public class PromoteFirstDelegate extends AppDelegate {
    @Override
    public int getRootLayoutId() {
        return R.layout.activity_promote_first;
    }

    @Override
    public TextView getTitleView() {
        return get(R.id.tv_title);
    }

    @Override
    public Toolbar getToolbar() {
        return get(R.id.toolbar);
    }

    /**
     * Arguments map in order to the level, friend count, coupon count and return-money views.
     */
    public void setUserInfo(String level, String fs, String yhq, String sz) {
        setViewText(R.id.tv_level, level);
        setViewText(R.id.tv_friend_num, fs);
        setViewText(R.id.tv_coupon_num, yhq);
        setViewText(R.id.tv_return_money, sz);
    }

    public void setRate(String rate1, String rate2, String rate3) {
        setViewText(R.id.tv_rate1, rate1);
        setViewText(R.id.tv_rate2, rate2);
        setViewText(R.id.tv_rate3, rate3);
    }
}
