/*
 * Binds order rows of four item types into a RecyclerView list through BaseMultiItemQuickAdapter,
 * with load-more support from LoadMoreModule. The constructor maps each type code to a row layout
 * and registers the clickable child views. convert() then fills one row: it casts the item to
 * Order for the two wait-in types, or to PackageOrder for the pay and review types. Each branch
 * sets the order number, status, package summary, action buttons taken from the item's button
 * list, and a warning bar. Single-package rows get tag chips through setTagData. Holders are
 * recycled, so the branches set visibility explicitly instead of trusting layout defaults.
 */
package com.raldevo.zy.common.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.raldevo.zy.R;
import com.raldevo.zy.bean.order.GoodsByOrder;
import com.raldevo.zy.bean.order.GoodsTag;
import com.raldevo.zy.bean.order.Order;
import com.raldevo.zy.bean.order.OrderPendingPay;
import com.raldevo.zy.bean.order.PackageOrder;
import com.raldevo.zy.common.utils.ValidateUtils;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

/**
 * T must be a MultiItemEntity whose getItemType() returns one of the TYPE_ codes. convert casts by
 * that code, so a TYPE_WAIT_IN or TYPE_WAIT_ALL item has to be an Order, and a TYPE_WAIT_PAY or
 * TYPE_WAIT_REVIEW item a PackageOrder, or a ClassCastException is thrown.
 */
public class OrderListAdapter<T extends MultiItemEntity> extends BaseMultiItemQuickAdapter<T, BaseViewHolder> implements LoadMoreModule {
    /**
     * The given list becomes the adapter's data; rows are bound from it through convert.
     */
    public OrderListAdapter(List<T> data) {
        super(data);

        // TYPE_WAIT_IN and TYPE_WAIT_ALL both inflate item_order_by_wait_in, so they look alike
        // and share the first branch of convert.
        addItemType(TYPE_WAIT_IN, R.layout.item_order_by_wait_in);
        addItemType(TYPE_WAIT_ALL, R.layout.item_order_by_wait_in);
        addItemType(TYPE_WAIT_PAY, R.layout.item_order_by_wait_pay);
        addItemType(TYPE_WAIT_REVIEW, R.layout.item_order_by_wait_review);

        // Only these ids raise child-click events. The tv_btn views also carry their raw button
        // label as a view tag, so a listener can read the tag to tell actions apart.
        addChildClickViewIds(R.id.tv_copy,R.id.tv_btn1,R.id.tv_btn2,R.id.tv_btn3,
                R.id.tv_btn4,R.id.iv_check,R.id.tv_order,R.id.tv_pic,R.id.rl_waring);
    }

    /**
     * The four codes only need to differ from each other; each code keys both the layout
     * registered in the constructor and the branch taken in convert.
     */
    public static int TYPE_WAIT_IN = 98;//待入库
    public static int TYPE_WAIT_ALL = 94;//全部 (待入库样式)
    public static int TYPE_WAIT_PAY = 96;//待支付
    public static int TYPE_WAIT_REVIEW = 95;//待评价


