/*
 * Shows the success screen after a package is submitted, highlighting part of a fixed tip text and
 * loading a QR image. getQrCode reads back whatever that image view holds.
 */
package com.raldevo.zy.view.order.waitsend;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.raldevo.zy.R;
import com.raldevo.zy.view.base.AppDelegate;

public class SubmitPackageSucceedDelegate extends AppDelegate {
    @Override
    public int getRootLayoutId() {
        return R.layout.activity_package_submit_succeed;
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
    public void initWidget() {
        super.initWidget();
        // Colors from the first 3 through 内 inclusive; any exception, such as a marker being
        // absent, is printed and the text stays plain.
        try {
            TextView view = get(R.id.tv_6);
            String content = view.getText().toString();
            SpannableString spannableString = new SpannableString(content);
            int r = content.indexOf("3");
            int l = content.indexOf("内") + 1;
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.colorPrimary)), r, l, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setText(spannableString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The cast needs the host to be a FragmentActivity; thumbnail(0.3f) shows a smaller version
     * first.
     */
    public void loadQrCode(String url) {
        Glide
                .with((FragmentActivity) getActivity())
                .load(url)
                .thumbnail(0.3f)
                .into((ImageView) get(R.id.iv_qr));
    }

    /**
     * Returns the drawable held at call time, which depends on how far the Glide load has got.
     */
    public Drawable getQrCode() {
        return ((ImageView) get(R.id.iv_qr)).getDrawable();
    }
}
