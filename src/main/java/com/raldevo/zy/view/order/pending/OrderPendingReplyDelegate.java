/*
 * Fills the pending-reply detail screen: reply text, warning text, order info with a conditional
 * count line, goods tags and a horizontal picture strip. tv_state is hidden at init. Its order
 * info, tag and picture methods behave like those of the pending detail screen, but it has no
 * input field to read.
 */
package com.raldevo.zy.view.order.pending;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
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
 * 未回复详情界面
 */
public class OrderPendingReplyDelegate extends AppDelegate {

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
        // INVISIBLE rather than GONE, so the hidden tv_state still reserves its space.
        setViewVisibility(R.id.tv_state, View.INVISIBLE);
    }

    public void setReplyText(String text) {
        setViewText(R.id.tv_reply, text);
    }

    public void setWaringText(String text) {
        setViewText(R.id.tv_msg, text);
    }

    public void setOrderInfo(String orderId, String expressId,
                             String remark, String content, boolean showPic) {
        setViewText(R.id.tv_order, orderId);
        setViewText(R.id.tv_express, expressId);
        setViewText(R.id.tv_remark, remark);
        setViewText(R.id.tv_count, content);
        setViewVisibility(R.id.tv_pic, showPic ? View.VISIBLE : View.GONE);
        // The count line is hidden, not removed, when content is null or empty.
        setViewVisibility(R.id.tv_count, TextUtils.isEmpty(content) ? View.INVISIBLE : View.VISIBLE);
    }

    public void setGoodTags(List<GoodsTag> tags) {
        // With no tags nothing is changed, so tags from an earlier call remain.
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
        // The picture strip is shown as soon as an adapter arrives.
        rv.setVisibility(View.VISIBLE);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(RecyclerView.HORIZONTAL);
        // Guarded so that repeated calls keep a single dp_4 decoration while the adapter and
        // horizontal manager are replaced.
        if (rv.getItemDecorationCount() == 0) {
            //noinspection ConstantConditions
            rv.addItemDecoration(new SpaceDecoration(new int[]{(int) getActivity().getResources().getDimension(R.dimen.dp_4), 0, (int) getActivity().getResources().getDimension(R.dimen.dp_4), 0}));
        }
        rv.setLayoutManager(manager);
        rv.setAdapter(adapter);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_order_pending_reply;
    }
}
