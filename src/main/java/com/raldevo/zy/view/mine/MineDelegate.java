/*
 * Builds the profile tab: avatar and nickname, three asset figures, order badges, a rotating strip
 * of shipment summaries, and the unread message dot. Shipment rows are added one by one with
 * addLogistic into the vf_order ViewFlipper. clearLogistic empties the strip, and startLogistic
 * starts or stops rotation only while the strip is visible. showLogistic controls that visibility,
 * so it changes what startLogistic will do.
 */
package com.raldevo.zy.view.mine;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.raldevo.zy.R;
import com.raldevo.zy.common.utils.DensityUtils;
import com.raldevo.zy.iface.ILoadingView;
import com.raldevo.zy.presenter.order.LogisticsDetailActivityPresenter;
import com.raldevo.zy.view.base.AppDelegate;

import java.util.ArrayList;

public class MineDelegate extends AppDelegate {

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public ILoadingView getLoadingView() {
        return get(R.id.loading_view);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // Sizes the space view to the status bar height and full width, so the content below
        // starts under the status bar.
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.getStatusBarHeight());
        get(R.id.space).setLayoutParams(params);
    }

    /**
     * 设置用户信息
     */
    public void setUserInfo(String headUrl, String nickName){
        // The host activity must be a FragmentActivity for this cast. CircleCrop makes the avatar
        // round, and the placeholder colour shows while it loads.
        Glide.with((FragmentActivity)getActivity())
                .load(headUrl)
                .placeholder(R.color.windowBackground)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into((ImageView) get(R.id.iv_avatar));
        setViewText(R.id.tv_name, nickName);
    }

    /**
     * 设置用户的资产
     * @param money 余额
     * @param coupon 优惠卷
     * @param integral 积分
     */
    public void setUserAssets(String money, String coupon, String integral){
        setViewText(R.id.tv_money, money);
        setViewText(R.id.tv_coupon, coupon);
        setViewText(R.id.tv_integral, integral);
    }

    /**
     * 设置订单数量显示，数量为0时隐藏
     * @param count1 第一项的数量
     * @param count2 第二项的数量
     * @param count3 第三项的数量
     */
    public void setOrderCount(int count1, int count2, int count3){
        // A badge is hidden only for exactly 0, so a negative count would still show.
        setViewVisibility(R.id.iv_order_unread_1, count1 == 0 ? View.GONE : View.VISIBLE);
        setViewVisibility(R.id.iv_order_unread_2, count2 == 0 ? View.GONE : View.VISIBLE);
        setViewVisibility(R.id.iv_order_unread_3, count3 == 0 ? View.GONE : View.VISIBLE);
        // The text is set even when the badge is hidden, so it is correct once the badge becomes
        // visible.
        setViewText(R.id.iv_order_unread_1,count1 + "");
        setViewText(R.id.iv_order_unread_2,count2 + "");
        setViewText(R.id.iv_order_unread_3,count3 + "");
    }

    /**
     * 根据是否有物流显示界面
     */
    public void showLogistic(boolean isVisibility) {
        // The flipper and its divider line are shown or hidden together.
        setViewVisibility(R.id.vf_order, isVisibility ? View.VISIBLE : View.GONE);
        setViewVisibility(R.id.line_order_1, isVisibility ? View.VISIBLE : View.GONE);
    }

    /**
     * 添加物流到界面
     */
    public void addLogistic(String logisticNo, String companyName, String logisticStatus){
        // Inflating with a null parent gives the row no layout params from its parent; the
        // ViewFlipper supplies its own when the row is added.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.include_logistic_overview, null, false);
        TextView order = view.findViewById(R.id.tv_1);
        TextView tvCompany = view.findViewById(R.id.tv_2);
        TextView tvStatus = view.findViewById(R.id.tv_3);
        order.setText(logisticNo);
        tvCompany.setText(companyName);
        tvStatus.setText(logisticStatus);
        // Tapping a row opens the shipment detail screen with this row's number and an empty list.
        view.setOnClickListener(v -> LogisticsDetailActivityPresenter.startThis(getActivity(), logisticNo, new ArrayList<>()));
        ViewFlipper vf_order = get(R.id.vf_order);
        vf_order.addView(view);
    }

    /**
     * 清除所有的物流信息
     */
    public void clearLogistic() {
        ViewFlipper vf = get(R.id.vf_order);
        // Removing the rows also stops any rotation, so a later startLogistic decides again from
        // the new child count.
        vf.removeAllViews();
        vf.stopFlipping();
    }

    /**
     * 开始滚动或停止滚动
     */
    public void startLogistic(boolean isScroll){
        ViewFlipper vf = get(R.id.vf_order);
        // Nothing happens while the strip is hidden, so call showLogistic(true) before asking it
        // to scroll.
        if (vf.getVisibility() == View.VISIBLE){
            if (isScroll){
                // Rotation starts only with two or more rows; with one row there is nothing to
                // flip to.
                if (vf.getChildCount() > 1){
                    vf.startFlipping();
                }
            } else {
                vf.stopFlipping();
            }
        }
    }

    /**
     * 设置未读消息
     */
    public void setUnReadMsg(String unReadMsgNum){
        // The dot is hidden for null, empty or "0". Any other value, such as "3", makes it
        // visible.
        setViewVisibility(R.id.tv_fun_5_num, TextUtils.isEmpty(unReadMsgNum) || unReadMsgNum.equals("0")? View.GONE : View.VISIBLE);
        // The count itself is never shown; the view only appears as a dot.
        setViewText(R.id.tv_fun_5_num, "");
    }
}
