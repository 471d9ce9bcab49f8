/*
 * Fills the wait-send order detail screen: the overrides give the base delegate its layout, title,
 * toolbar and loading view, and the setters write status, warning and order fields. Package rows
 * sit in a LinearLayout whose last child stays in place, since addPkgView inserts before it and
 * clearPkgViews removes everything else. showBtn lays a list of action labels onto four button
 * views, walking the list from its end.
 */
package com.raldevo.zy.view.order.waitsend;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.raldevo.zy.R;
import com.raldevo.zy.iface.ILoadingView;
import com.raldevo.zy.view.base.AppDelegate;

import java.util.List;

@Deprecated
public class OrderDetailByWaitSendDelegate extends AppDelegate {
    @Override
    public int getRootLayoutId() {
        return R.layout.activity_order_detail_by_wait_send;
    }

    @Override
    public TextView getTitleView() {
        return get(R.id.tv_title);
    }

    @Override
    public Toolbar getToolbar() {
        return get(R.id.toolbar);
    }

    @Override
    public ILoadingView getLoadingView() {
        return get(R.id.loading_view);
    }

    public void setOrderStatus(String status, String statusDesc) {
        setViewText(R.id.tv_status, status);
        setViewText(R.id.tv_status_desc, statusDesc);
    }

    public void addPkgView(View view) {
        LinearLayout ll_pkg = get(R.id.ll_pkg);
        // Inserting at childCount - 1 keeps the trailing child last; an empty layout gets the view
        // at index 0.
        ll_pkg.addView(view, Math.max(0, ll_pkg.getChildCount() - 1));
    }


    public void clearPkgViews() {
        LinearLayout ll_pkg = get(R.id.ll_pkg);
        int childCount = ll_pkg.getChildCount();
        // Each pass removes index 0, childCount - 1 times in all: 5 children leave only the fifth.
        for (int i = 0; i < childCount - 1; i++) {
            ll_pkg.removeViewAt(0);
        }
    }

    public void showQueryAllPkg(boolean show) {
        setViewVisibility(R.id.tv_see_all, show ? View.VISIBLE : View.GONE);
    }

    public void showWaring(boolean show) {
        setViewVisibility(R.id.rl_waring, show ? View.VISIBLE : View.GONE);
    }

    public void setWaringInfo(String waring, String goEnter) {
        setViewText(R.id.tv_waring, waring);
        setViewText(R.id.tv_go_enter, goEnter);
        // INVISIBLE, not GONE, so an empty goEnter keeps the row's layout stable.
        setViewVisibility(R.id.tv_go_enter, TextUtils.isEmpty(goEnter) ? View.INVISIBLE : View.VISIBLE);
        setViewVisibility(R.id.iv_arrow, TextUtils.isEmpty(goEnter) ? View.INVISIBLE : View.VISIBLE);
    }

    public void setOrderInfo(String order, String time) {
        setViewText(R.id.tv_order, order);
        setViewText(R.id.tv_time, time);
        // The copy action is hidden when there is no order number.
        setViewVisibility(R.id.tv_copy, TextUtils.isEmpty(order) ? View.GONE : View.VISIBLE);
    }

    public void showBtn(List<String> buttons, boolean isPackage) {
        TextView tvBtn1 = get(R.id.tv_btn1);
        TextView tvBtn2 = get(R.id.tv_btn2);
        TextView tvBtn3 = get(R.id.tv_btn3);
        TextView tvBtn4 = get(R.id.tv_btn4);
        // A null or empty list leaves the buttons from the previous call visible.
        if (buttons == null || buttons.size() == 0) {
            return;
        }
        tvBtn1.setVisibility(View.GONE);
        tvBtn2.setVisibility(View.GONE);
        tvBtn3.setVisibility(View.GONE);
        tvBtn4.setVisibility(View.GONE);
        int buttonCount = 0;
        // Skipped labels take no slot, so [A, 确认B, C] puts C in button 1 and A in button 2; text
        // and tag are both the raw label.
        for (int i = buttons.size() - 1; i >= 0; i--) {
            String v = buttons.get(i);
            if (v.contains("确认") || (v.contains("寄送") && isPackage)) {
                continue;
            }
            if (buttonCount < buttons.size()) {
                // A fifth or later kept label matches no case and is not shown, though the count
                // still rises.
                switch (buttonCount) {
                    case 0:
                        tvBtn1.setVisibility(View.VISIBLE);
                        tvBtn1.setText(buttons.get(i));
                        tvBtn1.setTag(buttons.get(i));
                        break;
                    case 1:
                        tvBtn2.setVisibility(View.VISIBLE);
                        tvBtn2.setText(buttons.get(i));
                        tvBtn2.setTag(buttons.get(i));
                        break;
                    case 2:
                        tvBtn3.setVisibility(View.VISIBLE);
                        tvBtn3.setText(buttons.get(i));
                        tvBtn3.setTag(buttons.get(i));
                        break;
                    case 3:
                        tvBtn4.setVisibility(View.VISIBLE);
                        tvBtn4.setText(buttons.get(i));
                        tvBtn4.setTag(buttons.get(i));
                        break;
                }
                buttonCount++;
            }
        }
    }
}
