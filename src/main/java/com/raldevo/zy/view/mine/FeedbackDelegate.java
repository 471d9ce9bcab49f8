/*
 * Drives the feedback screen. Callers read the typed feedback text and contact details through its
 * getters. setAdapter lays out an attached-picture list as a four-column grid with horizontal
 * spacing.
 */
package com.raldevo.zy.view.mine;

import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raldevo.zy.R;
import com.raldevo.zy.view.base.AppDelegate;
import com.raldevo.zy.view.widget.decoration.SpaceDecoration;

public class FeedbackDelegate extends AppDelegate {
    @Override
    public int getRootLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public TextView getTitleView() {
        return get(R.id.tv_title);
    }

    @Override
    public Toolbar getToolbar() {
        return get(R.id.toolbar);
    }

    /**
     * 获取输入的内容
     * @return 输入的内容
     */
    public String getInputText(){
        return getViewText(R.id.et_feedback);
    }

    /**
     * 获取联系方式
     * @return 联系方式
     */
    public String getContactText(){
        return getViewText(R.id.et_contact);
    }

    /**
     * 设置适配器
     * @param adapter 适配器
     */
    public void setAdapter(BaseQuickAdapter adapter){
        RecyclerView recyclerView = get(R.id.rv_pic);
        // A fresh four-column grid manager is built on every call and always set below, even when
        // the decoration step is skipped.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),4);
        // Only the first call adds spacing; later calls reuse the existing decoration, so the gaps
        // are not added twice.
        if (recyclerView.getItemDecorationCount() == 0){
            recyclerView.addItemDecoration(new SpaceDecoration(
                    new int[]{
                            (int)getActivity().getResources().getDimension(R.dimen.dp_4),
                            0,
                            (int)getActivity().getResources().getDimension(R.dimen.dp_4),
                            0}
            ));
        }
        // The layout manager must be set before the list can lay out the adapter's items.
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
    }
}
