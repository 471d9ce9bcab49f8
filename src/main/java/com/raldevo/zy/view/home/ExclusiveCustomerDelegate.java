package com.raldevo.zy.view.home;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.raldevo.zy.R;
import com.raldevo.zy.iface.ILoadingView;
import com.raldevo.zy.view.base.AppDelegate;

public class ExclusiveCustomerDelegate extends AppDelegate {
    @Override
    public int getRootLayoutId() {
        return R.layout.activity_exclusive_customer;
    }

    @Override
    public Toolbar getToolbar() {
        return get(R.ViewIds.toolbar);
    }

    @Override
    public TextView getTitleView() {
        return get(R.ViewIds.tv_title);
    }

    @Override
    public ILoadingView getLoadingView() {
        return get(R.ViewIds.loading_view);
    }

    public void loadQr(String url) {
        // The cast requires the host activity to be a FragmentActivity.
        Glide.with((FragmentActivity) getActivity())
                .load(url)
                .into((ImageView) get(R.ViewIds.iv_qr));
    }

    public void loadWx(String url) {
        Glide.with((FragmentActivity) getActivity())
                .load(url)
                .into((ImageView) get(R.ViewIds.iv_wx));
    }

    public void setName(String s) {
        setViewText(R.ViewIds.tv_name, s);
    }

    public void setAccount(String s) {
        setViewText(R.ViewIds.tv_account, s);
    }

    /**
     * Returns whatever Glide has placed so far, which may be null before loading finishes.
     */
    public Drawable getQrCode() {
        ImageView iv = get(R.ViewIds.iv_qr);
        return iv.getDrawable();
    }
}
