/*
 * Lets the user pick goods sub-types from a two-level category list and returns the picks to the
 * caller. Preselected types arrive in the "data" extra, are copied into select and shown in the
 * selected area. query then loads the parents into a list and fills the tag grid from the first
 * parent's children. Picking a parent makes setChildType rebuild the tag grid, checking the
 * children already in select and limiting further checks from a budget of three. Tag clicks,
 * removal from the selected area and submit all edit or return the same select list.
 */
package com.raldevo.zy.presenter.home;

import android.content.Intent;
import android.text.TextUtils;
import android.util.ArraySet;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.raldevo.zy.R;
import com.raldevo.zy.bean.base.BaseResponse;
import com.raldevo.zy.bean.base.Page;
import com.raldevo.zy.bean.cost.GoodsType;
import com.raldevo.zy.common.adapter.SelectGoodsAdapter;
import com.raldevo.zy.common.adapter.SelectGoodsChildTypeAdapter;
import com.raldevo.zy.common.net.rx.RxHelper;
import com.raldevo.zy.common.net.subscriber.DefaultSubscriber;
import com.raldevo.zy.presenter.base.ActivityPresenter;
import com.raldevo.zy.view.home.SelectGoodsTypeDelegate;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.zhy.view.flowlayout.TagView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SelectGoodsTypeActivityPresenter extends ActivityPresenter<SelectGoodsTypeDelegate> implements OnItemClickListener, TagFlowLayout.OnTagClickListener, SelectGoodsTypeDelegate.OnChildTypeRemoveListener {

    private SelectGoodsAdapter selectGoodsAdapter;
    /**
     * Picks in selection order, returned at submit and read by each setChildType to mark checked
     * tags. remove and indexOf go by GoodsType equals.
     */
    private final ArrayList<GoodsType> select = new ArrayList<>();
    /**
     * Children of the highlighted parent; tag positions index into this list.
     */
    private List<GoodsType> subList;

    @Override
    protected Class<SelectGoodsTypeDelegate> getDelegateClass() {
        return SelectGoodsTypeDelegate.class;
    }

    @Override
    protected void init() {
        super.init();
        if (getIntent() != null) {
            // Types chosen earlier come back here, so reopening the screen restores them.
            ArrayList<GoodsType> data = getIntent().getParcelableArrayListExtra("data");
            if (data != null && data.size() != 0) {
                select.addAll(data);
                for (GoodsType goodsType : select) {
                    viewDelegate.addSelectView(goodsType);
                }
            }
        }
        query();
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        viewDelegate.setOnChildTypeRemoveListener(this);
        // Submit returns the whole select list under "data" with RESULT_OK.
        viewDelegate.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.putExtra("data", select);
            setResult(RESULT_OK, intent);
            finish();
        }, R.id.tv_submit);
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        if (selectGoodsAdapter != null) {
            GoodsType goodsType = selectGoodsAdapter.getItem(position);
            // Highlights the tapped parent and rebuilds the tag grid from its children.
            selectGoodsAdapter.setSelectId(goodsType.getId());
            selectGoodsAdapter.notifyDataSetChanged();
            //设置子类
            setChildType(goodsType.getSubList());
        }
    }

    @Override
    public boolean onTagClick(View view, int position, FlowLayout parent) {
        // Count before this click, used below to tell whether the click changed anything.
        int size = select.size();
        if (subList != null) {
            if (view instanceof TagView) {
                TagView tagView = (TagView) view;
                GoodsType goodsType = subList.get(position);
                // The tag's checked state after the click decides: checked adds the type to select
                // and the selected area, unchecked removes it from both.
                if (tagView.isChecked()) {
                    select.add(goodsType);
                    viewDelegate.addSelectView(goodsType);
                } else {
                    select.remove(goodsType);
                    viewDelegate.removeSelectView(goodsType);
                }
            }
        }
        // If the count is unchanged and already three, a hint is shown. For example, with three
        // picks a click on a fourth tag leaves the size at 3.
        if (size == select.size() && size == 3) viewDelegate.toast(R.string.home_hint_8);
        return true;
    }

    //移除商品
    @Override
    public void onRemove(GoodsType goodsType) {
        if (goodsType != null) {
            select.remove(goodsType);
            // Rebuilding the grid unchecks the removed type and recomputes the limit; it is
            // skipped until the parent list has loaded.
            if (selectGoodsAdapter != null) setChildType(subList);
        }
    }

    @Override
    protected int getTitleTextId() {
        return R.string.freight_estimate_tips_30;
    }

    //获取商品类型
    private void query() {
        viewDelegate.getLoadingView().showByLoading();
        addDisposable(apiService.getCategory()
                .compose(RxHelper.scheduler())
                .subscribeWith(new DefaultSubscriber<BaseResponse<Page<GoodsType>>>() {
                    @Override
                    public void onNext(BaseResponse<Page<GoodsType>> response) {
                        super.onNext(response);
                        if (response.isSuccess()) {
                            viewDelegate.getLoadingView().hide();
                            // Only the first successful load builds the adapter; later successful
                            // responses are ignored.
                            if (selectGoodsAdapter == null) {
                                Page<GoodsType> goodsTypePage = response.getData();
                                if (goodsTypePage == null) {
                                    viewDelegate.getLoadingView().showByNetError();
                                    return;
                                }
                                List<GoodsType> data = goodsTypePage.getLists();
                                // An empty list leaves the screen with neither adapter nor error
                                // view.
                                if (data == null || data.size() == 0) return;
                                selectGoodsAdapter = new SelectGoodsAdapter(data);
                                // The first parent starts highlighted and its children fill the
                                // grid.
                                selectGoodsAdapter.setSelectId(data.get(0).getId());
                                selectGoodsAdapter.setOnItemClickListener(SelectGoodsTypeActivityPresenter.this);
                                viewDelegate.setAdapter(selectGoodsAdapter);
                                //设置子类
                                setChildType(data.get(0).getSubList());
                            }
                        } else viewDelegate.getLoadingView().showByNetError();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        viewDelegate.getLoadingView().showByNetError();
                    }
                }));
    }

    //设置子类
    private void setChildType(List<GoodsType> subList) {
        this.subList = subList;
        SelectGoodsChildTypeAdapter tagAdapter = new SelectGoodsChildTypeAdapter(this, subList);

        //设置选中项
        Set<Integer> set = new ArraySet<>();
        for (GoodsType val : select) {
            // Picks from other parents get -1 and stay unchecked here.
            int index = this.subList.indexOf(val);
            if (index != -1) set.add(index);
        }
        if (set.size() != 0) tagAdapter.setSelectedList(set);
        //设置标签可选数量
        boolean correct = TextUtils.equals(selectGoodsAdapter.getSelectType().getTitle(), "违禁品");
        // Otherwise the limit is the remaining budget plus the picks already in this group. For
        // example, 2 picks with 1 here gives max(0, 3-2)+1 = 2, so one more tag can be checked; 3
        // picks all elsewhere give 0+0 = 0.
        int max = !correct ? Math.max(0, 3 - select.size()) + set.size() : 0;
        viewDelegate.setTagData(tagAdapter, max, this);
    }
}
