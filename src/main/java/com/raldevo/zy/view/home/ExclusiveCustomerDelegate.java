/*
 * Delegate for activity_exclusive_customer. It shows a name and an account as text, loads two
 * image URLs into iv_qr and iv_wx with Glide, and returns the QR image's current drawable.
 */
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
        return get(R.id.toolbar);
    }

    @Override
    public TextView getTitleView() {
        return get(R.id.tv_title);
    }

    @Override
    public ILoadingView getLoadingView() {
        return get(R.id.loading_view);
    }

    public void loadQr(String url) {
        // Glide is bound to the Activity's lifecycle, so the root view's context must be a
        // FragmentActivity or this cast throws; loadWx relies on the same cast.
        Glide.with((FragmentActivity) getActivity())
                .load(url)
                .into((ImageView) get(R.id.iv_qr));
    }

    public void loadWx(String url) {
        Glide.with((FragmentActivity) getActivity())
                .load(url)
                .into((ImageView) get(R.id.iv_wx));
    }

    public void setName(String s) {
        setViewText(R.id.tv_name, s);
    }

    public void setAccount(String s) {
        setViewText(R.id.tv_account, s);
    }

    /**
     * Returns whatever drawable the view shows right now, which may be null if nothing has been
     * set or the load has not finished.
     */
    public Drawable getQrCode() {
        ImageView iv = get(R.id.iv_qr);
        return iv.getDrawable();
    }
}
