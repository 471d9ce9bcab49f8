/*
 * Backs the submit success screen. loadQrCode loads an image URL into the QR view through Glide,
 * and getQrCode returns the drawable that view currently holds. That drawable is the QR image only
 * after the load has finished.
 */
package com.raldevo.zy.view.ship;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.raldevo.zy.R;
import com.raldevo.zy.view.base.AppDelegate;

public class ShipSubmitSucceedDelegate extends AppDelegate {
    @Override
    public Toolbar getToolbar() {
        return get(R.id.toolbar);
    }

    @Override
    public TextView getTitleView() {
        return get(R.id.tv_title);
    }

    public void loadQrCode(String url) {
        // The cast requires the hosting activity to be a FragmentActivity. thumbnail(0.3f) first
        // shows a copy at 30 percent size while the full image loads.
        Glide.with((FragmentActivity) getActivity()).load(url).thumbnail(0.3f).into((ImageView) get(R.id.iv_qr));
    }

    public Drawable getQrCode() {
        ImageView view = get(R.id.iv_qr);
        return view.getDrawable();
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_ship_submit_succeed;
    }
}
