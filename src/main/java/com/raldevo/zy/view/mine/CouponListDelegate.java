/*
 * Lays out the coupon list screen: it supplies the layout and its loading view, installs the list
 * adapter, and turns the loading view into the "no coupons" empty state.
 */
package com.raldevo.zy.view.mine;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raldevo.zy.R;
import com.raldevo.zy.iface.ILoadingView;
import com.raldevo.zy.view.base.AppDelegate;
import com.raldevo.zy.view.widget.LoadingView;
import com.raldevo.zy.view.widget.decoration.SpaceDecoration;

public class CouponListDelegate extends AppDelegate {
    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_coupon_list;
    }

    @Override
    public ILoadingView getLoadingView() {
        return get(R.id.loading_view);
    }

    /**
     * 设置适配器
     * @param adapter 适配器
     */
    public void setAdapter(BaseQuickAdapter adapter){
        RecyclerView recyclerView = get(R.id.rv_list);
        // Adds the spacing decoration only when the list has none, so calling setAdapter again
        // does not stack a second set of offsets.
        if (recyclerView.getItemDecorationCount() == 0){
            recyclerView.addItemDecoration(new SpaceDecoration(new int[]{0,0,0, (int) getActivity().getResources().getDimension(R.dimen.dp_12)}).skipLast());
        }
        recyclerView.setAdapter(adapter);
    }

    /**
     * 没有优惠卷的界面
     */
    public void showErrorByNoCoupon(){
        if (getLoadingView() != null){
            // The view with id loading_view must be a LoadingView, or this cast throws a
            // ClassCastException.
            LoadingView loadingView = (LoadingView) getLoadingView();
            loadingView.setState(LoadingView.LoadingAndErrorViewState.LOADING_FAIL);
            loadingView.setErrorImg(R.mipmap.ic_no_coupon);
            loadingView.setText(R.string.mine_tips_65);
            loadingView.show();
        }
    }
}
