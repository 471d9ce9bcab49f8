/*
 * Manages the goods-type picker: a TagFlowLayout of selectable types and a strip of removable
 * chips for picked types. Chips are added by addSelectView and keyed by the goods type's id in
 * their view tag; removeSelectView finds a chip by that tag, removes it, notifies the
 * OnChildTypeRemoveListener and hides the strip once only its first, fixed child remains.
 */
package com.raldevo.zy.view.home;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raldevo.zy.R;
import com.raldevo.zy.bean.cost.GoodsType;
import com.raldevo.zy.iface.ILoadingView;
import com.raldevo.zy.view.base.AppDelegate;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

public class SelectGoodsTypeDelegate extends AppDelegate {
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

    /**
     * Called only when a matching chip was actually removed, after its view is gone.
     */
    private OnChildTypeRemoveListener onChildTypeRemoveListener;
    public void setOnChildTypeRemoveListener(OnChildTypeRemoveListener onChildTypeRemoveListener) {
        this.onChildTypeRemoveListener = onChildTypeRemoveListener;
    }

    public interface OnChildTypeRemoveListener{
        void onRemove(GoodsType goodsType);
    }

    public void setAdapter(BaseQuickAdapter adapter){
        RecyclerView recyclerView = get(R.id.rv_list);
        recyclerView.setAdapter(adapter);
    }

    public void setTagData(TagAdapter<GoodsType> adapter, int maxSelectCount, TagFlowLayout.OnTagClickListener onTagClickListener){
        TagFlowLayout tagFlowLayout = get(R.id.tag);
        tagFlowLayout.setMaxSelectCount(maxSelectCount);
        tagFlowLayout.setOnTagClickListener(onTagClickListener);
        tagFlowLayout.setAdapter(adapter);
    }

    public void showSelectLayout(boolean show){
        setViewVisibility(R.id.hs_select, show ? View.VISIBLE : View.GONE);
    }

    public void addSelectView(GoodsType goodsType){
        // Inflated without a parent, so the chip's root layout attributes are dropped and addView
        // gives it LinearLayout defaults; duplicates are not checked, so the same type added twice
        // yields two chips.
        View child = LayoutInflater.from(getActivity()).inflate(R.layout.item_goods_type_select_small, null, false);
        ((TextView)child.findViewById(R.id.tv_name)).setText(goodsType.getTitle());
        child.setTag(goodsType.getId());
        child.findViewById(R.id.iv_remove).setOnClickListener(v -> removeSelectView(goodsType));
        LinearLayout parent = get(R.id.ll_select);
        parent.addView(child);
        showSelectLayout(true);
    }

    public void removeSelectView(GoodsType goodsType){
        LinearLayout parent = get(R.id.ll_select);
        int remove = -1;
        // Index 0 is a fixed child and is never matched; if two chips share an id, the last one is
        // removed.
        for(int i =1;i <parent.getChildCount();i ++){
            View view = parent.getChildAt(i);
            if(view.getTag().equals(goodsType.getId())){
                remove = i;
            }
        }
        if(remove != -1){
            parent.removeViewAt(remove);
            if(this.onChildTypeRemoveListener != null){
                onChildTypeRemoveListener.onRemove(goodsType);
            }
        }
        // Runs even when nothing matched, so the strip is hidden whenever only the fixed child is
        // left.
        if(parent.getChildCount() == 1){
            showSelectLayout(false);
        }
    }

    /**
     * Clears every chip after index 0 without notifying the listener or hiding the strip.
     */
    public void removeAllSelectView(){
        LinearLayout parent = get(R.id.ll_select);
        if(parent.getChildCount() > 1){
            parent.removeViews(1, parent.getChildCount() - 1);
        }
    }

    public int getSelectCount(){
        // Counts tags selected in the flow layout, not chips in the strip.
        TagFlowLayout tagFlowLayout = get(R.id.tag);
        return tagFlowLayout.getSelectedList().size();
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_select_goods_type;
    }
}
