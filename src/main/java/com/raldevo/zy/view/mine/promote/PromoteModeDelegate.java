/*
 * Sets up the promotion-mode screen from its layout, toolbar and title, and lets the caller show
 * the user's invite code in its text view.
 */
package com.raldevo.zy.view.mine.promote;

import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.raldevo.zy.R;
import com.raldevo.zy.view.base.AppDelegate;

public class PromoteModeDelegate extends AppDelegate {
    @Override
    public int getRootLayoutId() {
        return R.layout.activity_promote_mode;
    }

    @Override
    public TextView getTitleView() {
        return get(R.id.tv_title);
    }

    @Override
    public Toolbar getToolbar() {
        return get(R.id.toolbar);
    }

    public void setInviteCode(String inviteCode) {
        setViewText(R.id.tv_invite_code, inviteCode);
    }
}
