/*
 * Builds the recharge payment screen. It shows the order price in one or two currencies, a fee row
 * and a total, and a list of payment-method rows inflated into a container that already holds a
 * "show all" row. Payments are kept in two parallel lists, views and items, where index i of one
 * matches index i of the other. addPaymentView appends to both lists and clearPayments empties
 * both. Only the first three payment rows stay visible until the "show all" row is tapped, and
 * tapping a row checks that payment alone and reports it to the registered listener.
 */
package com.raldevo.zy.view.mine.balance;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.raldevo.zy.R;
import com.raldevo.zy.bean.order.Payment;
import com.raldevo.zy.iface.ILoadingView;
import com.raldevo.zy.view.base.AppDelegate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 功能:选择充值和支付的方式
 */
public class RechargePayDelegate extends AppDelegate {

    /**
     * Inflated payment rows, in the same order as items, so setPaymentClick and showOrHidePayment
     * can reach a row through its payment's index.
     */
    private final List<View> views = new ArrayList<>();
    private final List<Payment> items = new ArrayList<>();
    private OnPaymentClickListener paymentClickListener;

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_recharge_pay;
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

    @Override
    public void initWidget() {
        super.initWidget();
        get(R.id.rl_show_all).setOnClickListener(v -> showOrHidePayment());
    }

    public void setWaring(String txt) {
        setViewText(R.id.tv_waring, txt);
    }

    public void setPaymentClickListener(OnPaymentClickListener paymentClickListener) {
        this.paymentClickListener = paymentClickListener;
    }

    /**
     * Two-currency variant: it shows the separate CNY and USD texts, hides the single price text
     * and sets the price row to the dp_72 height so both texts fit. The single-price overload
     * below undoes each of these steps, so whichever overload runs last decides the layout.
     */
    public void setOrderPrice(String CNY, String USD) {
        setViewText(R.id.tv_price_cn, CNY);
        setViewText(R.id.tv_price_us, USD);
        setViewVisibility(R.id.tv_price_cn, View.VISIBLE);
        setViewVisibility(R.id.tv_price_us, View.VISIBLE);
        setViewVisibility(R.id.tv_price, View.GONE);
        get(R.id.rl_1).getLayoutParams().height = (int) getActivity().getResources().getDimension(R.dimen.dp_72);
    }

    public void setOrderPrice(String price) {
        setViewText(R.id.tv_price, price);
        setViewVisibility(R.id.tv_price_cn, View.GONE);
        setViewVisibility(R.id.tv_price_us, View.GONE);
        setViewVisibility(R.id.tv_price, View.VISIBLE);
        get(R.id.rl_1).getLayoutParams().height = (int) getActivity().getResources().getDimension(R.dimen.dp_50);
    }

    /**
     * Reads back the text last written by setOrderTotal, so callers get the displayed string, not
     * a number.
     */
    public String getOrderTotal() {
        return getViewText(R.id.tv_total);
    }

    public void setOrderFee(String price) {
        setViewText(R.id.tv_fee, price);
    }

    public void setOrderTotal(String price) {
        setViewText(R.id.tv_total, price);
    }

    public void showFee(boolean isShow) {
        setViewVisibility(R.id.rl_2, isShow ? View.VISIBLE : View.GONE);
    }

    public void showAllPayment(boolean isShow) {
        setViewVisibility(R.id.rl_show_all, isShow ? View.VISIBLE : View.GONE);
    }

    public void clearPayments() {
        LinearLayout ll = get(R.id.ll_content);
        // The children are copied into a separate list before any are removed, because removing
        // from the layout while walking it by index would shift later children down and skip every
        // other one.
        List<View> views = new ArrayList<>();
        for (int i = 0; i < ll.getChildCount(); i++) {
            views.add(ll.getChildAt(i));
        }
        // remove every payment row, keep the "show all" row
        for (Iterator<View> it = views.iterator(); it.hasNext(); ) {
            View child = it.next();
            if (child.getId() != R.id.rl_show_all) ll.removeView(child);
        }
        // Both lists are emptied together so the index pairing still holds for the next
        // addPaymentView calls.
        this.views.clear();
        items.clear();
    }

    public void addPaymentView(Payment item) {
        if (item == null) return;
        LinearLayout ll = get(R.id.ll_content);
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_select_payment, null, false);
        view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getActivity().getResources().getDimension(R.dimen.dp_56)));
        ImageView ivIcon = view.findViewById(R.id.iv_icon);
        TextView tvName = view.findViewById(R.id.tv_name);
        TextView tvDesc = view.findViewById(R.id.tv_desc);
        ImageView ivCheck = view.findViewById(R.id.iv_check);
        // The activity must be a FragmentActivity, or this cast throws.
        Glide.with((FragmentActivity) getActivity()).load(item.getIconMobile()).into(ivIcon);
        tvName.setText(item.getPayName());
        tvDesc.setText(item.getPayDescMobile());
        ivCheck.setSelected(item.isCheck());
        int count = ll.getChildCount();
        // Inserts before the last child, which keeps the "show all" row at the bottom while it is
        // the last child. When only that row is present, count is 1 and the new row goes to index
        // 0. Math.max keeps the index at 0 for an empty container.
        ll.addView(view, Math.max(0, count - 1));
        view.setOnClickListener(v -> setPaymentClick(item));
        views.add(view);
        items.add(item);
        // count is the child count before this insert. With the "show all" row present, the first
        // three payments see counts 1, 2 and 3 and stay visible. The fourth payment (count 4, and
        // 5 > 4) and every later one are added hidden and make the "show all" row appear.
        boolean isOver = count + 1 > 4;
        showAllPayment(isOver);
        view.setVisibility(isOver ? View.GONE : View.VISIBLE);
    }

    private void setPaymentClick(Payment payment) {
        for (int i = 0; i < items.size(); i++) {
            Payment item = items.get(i);
            // Only the tapped payment, matched by equals, ends up checked. For example, tapping
            // the second of three payments sets false, true, false on both the models and the
            // check icons.
            boolean check = payment.equals(item);
            item.setCheck(check);
            // Guards against views being shorter than items; the two lists grow together in
            // addPaymentView.
            if (i < views.size()) {
                ImageView ivCheck = views.get(i).findViewById(R.id.iv_check);
                ivCheck.setSelected(check);
            }
        }
        if (paymentClickListener != null) {
            paymentClickListener.onPaymentClick(payment);
        }
    }

    private void showOrHidePayment() {
        RelativeLayout rlShowAll = get(R.id.rl_show_all);
        // The row's tag records the current state. "hide" means the rows from the fourth on are
        // hidden, so this click shows them, turns the arrow to -90 and stores "show". Any other
        // tag hides those rows, turns the arrow to 90 and stores "hide". A tag must be set
        // beforehand, or toString fails on null.
        String tag = rlShowAll.getTag().toString();
        boolean isRotate = TextUtils.equals("hide", tag);
        View ivSeeAll = get(R.id.iv_see_all);
        ivSeeAll.setRotation(isRotate ? -90 : 90);
        rlShowAll.setTag(isRotate ? "show" : "hide");
        // Starts at index 3 to match the three rows that addPaymentView leaves visible.
        for (int i = 3; i < views.size(); i++) {
            View view = views.get(i);
            view.setVisibility(isRotate ? View.VISIBLE : View.GONE);
        }
    }

    public interface OnPaymentClickListener {
        void onPaymentClick(Payment payment);
    }

}
