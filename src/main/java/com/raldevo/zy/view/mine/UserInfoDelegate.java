/*
 * Fills the user-info layout from string values: avatar URL, nickname, email, WeChat, QQ, sex code
 * and date. Each setter writes to its own widgets and keeps no state, so the setters can be called
 * in any order or again when the data refreshes.
 */
package com.raldevo.zy.view.mine;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.raldevo.zy.R;
import com.raldevo.zy.view.base.AppDelegate;

/**
 * 用户信息视图类
 */
public class UserInfoDelegate extends AppDelegate {
    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_user_info;
    }

    public void setUserAvatar(String url) {
        // While loading, Glide shows the window background colour, then crops the bitmap into a
        // circle before placing it in iv_avatar. The cast requires the hosting activity to be a
        // FragmentActivity.
        Glide.with((FragmentActivity)getActivity())
                .load(url)
                .placeholder(R.color.windowBackground)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into((ImageView) get(R.id.iv_avatar));
    }

    public void setNickName(String nickName) {
        setViewText(R.id.tv_name, nickName);
    }

    public void setEmail(String email) {
        setViewText(R.id.tv_email, email);
    }

    public void setWechat(String wechat) {
        setViewText(R.id.tv_wechat, wechat);
    }

    public void setQQ(String qq) {
        setViewText(R.id.tv_qq, qq);
    }

    public void setSex(String sex) {
        // Codes "0", "1" and "2" each set a label string and the none, boy or girl icon. Any other
        // value, including null, leaves both views unchanged, since TextUtils.equals returns false
        // for them.
        if(TextUtils.equals(sex, "0")) {
            setViewText(R.id.tv_sex, R.string.mine_tips_22);
            ((ImageView)get(R.id.iv_sex)).setImageResource(R.mipmap.ic_user_sex_none);
        }else if(TextUtils.equals(sex, "1")) {
            setViewText(R.id.tv_sex, R.string.mine_tips_20);
            ((ImageView)get(R.id.iv_sex)).setImageResource(R.mipmap.ic_user_sex_boy);
        }else if(TextUtils.equals(sex, "2")) {
            setViewText(R.id.tv_sex, R.string.mine_tips_21);
            ((ImageView)get(R.id.iv_sex)).setImageResource(R.mipmap.ic_user_sex_girl);
        }
    }

    public void setDate(String date) {
        setViewText(R.id.tv_date, date);
    }
}