    /**
     * Called by the base adapter for every bound row, often on a recycled holder. The item type
     * selects one of three branches, and a type matching none of them leaves the row untouched.
     */
    @Override
    protected void convert(BaseViewHolder holder, T item) {
        // metting receives the note of the single package shown. It stays empty when there is no
        // package, so the remark view falls back to 无备注信息 (no remark info).
        String metting = "";
        if (item.getItemType() == TYPE_WAIT_IN || item.getItemType() == TYPE_WAIT_ALL) {
            Order data = (Order) item;
            // The order number is inserted into the order_tips_7 format string; the pay and review
            // branches use order_tips_80 instead.
            holder.setText(R.id.tv_order, String.format(getContext().getString(R.string.order_tips_7),data.getOrderSn()))
                    .setText(R.id.tv_state, data.getOrderStatusText());
            List<GoodsByOrder> listData = ((Order) item).getItemLists();
            // Default express text is order_tips_8 filled with 无 (none). It is kept when the order
            // has no packages.
            String express = String.format(getContext().getString(R.string.order_tips_8), "无");
            String size = "";
            if (listData != null && listData.size() > 0) {
                // Only the first package drives the picture, express, size, tags and remark in
                // this layout, even when the order holds several packages.
                GoodsByOrder shipBean = listData.get(0);
                if (shipBean != null) {
                    // Express text is chosen in this order: a non-empty shipping number formatted
                    // into order_tips_8; else the goods name as it is, without the template; else
                    // order_tips_8 with 无. For example, an empty shipping number and goods name
                    // "Shoes" shows just "Shoes".
                    express = TextUtils.isEmpty(shipBean.getShipSn()) ? TextUtils.isEmpty(shipBean.getGoodsName()) ?
                            String.format(getContext().getString(R.string.order_tips_8), "无") : shipBean.getGoodsName() :
                            String.format(getContext().getString(R.string.order_tips_8), shipBean.getShipSn());
                    String remark = shipBean.getNote();
                    // Size text is built only when weight is non-empty and parses to something
                    // other than zero. A non-numeric weight makes parseDouble throw
                    // NumberFormatException. The text reads <w>kg/<l>*<x>*<h>cm, where each part
                    // is weight, length, width or height passed through
                    // ValidateUtils.subZeroAndDot.
                    if (!TextUtils.isEmpty(shipBean.getWeight()) && Double.parseDouble(shipBean.getWeight()) != 0) {
                        size = ValidateUtils.subZeroAndDot(shipBean.getWeight()) + "kg/" + ValidateUtils.subZeroAndDot(shipBean.getLength())
                                + "*" + ValidateUtils.subZeroAndDot(shipBean.getWidth())
                                + "*" + ValidateUtils.subZeroAndDot(shipBean.getHeight()) + "cm";
                    }
                    List<GoodsTag> tagList = shipBean.getTagList();
                    // The tag flow is set gone when there are no tags and filled otherwise.
                    // Setting both states matters because a recycled holder may still show tags
                    // from an earlier row.
                    holder.setGone(R.id.flow, tagList == null || tagList.size() == 0);
                    if (tagList != null && tagList.size() != 0) {
                        TagFlowLayout flowLayout = holder.getView(R.id.flow);
                        setTagData(flowLayout, tagList);
                    }
                    // Glide loads the goods picture into iv_box and shows ic_order_box if the load
                    // fails.
                    Glide.with(getContext())
                            .load(shipBean.getGoodsPic())
                            .error(R.mipmap.ic_order_box)//失败图片
                            .error(R.mipmap.ic_order_box)
                            .into((ImageView) holder.getView(R.id.iv_box));
                    metting = remark;
                }
            } else {
                // With no packages, the picture is reset to the default box icon and tags are
                // hidden, so nothing from an earlier order stays on a recycled row.
                holder.setImageResource(R.id.iv_box, R.mipmap.ic_order_box);
                holder.setGone(R.id.flow, true);
            }
            holder.setText(R.id.tv_express, express);
            holder.setText(R.id.tv_remark, TextUtils.isEmpty(metting) ? "无备注信息" : metting);
            // When size is empty, tv_size receives 无 and is also set gone on the next line.
            holder.setText(R.id.tv_size, TextUtils.isEmpty(size) ? "无" : size);
            holder.setGone(R.id.tv_size, TextUtils.isEmpty(size));
            /*照片*/
            holder.setGone(R.id.tv_pic, data.getImageList() == null || data.getImageList().size() == 0);
            TextView tv_btn1 = holder.getView(R.id.tv_btn1);
            TextView tv_btn2 = holder.getView(R.id.tv_btn2);
            TextView tv_btn3 = holder.getView(R.id.tv_btn3);
            TextView tv_btn4 = holder.getView(R.id.tv_btn4);
            // All four buttons are hidden first, so a recycled row with more actions does not
            // leave extra buttons behind.
            tv_btn1.setVisibility(View.GONE);
            tv_btn2.setVisibility(View.GONE);
            tv_btn3.setVisibility(View.GONE);
            tv_btn4.setVisibility(View.GONE);
            List<String> buttonList = data.getButtonList();
            boolean isShow = false;
            if (buttonList != null && buttonList.size() != 0) {
                int index=0;
                // Walks the button list from last to first, so the last eligible label lands in
                // tv_btn1, the one before it in tv_btn2, and so on. Labels containing 确认
                // (confirm), 包裹详情 (package details) or 查看订单 (view order) never become buttons.
                // Example: [A, 确认收货, B, C] gives tv_btn1=C, tv_btn2=B, tv_btn3=A, and tv_btn4
                // stays gone.
                for (int i = buttonList.size()-1; i >=0; i--) {
                    String s = buttonList.get(i);
                    if (!s.contains("确认") && !s.contains("包裹详情") && !s.contains("查看订单")) {
                        isShow = true;
                        // 编辑 (edit) is padded with spaces, which widens the short label on screen.
                        // The tag is set from buttonList.get(i), so it keeps the unpadded label.
                        if (s.equals("编辑")){
                            s = "    编辑    ";//替换下
                        }
                        // At most four labels are placed, and further eligible labels are skipped.
                        // index only counts labels already placed, so it stays below
                        // buttonList.size() here.
                        if (index < buttonList.size() && index < 4) {
                            if (index == 0) {
                                tv_btn1.setVisibility(View.VISIBLE);
                                tv_btn1.setText(s);
                                tv_btn1.setTag(buttonList.get(i));
                            } else if (index == 1) {
                                tv_btn2.setVisibility(View.VISIBLE);
                                tv_btn2.setText(s);
                                tv_btn2.setTag(buttonList.get(i));
                            } else if (index == 2) {
                                tv_btn3.setVisibility(View.VISIBLE);
                                tv_btn3.setText(s);
                                tv_btn3.setTag(buttonList.get(i));
                            } else if (index == 3) {
                                tv_btn4.setVisibility(View.VISIBLE);
                                tv_btn4.setText(s);
                                tv_btn4.setTag(buttonList.get(i));
                            }
                            index++;
                        }
                    }
                }
            }
            // The button bar rl_btn is hidden when no label passed the filter; isShow turns true
            // even for eligible labels beyond the fourth.
            holder.setGone(R.id.rl_btn, !isShow);
            // The warning bar shows when the list holds 需确认 (needs confirmation) or 立即补款 (pay the
            // difference now), when getWaitingReply() equals "1", or when getHasUnHandleTab() is
            // 1. getWaitingReply() is dereferenced, so it must not be null once the earlier checks
            // fail.
            boolean haveButton = false;
            if (buttonList != null && buttonList.contains("需确认")) {
                haveButton = true;
            }
            if (!haveButton && buttonList != null && buttonList.contains("立即补款")) {
                haveButton = true;
            }
            if (!haveButton && (data.getWaitingReply().equals("1") || data.getHasUnHandleTab() == 1)) {
                haveButton = true;
            }
        /*警告*/
            holder.setGone(R.id.rl_waring, !haveButton);
            if (haveButton) {
                // An unhandled tab selects order_tips_139 as the warning text; every other warning
                // uses order_tips_11. The action text is always order_tips_12.
                holder.setText(R.id.tv_waring, data.getHasUnHandleTab() == 1 ? R.string.order_tips_139 : R.string.order_tips_11);
                holder.setText(R.id.tv_go_enter, R.string.order_tips_12);
            }
            /*箭头*/
            holder.setVisible(R.id.iv_arrow, data.getHasUnHandleTab() != 1);
            holder.setVisible(R.id.tv_go_enter, data.getHasUnHandleTab() != 1);
        } else if (item.getItemType() == TYPE_WAIT_PAY) {
            PackageOrder data = (PackageOrder) item;
            holder.setText(R.id.tv_order, String.format(getContext().getString(R.string.order_tips_80), data.getOrderSn()));
            // An empty status is read as 10. A non-numeric status throws NumberFormatException
            // when the row binds.
            int orderStatus = Integer.parseInt(TextUtils.isEmpty(data.getOrderStatus()) ? "10" : data.getOrderStatus());//订单状态
            String lessDay = data.getLessDay();

            boolean canPay = false;
            // canPay needs status 1 and a non-empty lessDay without a minus sign. For example,
            // lessDay "3" with status 1 enables it, while "-2", or status 2, does not.
            if (!TextUtils.isEmpty(lessDay) && !lessDay.contains("-") && orderStatus == 1){
                canPay = true;
            }
            holder.setText(R.id.tv_state, data.getOrderStatusText());
            // The amount and its title show only for statuses 2, 3, 7, 8, 9 and 100. The
            // ¥-prefixed total is written either way.
            boolean isShowMoney = orderStatus == 2 || orderStatus == 3 || orderStatus == 7 || orderStatus == 8 || orderStatus == 9 || orderStatus == 100;
            holder.setGone(R.id.tv_money, !isShowMoney);
            holder.setGone(R.id.tv_money_title, !isShowMoney);
            holder.setText(R.id.tv_money, "¥"+data.getTotalAmount());
            // The item list is raw, so each element is cast to GoodsByOrder where it is read.
            List listData = data.getItemLists();
            String express = String.format(getContext().getString(R.string.order_tips_8), "无");
            // countStr puts the item count into order_tips_22. It is cleared for an order with no
            // packages.
            String countStr = String.format(getContext().getString(R.string.order_tips_22), data.getItemCount() + "");

            if (listData != null && listData.size() > 0) {
                int listSize = listData.size();
                // The three package layouts are mutually exclusive: cl_item_1 for one package,
                // cl_item_2 for two or three, cl_item_3 for four or more. For example, a size of 3
                // hides cl_item_1, shows cl_item_2 (3 is neither 1 nor above 3), and hides
                // cl_item_3.
                holder.setGone(R.id.cl_item_1, listSize == 1 ? false : true);
                holder.setGone(R.id.cl_item_2, listSize == 1 || listSize > 3);
                holder.setGone(R.id.cl_item_3, !(listSize >= 4));
                if (listSize == 1) {
                    // A single package fills the express, remark, tags and picture the same way as
                    // the wait-in branch.
                    GoodsByOrder shipBean = (GoodsByOrder) listData.get(0);
                    express = TextUtils.isEmpty(shipBean.getShipSn()) ? TextUtils.isEmpty(shipBean.getGoodsName()) ?
                            String.format(getContext().getString(R.string.order_tips_8), "无") : shipBean.getGoodsName() :
                            String.format(getContext().getString(R.string.order_tips_8), shipBean.getShipSn());
                    String remark = shipBean.getNote();

                    List<GoodsTag> tagList = shipBean.getTagList();
                    holder.setGone(R.id.flow, tagList == null || tagList.size() == 0 || listData.size() > 1);
                    if (tagList != null && tagList.size() != 0) {
                        TagFlowLayout flowLayout = holder.getView(R.id.flow);
                        setTagData(flowLayout, tagList);
                    }
                    Glide.with(getContext())
                            .load(shipBean.getGoodsPic())
                            .error(R.mipmap.ic_order_box)//失败图片
                            .error(R.mipmap.ic_order_box)
                            .into((ImageView) holder.getView(R.id.iv_box));
                    metting = remark;
                } else if (listSize > 3) {
                    // With four or more packages, the count goes into tv_pkg_count_1 and only the
                    // first four pictures load. minSize caps the loop at the four image views.
                    holder.setText(R.id.tv_pkg_count_1, String.format(getContext().getString(R.string.order_tips_181), listData.size() + ""));
                    holder.setGone(R.id.flow, true);
                    ImageView[] imageViews = new ImageView[]{holder.getView(R.id.iv_2_box1), holder.getView(R.id.iv_2_box2),
                            holder.getView(R.id.iv_2_box3), holder.getView(R.id.iv_2_box4)};
                    int minSize = Math.min(4, listData.size());
                    for (int i = 0; i < minSize; i++) {
                        GoodsByOrder shipBean = (GoodsByOrder) listData.get(i);
                        Glide.with(getContext())
                                .load(shipBean.getGoodsPic())
                                .error(R.mipmap.ic_order_box)//失败图片
                                .error(R.mipmap.ic_order_box)
                                .into(imageViews[i]);
                    }
                    // iv_2_box4_bg is visible only past four packages. For example, 6 packages
                    // show 4 pictures plus this view, while exactly 4 hides it.
                    holder.setVisible(R.id.iv_2_box4_bg, listSize > 4 ? true : false);
                } else if (listSize > 1) {
                    holder.setText(R.id.tv_pkg_count, String.format(getContext().getString(R.string.order_tips_181), listData.size() + ""));
                    holder.setGone(R.id.flow, true);
                    ImageView[] imageViews = new ImageView[]{holder.getView(R.id.iv_box1), holder.getView(R.id.iv_box2),
                            holder.getView(R.id.iv_box3)};
                    // This branch runs only for 2 or 3 packages, so the loop index stays within
                    // the three image views.
                    for (int i = 0; i < listData.size(); i++) {
                        GoodsByOrder shipBean = (GoodsByOrder) listData.get(i);
                        Glide.with(getContext())
                                .load(shipBean.getGoodsPic())
                                .error(R.mipmap.ic_order_box)//失败图片
                                .error(R.mipmap.ic_order_box)
                                .into(imageViews[i]);
                    }
                    // With exactly two packages, the third image slot is hidden.
                    holder.setGone(R.id.iv_box3, listSize < 3);
                }
            } else {
                // With no packages, the single-package layout is shown with the default icon, the
                // order_tips_171 express text and an empty count.
                holder.setGone(R.id.cl_item_1, false);
                holder.setGone(R.id.cl_item_2, true);
                holder.setGone(R.id.cl_item_3, true);
                express = getContext().getString(R.string.order_tips_171);
                holder.setImageResource(R.id.iv_box, R.mipmap.ic_order_box);
                holder.setGone(R.id.flow, true);
                countStr = "";
            }
            // Express, remark and count are written only for zero or one package. Larger lists
            // show their count through tv_pkg_count or tv_pkg_count_1 instead.
            if (listData == null || listData.size() == 0 || listData.size() == 1) {
                holder.setText(R.id.tv_express, express);
                holder.setText(R.id.tv_remark, TextUtils.isEmpty(metting) ? "无备注信息" : metting);
                holder.setText(R.id.tv_count, countStr);
            }
            // This branch handles only two buttons. Both are hidden first for recycled rows.
            TextView tv_btn1 = holder.getView(R.id.tv_btn1);
            TextView tv_btn2 = holder.getView(R.id.tv_btn2);

            tv_btn1.setVisibility(View.GONE);
            tv_btn2.setVisibility(View.GONE);
            List<String> buttonList = data.getButtonList();
            boolean isShow = false;
            if (buttonList != null && buttonList.size() != 0) {
                int index = 0;
                // Labels are placed in list order here, so the first eligible label goes to
                // tv_btn1. Labels containing 待确认, 需确认, 包裹详情, 立即补款 or 查看订单 are skipped. Example:
                // [查看订单, X, Y, Z] shows X and Y; Z still sets isShow but has no button.
                for (int i = 0; i < buttonList.size(); i++) {
                    String s = buttonList.get(i);
                    if (!s.contains("待确认") && !s.contains("需确认") && !s.contains("包裹详情") && !s.contains("立即补款") && !s.contains("查看订单")) {
                        int grayBtnType = 0;
                        // A label containing 支付 (pay) sets grayBtnType to 1, which selects
                        // shape_common_btn_bg_2 with colorPrimary. Every other label gets the grey
                        // border style with colorText3.
                        if (s.contains("支付") ||s.contains("立即支付")) {
                            grayBtnType = 1;
                        }
                        if (index < buttonList.size() && index < 2) {
                            if (index == 0) {
                                // Background and text colour are set on each bind because a
                                // recycled button may still carry the other style.
                                tv_btn1.setBackgroundResource(grayBtnType == 0 ? R.drawable.shape_common_btn_grey_border_bg : R.drawable.shape_common_btn_bg_2);
                                tv_btn1.setTextColor(getContext().getColor(grayBtnType == 0 ? R.color.colorText3 : R.color.colorPrimary));
                                tv_btn1.setVisibility(View.VISIBLE);
                                tv_btn1.setText(s);
                                tv_btn1.setTag(buttonList.get(i));
                            } else if (index == 1) {
                                tv_btn2.setBackgroundResource(grayBtnType == 0 ? R.drawable.shape_common_btn_grey_border_bg : R.drawable.shape_common_btn_bg_2);
                                tv_btn2.setTextColor(getContext().getColor(grayBtnType == 0 ? R.color.colorText3 : R.color.colorPrimary));
                                tv_btn2.setVisibility(View.VISIBLE);
                                tv_btn2.setText(s);
                                tv_btn2.setTag(buttonList.get(i));
                            }
                            index++;
                        }
                        isShow = true;
                    }
                }
            }
            holder.setGone(R.id.rl_btn, !isShow);
            // The divider line2 is hidden together with the button bar.
            holder.setGone(R.id.line2, !isShow);
            OrderPendingPay.OrderInfo info = data.getOrderDifference();
            // The pending amount shows only when shippingId is non-empty and not "0", and only
            // when getOrderDifference() is null. For example, shippingId "12" with no difference
            // writes getpAmount() into tv_wait_pay.
            boolean hasShippingFee = !TextUtils.isEmpty(data.getShippingId()) && !TextUtils.equals("0", data.getShippingId());
            if (info != null) {
                hasShippingFee = false;
            }
            holder.setGone(R.id.tv_wait_pay_title, !hasShippingFee);
            holder.setGone(R.id.tv_unit, !hasShippingFee);
            holder.setGone(R.id.tv_wait_pay, !hasShippingFee);
            if (hasShippingFee) {
                holder.setText(R.id.tv_wait_pay, data.getpAmount());
            }
            boolean isWarning = false;
            // && binds tighter than ||, so this reads (list non-null and holds 需确认) or (list
            // non-null and holds 立即补款). The later checks match the wait-in branch.
            if (buttonList != null && buttonList.contains("需确认") || buttonList != null && buttonList.contains("立即补款")) {
                isWarning = true;
            }
            if (!isWarning && data.getWaitingReply().equals("1")) {
                isWarning = true;
            }
            if (!isWarning && data.getHasUnHandleTab() == 1) {
                isWarning = true;
            }
            // The bar also shows for canPay when there is no warning. A warning takes precedence
            // over the days-left text below.
            holder.setGone(R.id.rl_waring, !isWarning && !canPay);
            if (isWarning) {
                // When an order difference exists, its order amount is formatted into
                // order_tips_175 and the action text becomes order_tips_176.
                if (info != null) {
                    holder.setText(R.id.tv_waring, String.format(getContext().getString(R.string.order_tips_175), info.getOrderAmount()));
                    holder.setText(R.id.tv_go_enter, R.string.order_tips_176);
                } else {
                    holder.setText(R.id.tv_waring, data.getHasUnHandleTab() == 1 ? R.string.order_tips_139 : R.string.order_tips_11);
                    holder.setText(R.id.tv_go_enter, R.string.order_tips_12);
                }
            }else if (canPay) {

                // The days left are formatted into order_tips_17, and the action text reads the
                // detail string.
                holder.setText(R.id.tv_waring,
                        String.format(getContext().getString(R.string.order_tips_17), TextUtils.isEmpty(lessDay) ? "0" : lessDay));
                holder.setText(R.id.tv_go_enter, R.string.detail);
            }
           /*箭头*/
            holder.setVisible(R.id.iv_arrow, data.getHasUnHandleTab() != 1);
            // As in the wait-in branch, an unhandled tab hides the arrow and action text.
            holder.setVisible(R.id.tv_go_enter, data.getHasUnHandleTab() != 1);
        } else if (item.getItemType() == TYPE_WAIT_REVIEW) {
            PackageOrder data = (PackageOrder) item;
            holder.setText(R.id.tv_order, String.format(getContext().getString(R.string.order_tips_80), data.getOrderSn()));
            holder.setText(R.id.tv_state, data.getOrderStatusText());

            // refundAmount is 0 for an empty rAmount, and a non-numeric value throws. It only
            // decides whether the money views show; the text displayed is still getTotalAmount().
            double refundAmount = TextUtils.isEmpty(data.getrAmount()) ? 0 : Double.parseDouble(data.getrAmount());
            List listData = data.getItemLists();
            String express = String.format(getContext().getString(R.string.order_tips_8), "无");
            String countStr = String.format(getContext().getString(R.string.order_tips_22), data.getItemCount() + "");
            if (listData != null && listData.size() > 0) {
                int listSize = listData.size();
                holder.setGone(R.id.cl_item_1, listSize == 1 ? false : true);
                holder.setGone(R.id.cl_item_2, listSize == 1 || listSize > 3);
                holder.setGone(R.id.cl_item_3, !(listSize >= 4));
                if (listSize == 1) {
                    GoodsByOrder shipBean = (GoodsByOrder) listData.get(0);
                    express = TextUtils.isEmpty(shipBean.getShipSn()) ? TextUtils.isEmpty(shipBean.getGoodsName()) ? String.format(getContext().getString(R.string.order_tips_8), "无") : shipBean.getGoodsName() : String.format(getContext().getString(R.string.order_tips_8), shipBean.getShipSn());
                    String remark = shipBean.getNote();

                    List<GoodsTag> tagList = shipBean.getTagList();
                    holder.setGone(R.id.flow, tagList == null || tagList.size() == 0 || listData.size() > 1);
                    if (tagList != null && tagList.size() != 0) {
                        TagFlowLayout flowLayout = holder.getView(R.id.flow);
                        setTagData(flowLayout, tagList);
                    }
                    Glide.with(getContext())
                            .load(shipBean.getGoodsPic())
                            .error(R.mipmap.ic_order_box)//失败图片
                            .error(R.mipmap.ic_order_box)
                            .into((ImageView) holder.getView(R.id.iv_box));
                    metting = remark;

                    // The single-package layout uses tv_money and tv_money_title. Both are hidden
                    // when refundAmount is 0.
                    holder.setGone(R.id.tv_money, refundAmount != 0 ? false : true);
                    holder.setGone(R.id.tv_money_title, refundAmount != 0 ? false : true);
                    holder.setText(R.id.tv_money, "¥"+data.getTotalAmount());
                } else if (listSize > 3) {
                    holder.setText(R.id.tv_pkg_count_1, String.format(getContext().getString(R.string.order_tips_181), listData.size() + ""));
                    holder.setGone(R.id.flow, true);
                    ImageView[] imageViews = new ImageView[]{holder.getView(R.id.iv_2_box1),
                            holder.getView(R.id.iv_2_box2), holder.getView(R.id.iv_2_box3), holder.getView(R.id.iv_2_box4)};
                    int minSize = Math.min(4, listData.size());
                    for (int i = 0; i < minSize; i++) {
                        GoodsByOrder shipBean = (GoodsByOrder) listData.get(i);
                        Glide.with(getContext())
                                .load(shipBean.getGoodsPic())
                                .error(R.mipmap.ic_order_box)//失败图片
                                .error(R.mipmap.ic_order_box)
                                .into(imageViews[i]);
                    }
                    holder.setVisible(R.id.iv_2_box4_bg, listSize > 4 ? true : false);
                    // The four-plus layout has its own _3 money views, gated by the same
                    // refundAmount test.
                    holder.setGone(R.id.tv_money_3, refundAmount != 0 ? false : true);
                    holder.setGone(R.id.tv_money_title_3, refundAmount != 0 ? false : true);
                    holder.setText(R.id.tv_money_3, "¥"+data.getTotalAmount());
                } else if (listSize > 1) {
                    holder.setText(R.id.tv_pkg_count, String.format(getContext().getString(R.string.order_tips_181), listData.size() + ""));
                    holder.setGone(R.id.flow, true);
                    ImageView[] imageViews = new ImageView[]{holder.getView(R.id.iv_box1),
                            holder.getView(R.id.iv_box2), holder.getView(R.id.iv_box3)};
                    for (int i = 0; i < listData.size(); i++) {
                        GoodsByOrder shipBean = (GoodsByOrder) listData.get(i);
                        Glide.with(getContext())
                                .load(shipBean.getGoodsPic())
                                .error(R.mipmap.ic_order_box)//失败图片
                                .error(R.mipmap.ic_order_box)
                                .into(imageViews[i]);
                    }
                    holder.setGone(R.id.iv_box3, listSize < 3);

                    // The two-or-three layout uses the _2 money views.
                    holder.setGone(R.id.tv_money_2, refundAmount != 0 ? false : true);
                    holder.setGone(R.id.tv_money_title_2, refundAmount != 0 ? false : true);
                    holder.setText(R.id.tv_money_2, "¥"+data.getTotalAmount());
                }
            } else {
                holder.setGone(R.id.cl_item_1, false);
                holder.setGone(R.id.cl_item_2, true);
                holder.setGone(R.id.cl_item_3, true);
                express = getContext().getString(R.string.order_tips_171);
                holder.setImageResource(R.id.iv_box, R.mipmap.ic_order_box);
                holder.setGone(R.id.flow, true);
                countStr = "";
            }
            if (listData == null || listData.size() == 0 || listData.size() == 1) {
                holder.setText(R.id.tv_express, express);
                holder.setText(R.id.tv_remark, TextUtils.isEmpty(metting) ? "无备注信息" : metting);
                holder.setText(R.id.tv_count, countStr);
            }
            TextView tv_btn1 = holder.getView(R.id.tv_btn1);
            TextView tv_btn2 = holder.getView(R.id.tv_btn2);

            tv_btn1.setVisibility(View.GONE);
            tv_btn2.setVisibility(View.GONE);
            List<String> buttonList = data.getButtonList();
            boolean isShow = false;
            if (buttonList != null && buttonList.size() != 0) {
                // 确认收货 (confirm receipt) is moved to the front, so it takes tv_btn1 whenever it
                // survives the filter. remove() and add(0, …) act on the list object that
                // getButtonList() returned, and remove() drops only its first occurrence.
                if (buttonList.contains("确认收货")){
                    if (buttonList.indexOf("确认收货")!=0){
                        buttonList.remove("确认收货");
                        buttonList.add(0,"确认收货");
                    }
                }
                int index = 0;
                for (int i = 0; i < buttonList.size(); i++) {
                    String s = buttonList.get(i);
                    if (!s.contains("待确认") && !s.contains("需确认") && !s.contains("包裹详情") && !s.contains("立即补款") && !s.contains("查看订单")) {
                        int grayBtnType = 0;
                        // Labels containing 收货 (receipt), 发表评价 or 提交评价 (post or submit review) get
                        // the primary style; all others get the grey border style.
                        if (s.contains("收货") ||s.contains("发表评价")|| s.contains("提交评价")) {
                            grayBtnType = 1;
                        }
                        if (index < buttonList.size() && index < 2) {
                            if (index == 0) {
                                tv_btn1.setBackgroundResource(grayBtnType == 0 ? R.drawable.shape_common_btn_grey_border_bg : R.drawable.shape_common_btn_bg_2);
                                tv_btn1.setTextColor(getContext().getColor(grayBtnType == 0 ? R.color.colorText3 : R.color.colorPrimary));
                                tv_btn1.setVisibility(View.VISIBLE);
                                tv_btn1.setText(s);
                                tv_btn1.setTag(buttonList.get(i));
                            } else if (index == 1) {
                                tv_btn2.setBackgroundResource(grayBtnType == 0 ? R.drawable.shape_common_btn_grey_border_bg : R.drawable.shape_common_btn_bg_2);
                                tv_btn2.setTextColor(getContext().getColor(grayBtnType == 0 ? R.color.colorText3 : R.color.colorPrimary));
                                tv_btn2.setVisibility(View.VISIBLE);
                                tv_btn2.setText(s);
                                tv_btn2.setTag(buttonList.get(i));
                            }
                            index++;
                        }
                        isShow = true;
                    }
                }
            }
            holder.setGone(R.id.rl_btn, !isShow);
            holder.setGone(R.id.line2, !isShow);
            boolean isWarning = false;
            if (buttonList != null && buttonList.contains("需确认") || buttonList != null && buttonList.contains("立即补款")) {
                isWarning = true;
            }
            if (!isWarning && data.getWaitingReply().equals("1")) {
                isWarning = true;
            }
            if (!isWarning && data.getHasUnHandleTab() == 1) {
                isWarning = true;
            }
            // Unlike pay rows, there is no canPay case, so the bar shows only for a warning.
            holder.setGone(R.id.rl_waring, !isWarning);
            if (isWarning) {
                // The order difference is read only when a warning shows, and it replaces the
                // default warning and action texts.
                OrderPendingPay.OrderInfo info = data.getOrderDifference();
                if (info != null) {
                    holder.setText(R.id.tv_waring, String.format(getContext().getString(R.string.order_tips_175), info.getOrderAmount()));
                    holder.setText(R.id.tv_go_enter, R.string.order_tips_176);
                } else {
                    holder.setText(R.id.tv_waring, data.getHasUnHandleTab() == 1 ? R.string.order_tips_139 : R.string.order_tips_11);
                    holder.setText(R.id.tv_go_enter, R.string.order_tips_12);
                }
            }
           /*箭头*/
            holder.setVisible(R.id.iv_arrow, data.getHasUnHandleTab() != 1);
            holder.setVisible(R.id.tv_go_enter, data.getHasUnHandleTab() != 1);
        }
    }

    /**
     * 标签
     */
    private void setTagData(TagFlowLayout flowLayout, List<GoodsTag> mTagData) {
        // Returns without touching the layout when the layout is null or there are no tags.
        // Otherwise it builds a new OrderGoodsTagAdapter over the tags on each call.
        if (flowLayout == null || mTagData == null || mTagData.size() == 0) {
            return;
        }

        OrderGoodsTagAdapter groupTagAdapter = new OrderGoodsTagAdapter(getContext(), mTagData);
        flowLayout.setAdapter(groupTagAdapter);
        // The maximum select count is set to 0 after the adapter is attached.
        flowLayout.setMaxSelectCount(0);
    }


}
