/*
 * Fills the package submit screen: the overrides give the base delegate its layout, loading view,
 * title and toolbar, and the setters write counts, address, service fees and the bottom summary.
 * Package rows sit between two fixed leading children and one fixed trailing child of ll_pkg.
 * showAddress swaps between the filled address row and the select-address prompt.
 */
package com.raldevo.zy.view.order.waitsend;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.raldevo.zy.R;
import com.raldevo.zy.iface.ILoadingView;
import com.raldevo.zy.view.base.AppDelegate;

public class SubmitPackageDelegate extends AppDelegate {
    @Override
    public int getRootLayoutId() {
        return R.layout.activity_submit_package;
    }

    @Override
    public ILoadingView getLoadingView() {
        return get(R.id.loading_view);
    }

    @Override
    public TextView getTitleView() {
        return get(R.id.tv_title);
    }

    @Override
    public Toolbar getToolbar() {
        return get(R.id.toolbar);
    }

    public void setPakCount(String count) {
        setViewText(R.id.tv_count, count);
    }

    public void addPkgView(View view) {
        LinearLayout ll_pkg = get(R.id.ll_pkg);
        // Inserts before the last child, so the trailing view stays last.
        ll_pkg.addView(view, Math.max(0, ll_pkg.getChildCount() - 1));
    }


    public void clearPkgViews() {
        LinearLayout ll_pkg = get(R.id.ll_pkg);
        int childCount = ll_pkg.getChildCount();
        // Removes index 2 repeatedly, childCount - 3 times: with 6 children three go, leaving the
        // first two and the last.
        for (int i = 2; i < childCount - 1; i++) {
            ll_pkg.removeViewAt(2);
        }
    }

    public void showQueryAllPkg(boolean show) {
        setViewVisibility(R.id.tv_see_all, show ? View.VISIBLE : View.GONE);
    }

    public void setBottomData(String num, String kg) {
        String content = String.format(getActivity().getString(R.string.order_tips_50), num);
        TextView view = get(R.id.tv_num);
        SpannableString spannableString = new SpannableString(content);
        // The colored span runs from just after 共 up to but not including 件; with 共 at index 1 and
        // 件 at index 4 it covers indices 2 and 3, the formatted number.
        int r = content.indexOf("共") + 1;
        int l = content.indexOf("件");
        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.colorPrimary)), r, l, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(spannableString);
        setViewText(R.id.tv_kg, kg + "kg");
    }

    public void showAddress(boolean show) {
        // The two rows are always opposite, so exactly one of them is shown.
        setViewVisibility(R.id.rl_show_address, show ? View.VISIBLE : View.GONE);
        setViewVisibility(R.id.rl_select_address, show ? View.GONE : View.VISIBLE);
    }

    public void setAddress(String name, String phone, String address) {
        setViewText(R.id.tv_name, name);
        setViewText(R.id.tv_phone, phone);
        setViewText(R.id.tv_address, address);
    }

    public void showServices(boolean show) {
        setViewVisibility(R.id.cl_service, show ? View.VISIBLE : View.GONE);
    }

    public void showLostServices(boolean show) {
        setViewVisibility(R.id.rl_lost_service, show ? View.VISIBLE : View.GONE);
    }

    public void setLostMoney(String money) {
        setViewText(R.id.tv_lost_money, money);
    }

    public void setFeeMoney(String money) {
        setViewText(R.id.tv_fee_money, money);
    }

    public void setOtherServiceMoney(int count, String money) {
        // With count 0 the hint text shows and the amount is hidden; with 3 the label reads
        // 已选择3项，合计 next to ¥ and the money.
        setViewText(R.id.tv_rl_service_2, count == 0 ? "选择增值服务以减少贵重物品的损害。" : "已选择" + count + "项，合计");
        setViewText(R.id.tv_other_money, "¥" + money);
        setViewVisibility(R.id.tv_other_money, count == 0 ? View.GONE : View.VISIBLE);
    }

    public String getRemark() {
        return getViewText(R.id.et_remark);
    }
}
