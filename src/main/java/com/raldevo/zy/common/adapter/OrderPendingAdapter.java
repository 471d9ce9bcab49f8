/*
 * Renders each pending order as a card with its order number, a status label, details from its
 * first goods item, and action buttons. The task type drives both the status text (typeText) and
 * the button labels (getButtonList). The two methods test the same three type strings and share a
 * fallback branch. Each shown button stores its label as its tag. Clicks on the copy, picture and
 * two button views go to the host's child-click listener, and LoadMoreModule adds paging to the
 * list.
 */
package com.raldevo.zy.common.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.raldevo.zy.R;
import com.raldevo.zy.bean.order.GoodsByOrder;
import com.raldevo.zy.bean.order.GoodsTag;
import com.raldevo.zy.bean.order.OrderConfirm;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public class OrderPendingAdapter extends BaseQuickAdapter<OrderConfirm, BaseViewHolder> implements LoadMoreModule {

    public OrderPendingAdapter(List<OrderConfirm> data) {
        super(R.layout.item_order_by_pending, data);
        // Only these four views report clicks through the adapter's child-click listener, so a new
        // clickable view on the card must be added here.
        addChildClickViewIds(R.id.tv_copy, R.id.tv_btn1, R.id.tv_btn2, R.id.tv_pic);
    }


    @Override
    protected void convert(BaseViewHolder helper, OrderConfirm item) {
        String orderSn = item.getOrderSn();
        // A null or empty order number is replaced by the placeholder, so the formatted text shows
        // the placeholder rather than "null" or nothing.
        if (TextUtils.isEmpty(orderSn)) {
            orderSn = "无";
        }
        // Numbers containing "HP" use the order_tips_80 template and all others use order_tips_7.
        helper.setText(R.id.tv_order, String.format(getContext().getString(
                orderSn.contains("HP") ? R.string.order_tips_80 : R.string.order_tips_7), orderSn));
        helper.setText(R.id.tv_state, typeText(item.getTaskType()));

        // size() is called on this list below, so getItemList must not return null.
        List<GoodsByOrder> goodsByOrders = item.getItemList();

        // These defaults stay in place when the first goods entry is null. Example: an order with
        // 3 goods gets count = order_tips_22 formatted with "3".
        String shipSn = String.format(getContext().getString(R.string.order_tips_8), "无");
        String note = "";
        String wait2Pay = "0";
        String title = getContext().getString(R.string.order_tips_22);
        String count = String.format(title, goodsByOrders.size() + "");
        if (goodsByOrders.size() > 0) {
            GoodsByOrder one = goodsByOrders.get(0);
            if (one != null) {
                // If the first item has a ship number, it is shown inside the order_tips_8
                // template. Otherwise the goods name is shown in its place.
                shipSn = !TextUtils.isEmpty(one.getShipSn()) ?
                        String.format(getContext().getString(R.string.order_tips_8),
                                TextUtils.isEmpty(one.getShipSn()) ? "无" : one.getShipSn()) :
                        one.getGoodsName();
                note = one.getNote();
                wait2Pay = one.getPrice();

                helper.setGone(R.id.tv_pic, one.getImageList() == null || one.getImageList().size() == 0);
                List<GoodsTag> tagList = one.getTagList();
                // Tags are hidden when there are none or when the order holds more than one goods
                // item. Even so, the tag adapter is set whenever tags exist.
                helper.setGone(R.id.flow, tagList == null || tagList.size() == 0 || goodsByOrders.size() > 1);
                if (tagList != null && tagList.size() != 0) {
                    //设置标签
                    View view = helper.getView(R.id.flow);
                    setTagData((TagFlowLayout) view, tagList);
                }
                // Loads the first item's picture into the box image and falls back to the box icon
                // if loading fails.
                Glide.with(getContext()).load(one.getGoodsPic())
                        .error(R.mipmap.ic_order_box)
                        .error(R.mipmap.ic_order_box)
                        .into((ImageView) helper.getView(R.id.iv_box));
            }
        } else {
            // Holders are recycled, so every view the non-empty branch sets is reset here: a fixed
            // express text, a blank count, the default icon, and hidden tags and picture link.
            shipSn = getContext().getString(R.string.order_tips_171);
            count = "";
            helper.setImageResource(R.id.iv_box, R.mipmap.ic_order_box);
            helper.setGone(R.id.flow, true);
            helper.setGone(R.id.tv_pic, true);
        }
        helper.setText(R.id.tv_express, shipSn);
        helper.setText(R.id.tv_remark, TextUtils.isEmpty(note) ? "无备注信息" : note);
        helper.setText(R.id.tv_count, count);
        helper.setText(R.id.tv_wait_pay, wait2Pay);

        //控制按钮显示
        List<String> btnList = getButtonList(item.getTaskType());
        TextView btn1 = helper.getView(R.id.tv_btn1);
        TextView btn2 = helper.getView(R.id.tv_btn2);
        TextView[] btns = {btn1, btn2};

        // Both buttons are hidden first, so a recycled row never keeps buttons from an order of
        // another type.
        for (int i = 0; i < 2; i++) {
            btns[i].setVisibility(View.GONE);
        }
        if (btnList.size() != 0) {
            //控制按钮布局显示
            helper.setGone(R.id.rl_btn, false);
            helper.setGone(R.id.line2, false);

            int hasBtn = 0;
            for (int i = 0; i < btnList.size(); i++) {
                String label = btnList.get(i);
                // A label counts as highlighted if it contains any of these four phrases.
                // Highlighted labels get the filled background and primary text colour; any other
                // label gets a grey border.
                boolean isHilight = false;
                isHilight = isHilight || label.contains("立即补款");
                isHilight = isHilight || label.contains("立即支付");
                isHilight = isHilight || label.contains("立即处理");
                isHilight = isHilight || label.contains("去寄送");
                // hasBtn counts the buttons filled so far, separately from i, and stops at two
                // because the card has only btn1 and btn2.
                if (hasBtn >= btnList.size() || hasBtn >= 2) {
                    break;
                }
                btns[hasBtn].setBackgroundResource(isHilight ?
                        R.drawable.shape_common_btn_bg_2 : R.drawable.shape_common_btn_grey_border_bg);
                btns[hasBtn].setTextColor(getContext().getColor(isHilight ?
                        R.color.colorPrimary : R.color.colorText3));
                btns[hasBtn].setVisibility(View.VISIBLE);
                btns[hasBtn].setText(btnList.get(i));
                // The tag holds the label, so a click handler can tell which action was tapped.
                btns[hasBtn].setTag(btnList.get(i));
                hasBtn++;
            }
        } else {
            //无按钮布局隐藏
            helper.setGone(R.id.rl_btn, true);
            helper.setGone(R.id.line2, true);
        }
    }

    /**
     * Maps the three known task types to status text. Any other value, including null, gets the
     * "message to confirm" text, because TextUtils.equals accepts null.
     */
    private String typeText(String type) {
        if (TextUtils.equals(type, "difference_waiting_payment")) {
            return "待补款";
        } else if (TextUtils.equals(type, "package_waiting_payment")) {
            return "待支付";
        } else if (TextUtils.equals(type, "in_warehouse")) {
            return "商品已入库";
        } else {
            return "消息待确认";
        }
    }

    private void setTagData(TagFlowLayout flowLayout, List<GoodsTag> list) {
        if (flowLayout != null && list != null && list.size() != 0) {
            flowLayout.setAdapter(new OrderGoodsTagAdapter(getContext(), list));
            flowLayout.setMaxSelectCount(0);
        }
    }


    /**
     * Returns exactly one label per call, using the same type checks as typeText. Example:
     * "in_warehouse" gives the single label "去寄送".
     */
    private List<String> getButtonList(String type) {
        List<String> list = new ArrayList<>();
        if (TextUtils.equals(type, "difference_waiting_payment")) {
            list.add("立即补款");
        } else if (TextUtils.equals(type, "package_waiting_payment")) {
            list.add("立即支付");
        } else if (TextUtils.equals(type, "in_warehouse")) {
            list.add("去寄送");
        } else {
            list.add("立即处理");
        }
        return list;
    }
}
