/*
 * Runs the saved-address list screen: toolbar, title, loading view, the address list adapter, the
 * add-address button, and an empty state shown when no addresses exist.
 */
package com.raldevo.zy.view.mine;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raldevo.zy.R;
import com.raldevo.zy.iface.ILoadingView;
import com.raldevo.zy.view.base.AppDelegate;
import com.raldevo.zy.view.widget.LoadingView;
import com.raldevo.zy.view.widget.decoration.SpaceDecoration;

public class ReceiveAddressDelegate extends AppDelegate {
    @Override
    public int getRootLayoutId() {
        return R.layout.activity_receive_address;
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

    /**
     * 添加适配器
     * @param adapter 设置recyclerView
     */
    public void setAdapter(BaseQuickAdapter adapter){
        RecyclerView recyclerView = get(R.id.rv_list);
        // The spacing decoration is added only once, so calling setAdapter again keeps the same
        // gaps.
        if (recyclerView.getItemDecorationCount() == 0){
            // The dp_10 dimension is read in pixels and cut to an int, so 10.5px becomes 10.
            int space = (int) getActivity().getResources().getDimension(R.dimen.dp_10);
            recyclerView.addItemDecoration(new SpaceDecoration(new int[]{0,0,0,space}).skipLast());
        }
        recyclerView.setAdapter(adapter);
    }

    /**
     * 隐藏或展示添加地址的按钮
     */
    public void showBtn(boolean isShow){
        // GONE rather than INVISIBLE, so the hidden button frees its space in the layout.
        setViewVisibility(R.id.ll_add, isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 没有地址的时候显示的界面
     */
    public void showErrorByNoAddress(){
        // The loading view is reused as the empty state: it is set to the failed state with the
        // no-address image and text, then shown.
        if (getLoadingView() != null) {
            LoadingView loadingView = (LoadingView) getLoadingView();
            loadingView.setState(LoadingView.LoadingAndErrorViewState.LOADING_FAIL);
            loadingView.setErrorImg(R.mipmap.ic_address_none);
            loadingView.setText(R.string.mine_tips_146);
            loadingView.show();
        }
    }
}
