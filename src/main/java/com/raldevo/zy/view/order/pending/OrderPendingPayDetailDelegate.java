/*
 * Fills the pending-payment detail screen: reason and description text, order info, goods tags, a
 * four-column picture grid, and a price container that callers rebuild from their own views.
 * tv_state is hidden at init. Unlike the other pending detail screens, setOrderInfo never changes
 * tv_count's visibility, and setAdapter does not force the picture list visible.
 */
package com.raldevo.zy.view.order.pending;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raldevo.zy.R;
import com.raldevo.zy.bean.order.GoodsTag;
import com.raldevo.zy.common.adapter.OrderGoodsTagAdapter;
import com.raldevo.zy.iface.ILoadingView;
import com.raldevo.zy.view.base.AppDelegate;
import com.raldevo.zy.view.widget.decoration.SpaceDecoration;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

/**
 * 待付款详情界面
 */
public class OrderPendingPayDetailDelegate extends AppDelegate {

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

    @Override
    public void initWidget() {
        super.initWidget();
        // INVISIBLE keeps tv_state's space in the layout while hiding it.
        setViewVisibility(R.id.tv_state, View.INVISIBLE);
    }

    public void setReasonText(String text, String desc) {
        setViewText(R.id.tv_reason, text);
        setViewText(R.id.tv_desc, desc);
    }

    public void setOrderInfo(String orderId, String expressId,
                             String remark, String content, boolean showPic) {
        setViewText(R.id.tv_order, orderId);
        setViewText(R.id.tv_express, expressId);
        setViewText(R.id.tv_remark, remark);
        setViewText(R.id.tv_count, content);
        // Only the picture label's visibility follows the flag; tv_count keeps whatever visibility
        // the layout gave it, even when content is empty.
        setViewVisibility(R.id.tv_pic, showPic ? View.VISIBLE : View.GONE);
    }

    public void setGoodTags(List<GoodsTag> tags) {
        // Empty or null tags return early, leaving the flow's previous adapter in place.
        if (tags == null || tags.size() == 0) {
            return;
        }
        TagFlowLayout tagView = get(R.id.flow);
        tagView.setAdapter(new OrderGoodsTagAdapter(getActivity(), tags));
        tagView.setMaxSelectCount(0);
    }

    public void showGoodTags(boolean show) {
        setViewVisibility(R.id.flow, show ? View.VISIBLE : View.GONE);
    }

    public void setAdapter(BaseQuickAdapter adapter) {
        RecyclerView rv = get(R.id.rv_pic);
        // Four columns per row; a new grid manager replaces the old one on each call.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 4);
        // Horizontal dp_4 spacing is added once, on the first call only.
        if (rv.getItemDecorationCount() == 0) {
            //noinspection ConstantConditions
            rv.addItemDecoration(new SpaceDecoration(new int[]{(int) getActivity().getResources().getDimension(R.dimen.dp_4), 0, (int) getActivity().getResources().getDimension(R.dimen.dp_4), 0}));
        }
        rv.setLayoutManager(manager);
        rv.setAdapter(adapter);
    }

    public void clearPriceLayout() {
        LinearLayout ll = get(R.id.ll_content);
        // Removes every child, so callers rebuild the price rows with addViewToPriceLayout
        // afterwards.
        ll.removeAllViews();
    }

    public void addViewToPriceLayout(View view) {
        LinearLayout ll = get(R.id.ll_content);
        ll.addView(view);
    }

    public void addViewToPriceLayout(View view, int index) {
        LinearLayout ll = get(R.id.ll_content);
        // index must lie between 0 and the current child count. For example, with 2 children,
        // index 2 appends the view and index 0 puts it first.
        ll.addView(view, index);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_order_pending_pay_detail;
    }
}
