/*
 * Reuses the shipping screen's widget setup and adds the warehouse screen's toolbar, title,
 * loading view, a status-bar spacer and two tip lines with part of each tinted in the primary
 * colour.
 */
package com.raldevo.zy.view.home;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.raldevo.zy.R;
import com.raldevo.zy.common.utils.DensityUtils;
import com.raldevo.zy.iface.ILoadingView;
import com.raldevo.zy.view.ship.ShipDelegate;

public class WarehouseDelegate extends ShipDelegate {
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

    @Override
    public void initWidget() {
        super.initWidget();
        // The spacer takes the status bar's height, pushing the views after it down by that
        // amount.
        int statusBarHeight = DensityUtils.getStatusBarHeight();
        get(R.id.space).setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight));
        String tips2 = getActivity().getString(R.string.warehouse_tips_2);
        SpannableString spannableString2 = new SpannableString(tips2);
        // The tinted range starts just after the first occurrence of one marker character and ends
        // just after the first occurrence of a second, so that second character is included:
        // markers at 4 and 7 give a span from 5 to 7. A missing first marker gives start 0.
        int start2 = tips2.indexOf("供") + 1;
        int end2 = tips2.indexOf("天") + 1;
        spannableString2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.colorPrimary)), start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView)get(R.id.tv_tips_1)).setText(spannableString2);

        // The same range rule is applied to the third tip string, which is shown in tv_tips_2.
        String tips3 = getActivity().getString(R.string.warehouse_tips_3);
        SpannableString spannableString3 = new SpannableString(tips3);
        int start3 = tips3.indexOf("供") + 1;
        int end3 = tips3.indexOf("天") + 1;
        spannableString3.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.colorPrimary)), start3, end3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView)get(R.id.tv_tips_2)).setText(spannableString3);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_warehouse;
    }
}
