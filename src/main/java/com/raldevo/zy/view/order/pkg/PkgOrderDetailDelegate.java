/*
 * Drives the views of the activity_order_detail_by_wait_pay layout for one order: status header,
 * address, logistics, package list, fee breakdown, chosen shipping line, order info and up to
 * three action buttons. Callers push plain strings and flags in. Most setters write text through
 * setViewText and decide visibility from whether a value is empty, so calling a setter again
 * overwrites the earlier state. Two blocks, rl_detail_1 and rl_detail_2, pair with the isSubmit
 * flag of setAddFeeBySelect. Images load through Glide after casting the host to FragmentActivity,
 * so the host must be one.
 */
package com.raldevo.zy.view.order.pkg;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.raldevo.zy.R;
import com.raldevo.zy.bean.cost.ShipLine;
import com.raldevo.zy.bean.order.OrderCheckout;
import com.raldevo.zy.iface.ILoadingView;
import com.raldevo.zy.view.base.AppDelegate;

import java.util.List;

public class PkgOrderDetailDelegate extends AppDelegate {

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

    public void setStatusIcon(@DrawableRes int resId) {
        ImageView ivStatus = get(R.id.iv_status);
        ivStatus.setImageResource(resId);
    }

    public void showGoReviews(boolean show) {
        setViewVisibility(R.id.tv_go_reviews, show ? View.VISIBLE : View.GONE);
    }

    /**
     * rl_detail_1 pairs with isSubmit false in setAddFeeBySelect and rl_detail_2 with isSubmit
     * true; setUserSubmitInfo also makes rl_detail_2 visible on its own.
     */
    public void showSelectInfo(boolean show) {
        setViewVisibility(R.id.rl_detail_1, show ? View.VISIBLE : View.GONE);
    }

    public void showSelectedInfo(boolean show) {
        setViewVisibility(R.id.rl_detail_2, show ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置加价项目
     *
     * @param isSubmit 是否已提交
     * @param items    加价项目
     */
    public void setAddFeeBySelect(boolean isSubmit, List<OrderCheckout.AdditionalFeeItem> items) {
        // The flag picks the detail_2 or detail_1 container and divider. Both are shown only for a
        // non-null, non-empty list, so an empty list hides the section rather than showing an
        // empty box.
        setViewVisibility(isSubmit ? R.id.ll_rl_detail_2_add : R.id.ll_rl_detail_1_add, items != null && items.size() != 0 ? View.VISIBLE : View.GONE);
        setViewVisibility(isSubmit ? R.id.ll_rl_detail_2_line : R.id.ll_rl_detail_1_line, items != null && items.size() != 0 ? View.VISIBLE : View.GONE);

        LinearLayout container = get(isSubmit ? R.id.ll_rl_detail_2_add : R.id.ll_rl_detail_1_add);
        // Clearing first makes repeated calls replace the rows instead of appending duplicates. It
        // runs before the null check, so null leaves the container empty and hidden.
        container.removeAllViews();
        if (items == null) {
            return;
        }
        // Each fee becomes one inflated row with a ¥ prefix on its amount, e.g. an amount of 12.5
        // shows as ¥12.5.
        for (OrderCheckout.AdditionalFeeItem item : items) {
            container.addView(createAddFeeItem(item.getName(), "¥" + item.getAmount()));
        }
    }

    /**
     * Inflates with no parent, so the layout attributes on the XML root are not applied. The
     * caller adds the returned row to its container, which then supplies default layout params.
     */
    public View createAddFeeItem(String name, String fee) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_order_detail_add_fee, null, false);
        TextView tvName = view.findViewById(R.id.tv_name);
        TextView tvPrice = view.findViewById(R.id.tv_price);
        tvName.setText(name);
        tvPrice.setText(fee);
        return view;
    }

