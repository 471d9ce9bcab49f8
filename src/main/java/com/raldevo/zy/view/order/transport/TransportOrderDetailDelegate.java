/*
 * Fills in an order detail screen from the wait-in layout: the overrides give the base delegate
 * its layout, title, toolbar and loading view, and the setters write status, warning and order
 * fields. The package list keeps a fixed last child, so addPkgView inserts ahead of it and
 * clearPkgViews removes all but it. showBtn maps action labels onto four fixed button views.
 */
package com.raldevo.zy.view.order.transport;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.raldevo.zy.R;
import com.raldevo.zy.iface.ILoadingView;
import com.raldevo.zy.view.base.AppDelegate;

import java.util.List;

public class TransportOrderDetailDelegate extends AppDelegate {
    @Override
    public int getRootLayoutId() {
        return R.layout.activity_order_detail_by_wait_in;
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
        // With 3 children the view goes to index 2, before the trailing child; with none, Math.max
        // keeps the index at 0.
        ll_pkg.addView(view, Math.max(0, ll_pkg.getChildCount() - 1));
    }


    public void clearPkgViews() {
        LinearLayout ll_pkg = get(R.id.ll_pkg);
        int childCount = ll_pkg.getChildCount();
        // Removes childCount - 1 views from the front, so with 4 children only the last remains.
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
        // INVISIBLE rather than GONE keeps the link and arrow's space when goEnter is empty.
        setViewVisibility(R.id.tv_go_enter, TextUtils.isEmpty(goEnter) ? View.INVISIBLE : View.VISIBLE);
        setViewVisibility(R.id.iv_arrow, TextUtils.isEmpty(goEnter) ? View.INVISIBLE : View.VISIBLE);
    }

    public void setOrderInfo(String order, String time) {
        setViewText(R.id.tv_order, order);
        setViewText(R.id.tv_time, time);
        setViewVisibility(R.id.tv_copy, TextUtils.isEmpty(order) ? View.GONE : View.VISIBLE);
    }

    public void showBtn(List<String> buttons, boolean isPackage) {
        TextView tvBtn1 = get(R.id.tv_btn1);
        TextView tvBtn2 = get(R.id.tv_btn2);
        TextView tvBtn3 = get(R.id.tv_btn3);
        TextView tvBtn4 = get(R.id.tv_btn4);
        TextView[] views = new TextView[]{tvBtn1, tvBtn2, tvBtn3, tvBtn4};
        // A null or empty list returns before the hide loop, so buttons from an earlier call stay
        // as they were.
        if (buttons == null || buttons.size() == 0) {
            return;
        }
        for (int i = 0; i < 4; i++) {
            views[i].setVisibility(View.GONE);
        }
        int buttonCount = 0;
        // Walks the list from the end: [A, B, 确认X, C] gives C, B, A in buttons 1 to 3, with button
        // 4 hidden.
        for (int i = buttons.size() - 1; i >= 0; i--) {
            String v = buttons.get(i);
            if (v.contains("确认") || (v.contains("寄送") && isPackage)) {
                continue;
            }
            if (v.equals("编辑")) {
                v = "    编辑    ";
            }
            if (buttonCount >= buttons.size() || buttonCount >= 4) {
                continue;
            }
            views[buttonCount].setVisibility(View.VISIBLE);
            views[buttonCount].setText(v);
            // The tag holds the unpadded label, so it, not the shown text, identifies the action.
            views[buttonCount].setTag(buttons.get(i));
            buttonCount++;
        }
    }
}
