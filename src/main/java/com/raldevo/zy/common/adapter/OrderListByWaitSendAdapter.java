/*
 * Lists orders waiting to be packed, expanding each row's goods into inflated sub-views with their
 * own check boxes, and keeps a running count of checked goods against a maximum. maxCheckCount is
 * fixed in the constructor, and checkCount moves through setAllCheck, setItemCheck and the
 * per-goods click handler. Each change reports both numbers through the abstract
 * notifyOneWaitSendOrderCheckChange, and image taps go to the abstract clickGoodsImg.
 */
package com.raldevo.zy.common.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.raldevo.zy.R;
import com.raldevo.zy.bean.order.GoodsByOrder;
import com.raldevo.zy.bean.order.GoodsTag;
import com.raldevo.zy.bean.order.WaitSendOrder;
import com.raldevo.zy.common.utils.ValidateUtils;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class OrderListByWaitSendAdapter extends BaseQuickAdapter<WaitSendOrder, BaseViewHolder> {

    public OrderListByWaitSendAdapter(List<WaitSendOrder> data) {
        super(R.layout.item_order_by_wait_send, data);

        // Orders flagged by either tab field are left out, as in setAllCheck and setItemCheck. An
        // order with 2 goods plus one with no list gives 2 + 1 = 3. Only the list passed in is
        // counted, and a null list throws.
        for (WaitSendOrder d : data) {
            if (d.getHasUnHandleTab() != 1 && d.getHasTabOrder() != 1) {
                List<GoodsByOrder> goodsList = d.getItemLists();
                if (goodsList != null) {
                    maxCheckCount += goodsList.size();
                } else {
                    maxCheckCount += 1;
                }
            }
        }

        addChildClickViewIds(R.id.tv_copy, R.id.iv_check, R.id.tv_order, R.id.tv_pic, R.id.rl_waring);
    }

    /**
     * checkCount counts checked goods lines, with an order that has no goods list counting as one,
     * and is only adjusted step by step, never recounted from the data.
     */
    private int checkCount;    //选中数量
    private int maxCheckCount; //最大数量

    /**
     * Checks or clears every unflagged order and its goods, then sets checkCount directly to
     * maxCheckCount or 0 instead of counting the flags it just set.
     */
    public void setAllCheck(boolean check) {
        List<WaitSendOrder> data = getData();
        for (MultiItemEntity d : data) {
            WaitSendOrder goods = (WaitSendOrder) d;
            if (goods != null) {
                if (goods.getHasTabOrder() != 1 && goods.getHasUnHandleTab() != 1) {
                    List<GoodsByOrder> goodsList = goods.getItemLists();
                    if (goodsList != null) {
                        for (GoodsByOrder good : goodsList) {
                            good.setCheck(check);
                        }
                    }
                    goods.setCheck(check);
                }

            }
        }
        if (check) {
            checkCount = maxCheckCount;
        } else {
            checkCount = 0;
        }

        notifyOneWaitSendOrderCheckChange(maxCheckCount, checkCount);
        notifyDataSetChanged();
    }

    /**
     * Adds each order with at least one checked goods line once, thanks to the break. Orders
     * without a goods list never appear, and tab flags are not consulted.
     */
    public ArrayList<WaitSendOrder> getAllCheck() {
        ArrayList<WaitSendOrder> list = new ArrayList<>();
        List<WaitSendOrder> data = getData();
        for (MultiItemEntity d : data) {
            WaitSendOrder goods = (WaitSendOrder) d;
            if (goods != null) {
                List<GoodsByOrder> itemLists = goods.getItemLists();
                if (itemLists != null) {
                    for (GoodsByOrder item : itemLists) {
                        if (item.isCheck()) {
                            list.add(goods);
                            break;
                        }
                    }
                }
            }
        }
        return list;
    }

    public abstract void notifyOneWaitSendOrderCheckChange(int allCount, int checkCount);

    /**
     * Applies the order checkbox to the whole order; flagged orders are ignored and no
     * notification is sent.
     */
    public void setItemCheck(int position, boolean check) {
        WaitSendOrder order = getItem(position);
        if (order.getHasTabOrder() != 1 && order.getHasUnHandleTab() != 1) {
            List<GoodsByOrder> itemLists = order.getItemLists();
            int size = 1;
            if (itemLists != null) {
                size = itemLists.size();
            }
            // The count drops by the order's currently checked items and rises by its size when
            // check is true.
            int checked = order.isCheck() ? size : 0; //当前选中
            if (itemLists != null) {
                checked = 0;
                for (GoodsByOrder item : itemLists) {
                    if (item.isCheck()) {
                        checked++;
                    }
                }
            }
            // With 3 goods of which 1 is checked, checking adds 3 - 1 = 2 and unchecking subtracts
            // 1.
            checkCount += (check ? size : 0) - checked;

            if (itemLists != null) {
                for (GoodsByOrder item : itemLists) {
                    item.setCheck(check);
                }
            }
            order.setCheck(check);
            notifyOneWaitSendOrderCheckChange(maxCheckCount, checkCount);
            notifyDataSetChanged();
        }
    }

    /**
     * Clears ll_pkg first on every bind, so a recycled row keeps no goods views from an earlier
     * order.
     */
    @Override
    protected void convert(BaseViewHolder helper, WaitSendOrder goods) {
        helper.getView(R.id.iv_check).setSelected(goods.isCheck());
        helper.setText(R.id.tv_order, String.format(getContext().getString(R.string.order_tips_7),
                goods.getOrderSn()));
        helper.setText(R.id.tv_state, "待打包");

        LinearLayout linearLayout = helper.getView(R.id.ll_pkg);
        linearLayout.removeAllViews();
        List<GoodsByOrder> itemLists = goods.getItemLists();
        if (itemLists == null) {
            itemLists = new ArrayList<>();
        }

        if (itemLists.size() == 0) {
            GoodsByOrder g = new GoodsByOrder();
            g.setGoodsName(getContext().getString(R.string.order_tips_171));
        }

        // Each goods view receives this row's adapter position for its click handlers and hides
        // its divider if it is last. It shows its own checkbox only when the order has more than
        // one goods line, so a single-goods order is checked only through the order checkbox.
        for (int i = 0; i < itemLists.size(); i++) {
            GoodsByOrder g = itemLists.get(i);
            View goodsView = createPkgView(goods, g, helper.getAdapterPosition(),
                    i == itemLists.size() - 1, itemLists.size() != 1);
            linearLayout.addView(goodsView);
        }

        // The warning bar shows only when a tab flag is set. The unhandled-tab text is set second,
        // so it wins when both flags are 1, and that flag also hides the arrow and the enter link.
        helper.setGone(R.id.rl_waring, goods.getHasTabOrder() != 1 && goods.getHasUnHandleTab() != 1);
        if (goods.getHasTabOrder() == 1) {
            helper.setText(R.id.tv_waring, R.string.order_tips_11);
            helper.setText(R.id.tv_go_enter, R.string.order_tips_12);
        }

        if (goods.getHasUnHandleTab() == 1) {
            helper.setText(R.id.tv_waring, R.string.order_tips_139);
            helper.setText(R.id.tv_go_enter, R.string.order_tips_48);
        }
        helper.setVisible(R.id.iv_arrow, goods.getHasUnHandleTab() != 1);
        helper.setVisible(R.id.tv_go_enter, goods.getHasUnHandleTab() != 1);

    }


    /**
     * Inflates one goods line with no parent, wiring its picture link to clickGoodsImg and its
     * check area to toggle this single goods. Both handlers capture the goods object and row
     * position from this bind.
     */
    private View createPkgView(WaitSendOrder parent, GoodsByOrder goods, int position, boolean lastGoods, boolean isCheckShow) {
        View goodsView = LayoutInflater.from(getContext()).inflate(R.layout.item_package_goods_for_select, null, false);
        TextView tv_express = goodsView.findViewById(R.id.tv_express);
        TextView tv_remark = goodsView.findViewById(R.id.tv_remark);
        TextView tv_pic = goodsView.findViewById(R.id.tv_pic);
        TextView tv_size = goodsView.findViewById(R.id.tv_size);
        ImageView iv_box = goodsView.findViewById(R.id.iv_box);
        ImageView iv_check = goodsView.findViewById(R.id.iv_check);
        View view_click = goodsView.findViewById(R.id.view_click);
        View line = goodsView.findViewById(R.id.line);
        line.setVisibility(lastGoods ? View.GONE : View.VISIBLE);
        List<String> imageList = goods.getImageList();
        tv_pic.setVisibility(imageList == null || imageList.size() == 0 ? View.GONE : View.VISIBLE);
        tv_pic.setOnClickListener(v -> {
            List<String> imageList1 = goods.getImageList();
            clickGoodsImg(position, imageList1);
        });

        iv_check.setSelected(goods.isCheck());
        iv_check.setVisibility(isCheckShow ? View.VISIBLE : View.GONE);
        view_click.setVisibility(isCheckShow ? View.VISIBLE : View.GONE);
        view_click.setOnClickListener(v -> {
            // Taps on flagged orders do nothing; otherwise checkCount moves by one and
            // checkItemAllCheck syncs the order flag before the host gets the new counts.
            if (parent.getHasTabOrder() == 1) return;
            if (parent.getHasUnHandleTab() == 1) return;


            boolean check = goods.isCheck();
            if (check) { //当前选中
                checkCount--;
            } else {
                checkCount++;
            }
            goods.setCheck(!check);
            checkItemAllCheck(position);
            notifyOneWaitSendOrderCheckChange(maxCheckCount, checkCount);
        });


        String remark = goods.getNote();
        tv_remark.setText(TextUtils.isEmpty(remark) ? "无备注信息" : remark);

        // Here the size needs a weight strictly above 0, and a hidden size keeps its space
        // (INVISIBLE) instead of collapsing.
        if (!TextUtils.isEmpty(goods.getWeight()) && Double.parseDouble(goods.getWeight()) > 0) {
            tv_size.setText(ValidateUtils.subZeroAndDot(goods.getWeight()) + "kg/" +
                    ValidateUtils.subZeroAndDot(goods.getLength()) + "*" +
                    ValidateUtils.subZeroAndDot(goods.getWidth()) + "*" +
                    ValidateUtils.subZeroAndDot(goods.getHeight()) + "cm");
        } else {
            tv_size.setVisibility(View.INVISIBLE);
        }

        List<GoodsTag> tagList = goods.getTagList();
        TagFlowLayout flHotSearch = goodsView.findViewById(R.id.flow);
        // findViewById on the flow layout returns the layout itself, because a view matches its
        // own id.
        flHotSearch.findViewById(R.id.flow).setVisibility(tagList == null || tagList.size() == 0 ? View.GONE : View.VISIBLE);
        if (tagList != null && !tagList.isEmpty()) {
            OrderGoodsTagAdapter adapter = new OrderGoodsTagAdapter(getContext(), tagList);
            flHotSearch.setAdapter(adapter);
            flHotSearch.setMaxSelectCount(0);
        }

        String itemName = goods.getItemName();
        // Uses the item name when present, otherwise fills order_tips_8 with the shipping number,
        // or "无" when that is empty.
        tv_express.setText(TextUtils.isEmpty(itemName) ?
                String.format(getContext().getString(R.string.order_tips_8),
                        TextUtils.isEmpty(goods.getShipSn()) ? "无" : goods.getShipSn()) :
                itemName);

        Glide.with(getContext()).load(goods.getGoodsPic())
                .error(R.mipmap.ic_order_box)
                .error(R.mipmap.ic_order_box)
                .into(iv_box);
        return goodsView;
    }


    /**
     * Sets the order's flag only when every goods line is checked, so one unchecked goods clears
     * the order checkbox. Orders without a goods list are left unchanged and trigger no refresh,
     * while others rebind all rows and rebuild their goods views.
     */
    private void checkItemAllCheck(int position) {
        WaitSendOrder goods = getItem(position);
        if (goods != null) {
            List<GoodsByOrder> itemLists = goods.getItemLists();
            if (itemLists != null) {
                boolean leastOneNoCheck = false;
                for (GoodsByOrder g : itemLists) {
                    if (!g.isCheck()) {
                        leastOneNoCheck = true;
                        break;
                    }
                }
                goods.setCheck(!leastOneNoCheck);
                notifyDataSetChanged();
            }
        }
    }

    public abstract void clickGoodsImg(int position, List<String> imageList);

}