    /**
     * A null, empty or "0" count shows order_tips_85. Any other value is formatted into
     * order_tips_84, and the text between the first 有 and the following 张 is tinted with
     * colorPrimary.
     */
    public void setCouponCanUse(String num) {
        TextView tv = get(R.id.tv_coupon_count);
        if (TextUtils.isEmpty(num) || TextUtils.equals(num, "0")) {
            tv.setText(getActivity().getString(R.string.order_tips_85));
        } else {
            num = String.format(getActivity().getString(R.string.order_tips_84), num);
            SpannableString spannable = new SpannableString(num);
            // If 有 is at index 2 and 张 at index 5, the span covers indexes 3 and 4. The formatted
            // text must contain 张 after 有; if 张 is missing, indexEnd is -1 and setSpan throws
            // IndexOutOfBoundsException.
            int indexStart = num.indexOf("有") + 1;
            int indexEnd = num.indexOf("张");
            spannable.setSpan(new ForegroundColorSpan(
                    ContextCompat.getColor(getActivity(),
                            R.color.colorPrimary)), indexStart,
                    indexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            tv.setText(spannable);
        }
    }

    /**
     * Shows the logistics row and the divider above it, then fills in the date and description. No
     * method here hides them again, so they stay visible once shown.
     */
    public void setLogistics(String date, String detail) {
        setViewVisibility(R.id.rl_address_line, View.VISIBLE);
        setViewVisibility(R.id.rl_logistics, View.VISIBLE);
        setViewText(R.id.tv_logistics_date, date);
        setViewText(R.id.tv_logistics_desc, detail);
    }

    /**
     * Fills the submitted-selection block and shows it, loading the logo with a light grey fill as
     * both placeholder and error image. All texts are always written, but the two service rows
     * hide when serviceName is empty and the coupon row hides when couponNum is empty.
     */
    public void setUserSubmitInfo(String logoUrl, String name, String content, String serviceName, String couponNum, String moneyTotal) {
        setViewVisibility(R.id.rl_detail_2, View.VISIBLE);
        Glide.with((FragmentActivity) getActivity())
                .load(logoUrl)
                .error(new ColorDrawable(Color.parseColor("#F7F9FA")))
                .placeholder(new ColorDrawable(Color.parseColor("#F7F9FA"))).into(this.<ImageView>get(R.id.iv_select_line_logo));
        setViewText(R.id.tv_select_line_name, name);
        setViewText(R.id.tv_select_line_money, content);
        setViewText(R.id.tv_select_service_money, serviceName);
        setViewVisibility(R.id.rl_select_service, TextUtils.isEmpty(serviceName) ? View.GONE : View.VISIBLE);
        setViewVisibility(R.id.rl_select_service_line, TextUtils.isEmpty(serviceName) ? View.GONE : View.VISIBLE);
        setViewText(R.id.tv_select_coupon_count, couponNum);
        setViewVisibility(R.id.rl_select_coupon, TextUtils.isEmpty(couponNum) ? View.GONE : View.VISIBLE);
        setViewText(R.id.tv_select_total, moneyTotal);
    }

    /**
     * Overwrites only the line price inside the submitted block and leaves the other fields from
     * setUserSubmitInfo as they were.
     */
    public void setUserSubmitInfoByLinePrice(String price) {
        setViewText(R.id.tv_select_line_money, price);
    }

    /**
     * Replaces the coupon count with order_tips_86 formatted with num, as plain text without the
     * tint that setCouponCanUse applies.
     */
    public void setCouponUse(String num) {
        setViewText(R.id.tv_coupon_count, String.format(getActivity().getString(R.string.order_tips_86), num));
    }

    public void showWaring(boolean show) {
        setViewVisibility(R.id.rl_waring, show ? View.VISIBLE : View.GONE);
    }

    /**
     * The link and its arrow use INVISIBLE rather than GONE, so their space stays reserved when
     * receiptPkgText is empty. The two always share the same visibility.
     */
    public void setWaringInfo(String waringContent, String receiptPkgText) {
        setViewText(R.id.tv_waring, waringContent);
        setViewText(R.id.tv_go_enter, receiptPkgText);
        setViewVisibility(R.id.tv_go_enter, TextUtils.isEmpty(receiptPkgText) ? View.INVISIBLE : View.VISIBLE);
        setViewVisibility(R.id.iv_arrow, !TextUtils.isEmpty(receiptPkgText) ? View.VISIBLE : View.INVISIBLE);
    }

    public void setOrderStatus(String status, String statusDesc) {
        setViewText(R.id.tv_status, status);
        setViewText(R.id.tv_status_desc, statusDesc);
    }

    public void setAddressInfo(String name, String phone, String address) {
        setViewText(R.id.tv_name, name);
        setViewText(R.id.tv_phone, phone);
        setViewText(R.id.tv_address, address);
    }

    public void showServices(boolean show) {
        setViewVisibility(R.id.rl_service, show ? View.VISIBLE : View.GONE);
    }

    /**
     * checkNum is turned into a String before formatting, so order_tips_81 receives a String
     * argument, e.g. 3 becomes "3". The other amount gets a ¥ prefix.
     */
    public void setServicesOverview(int checkNum, String other) {
        setViewText(R.id.tv_rl_service_2, String.format(getActivity().getString(R.string.order_tips_81), checkNum + ""));
        setViewText(R.id.tv_other_money, "¥" + other);
    }

    public void showQueryAllPkg(boolean show) {
        setViewVisibility(R.id.tv_see_all, show ? View.VISIBLE : View.GONE);
    }

    public void setPakCount(String num) {
        setViewText(R.id.tv_count, num);
    }

    /**
     * Visibility follows whether kg is empty, but the text is formatted and written even while the
     * view is hidden.
     */
    public void setTotalKg(String kg) {
        setViewVisibility(R.id.tv_total_kg, !TextUtils.isEmpty(kg) ? View.VISIBLE : View.GONE);
        setViewText(R.id.tv_total_kg, String.format(getActivity().getString(R.string.order_tips_87), kg));
    }

    /**
     * With an empty container the index is max(0, -1) = 0. With three children the new view goes
     * to index 2 and the last child moves to index 3, so added views keep their call order ahead
     * of it.
     */
    public void addPkgView(View view) {
        LinearLayout container = get(R.id.ll_pkg);
        // insert before the last child, which always stays at the end
        container.addView(view, Math.max(0, container.getChildCount() - 1));
    }

    /**
     * Always removes index 0, because each removal shifts the remaining children down. With four
     * children three removals run; with zero or one child the loop does nothing.
     */
    public void clearPkgViews() {
        LinearLayout container = get(R.id.ll_pkg);
        int count = container.getChildCount();
        // remove all but the last child
        for (int i = 0; i < count - 1; i++) {
            container.removeViewAt(0);
        }
    }

    /**
     * Fills the order number, up to four time fields, the amount with a $ prefix and a remark.
     * time2 to time4 and the remark each hide together with their title view when empty; orderSn,
     * time and the amount are never hidden here.
     */
    public void setOrderInfo(String orderSn, String time, String time2, String time3, String time4, String ordersAmount, String remark) {
        setViewText(R.id.tv_order_sn, orderSn);
        setViewText(R.id.tv_order_date, time);
        setViewText(R.id.tv_order_date_2, time2);
        setViewText(R.id.tv_order_date_3, time3);
        setViewText(R.id.tv_order_date_4, time4);
        setViewText(R.id.tv_order_money, "$" + ordersAmount);
        setViewText(R.id.tv_order_remark, remark);
        setViewVisibility(R.id.tv_order_date_title_2, TextUtils.isEmpty(time2) ? View.GONE : View.VISIBLE);
        setViewVisibility(R.id.tv_order_date_2, TextUtils.isEmpty(time2) ? View.GONE : View.VISIBLE);
        setViewVisibility(R.id.tv_order_date_title_3, TextUtils.isEmpty(time3) ? View.GONE : View.VISIBLE);
        setViewVisibility(R.id.tv_order_date_3, TextUtils.isEmpty(time3) ? View.GONE : View.VISIBLE);
        setViewVisibility(R.id.tv_order_date_title_4, TextUtils.isEmpty(time4) ? View.GONE : View.VISIBLE);
        setViewVisibility(R.id.tv_order_date_4, TextUtils.isEmpty(time4) ? View.GONE : View.VISIBLE);
        setViewVisibility(R.id.tv_order_remark, TextUtils.isEmpty(remark) ? View.GONE : View.VISIBLE);
        setViewVisibility(R.id.tv_order_remark_title, TextUtils.isEmpty(remark) ? View.GONE : View.VISIBLE);
    }

    public void setWaitPayTotal(String totalPay) {
        setViewText(R.id.tv_wait_pay, totalPay);
    }

    /**
     * Reads back the text last written by setWaitPayTotal, or the layout's own text if it was
     * never set.
     */
    public String getWaitPayTotal() {
        return getViewText(R.id.tv_wait_pay);
    }

    /**
     * Toggles the title, unit and amount together, so they are never shown apart.
     */
    public void showWaitPayTotal(boolean show) {
        setViewVisibility(R.id.tv_wait_pay_title, show ? View.VISIBLE : View.GONE);
        setViewVisibility(R.id.tv_unit, show ? View.VISIBLE : View.GONE);
        setViewVisibility(R.id.tv_wait_pay, show ? View.VISIBLE : View.GONE);
    }

    /**
     * Fills up to three button slots from the labels in list order, after moving 确认收货 to the
     * front; the caller's list is reordered in place. Each shown button gets its label as both
     * text and tag, so a click handler can tell the buttons apart.
     */
    public void showBtn(List<String> btnText) {
        TextView[] tvs = {get(R.id.tv_btn1), get(R.id.tv_btn2), get(R.id.tv_btn3)};

        // A null or empty list returns before the slots are hidden, so buttons from an earlier
        // call stay as they were.
        if (btnText == null || btnText.size() == 0) {
            return;
        }

        for (int i = 0; i < 3; i++) {
            tvs[i].setVisibility(View.GONE);
        }

        // Example: [A, 待确认, 确认收货] becomes [确认收货, A, 待确认]. The first slot gets 确认收货 in primary
        // style, the second gets A with the grey border, 待确认 is skipped, and the third slot stays
        // hidden.
        if (btnText.contains("确认收货") && btnText.indexOf("确认收货") != 0) {
            btnText.remove("确认收货");
            btnText.add(0, "确认收货");
        }

        int temp = 0;
        for (int i = 0; i < btnText.size(); i++) {
            String text = btnText.get(i);
            // Labels containing any of these four phrases never take a slot and do not advance
            // temp.
            if (text.contains("待确认")
                    || text.contains("待处理")
                    || text.contains("需确认")
                    || text.contains("立即补款")
            ) {
                continue;
            }
            if (temp >= btnText.size()) {
                continue;
            }

            // temp counts the filled slots, so any label after the third shown one is dropped.
            if (temp >= 3) {
                continue;
            }

            // These four labels get the filled primary background and colorPrimary text; all other
            // labels get the grey border and colorText3.
            boolean isColorPrimary = text.contains("确认收货")
                    || text.contains("发表评价")
                    || text.contains("提交评价")
                    || text.contains("立即支付");

            tvs[temp].setBackgroundResource(isColorPrimary ? R.drawable.shape_common_btn_bg_2 : R.drawable.shape_common_btn_grey_border_bg);
            tvs[temp].setTextColor(getActivity().getColor(isColorPrimary ? R.color.colorPrimary : R.color.colorText3));
            tvs[temp].setVisibility(View.VISIBLE);
            tvs[temp].setText(btnText.get(i));
            tvs[temp].setTag(btnText.get(i));
            temp++;
        }
    }

    /**
     * A null line shows the no-selection placeholder and hides the line row. Otherwise the icon
     * and name are filled in.
     */
    public void showSelectLine(ShipLine line) {
        setViewVisibility(R.id.rl_no_select_line, line == null ? View.VISIBLE : View.GONE);
        setViewVisibility(R.id.rl_line, line == null ? View.GONE : View.VISIBLE);
        if (null == line) {
            return;
        }

        Glide.with((FragmentActivity) getActivity())
                .load(line.getIcon())
                .error(new ColorDrawable(Color.parseColor("#F7F9FA")))
                .placeholder(new ColorDrawable(Color.parseColor("#F7F9FA"))).into(this.<ImageView>get(R.id.iv_line_logo));
        setViewText(R.id.tv_line_name, line.getName());


        // The price is written only when fee details exist, so a null fee leaves whatever price
        // text was there before.
        ShipLine.Fee fee = line.getFeeDetails();
        if (null == fee) {
            return;
        }

        setViewText(R.id.tv_line_money, "¥" + fee.getTotalFormat());
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_order_detail_by_wait_pay;
    }


}
