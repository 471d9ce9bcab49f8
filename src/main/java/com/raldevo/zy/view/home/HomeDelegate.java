/*
 * Wires the home screen's views to data and adapters supplied by the caller: a list under a
 * collapsing app bar, an auto-rotating banner, four icon shortcuts, an unread badge and a loading
 * view. scrollToTop and setScrollListener act on the same app bar, one resetting its offset and
 * the other observing it.
 */
package com.raldevo.zy.view.home;

import android.view.View;
import android.widget.ImageView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.raldevo.zy.R;
import com.raldevo.zy.common.listener.AppBarStateChangeListener;
import com.raldevo.zy.iface.ILoadingView;
import com.raldevo.zy.view.base.AppDelegate;
import com.raldevo.zy.view.widget.CustomRectangleIndicator;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;

public class HomeDelegate extends AppDelegate {
    @Override
    public void initWidget() {
        super.initWidget();
    }

    @Override
    public ILoadingView getLoadingView() {
        return get(R.id.loading_view);
    }

    /**
     * INVISIBLE rather than GONE keeps the badge's space, so hiding it does not shift neighbouring
     * views.
     */
    public void showUnRead(boolean show){
        setViewVisibility(R.id.iv_home_unread, show ? View.VISIBLE : View.INVISIBLE);
    }

    public void scrollToTop(){
        // The cast assumes the app bar sits directly in a CoordinatorLayout; otherwise a
        // ClassCastException is thrown.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) get(R.id.appbar).getLayoutParams();
        RecyclerView rvList = get(R.id.rv_list);
        rvList.scrollToPosition(0);
        // Scrolling the list alone would leave a collapsed bar collapsed; offset 0 expands it.
        // Without an AppBarLayout.Behavior only the list moves.
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
        if(behavior instanceof AppBarLayout.Behavior){
            AppBarLayout.Behavior appBarBehavior = (AppBarLayout.Behavior) behavior;
            appBarBehavior.setTopAndBottomOffset(0);
        }
    }

    public void setScrollListener(AppBarStateChangeListener listener){
        AppBarLayout appBarLayout = get(R.id.appbar);
        appBarLayout.addOnOffsetChangedListener(listener);
    }

    public void setAdapter(BaseQuickAdapter adapter){
        RecyclerView recyclerView = get(R.id.rv_list);
        // A new vertical LinearLayoutManager is created on every call, replacing any earlier one.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    public void setBannerContent(BannerAdapter adapter){
        Banner banner = get(R.id.banner);
        // The activity must be a LifecycleOwner for this cast so the banner can observe its
        // lifecycle; pages rotate every 7000 ms.
        banner.addBannerLifecycleObserver((LifecycleOwner) getActivity())//添加观察者
                .setAdapter(adapter)
                .setLoopTime(7000)
                .setIndicator(new CustomRectangleIndicator(getActivity()));
    }

    /**
     * Maps a zero-based index to one of the four icon slots and returns that slot's container id;
     * for example index 2 fills slot 3 and returns R.id.ll_3. Any index outside 0–3 changes
     * nothing and returns 0.
     */
    public int setIconByIndex(int index, String icon, String title){
        int result = 0;
        switch (index){
            case 0:
                result = setIcon1(icon, title, true);
                break;
            case 1:
                result = setIcon2(icon, title, true);
                break;
            case 2:
                result = setIcon3(icon, title, true);
                break;
            case 3:
                result = setIcon4(icon, title, true);
                break;
        }
        return result;
    }

    /**
     * All four setIcon methods follow one shape: set the container's visibility, load the icon
     * with Glide into the slot's image, set the title and return the container id.
     */
    public int setIcon1(String icon, String title, boolean show){
        setViewVisibility(R.id.ll_1, show ? View.VISIBLE : View.INVISIBLE);
        Glide.with((FragmentActivity)getActivity()).load(icon).into((ImageView) get(R.id.iv_1));
        setViewText(R.id.tv_1, title);
        return R.id.ll_1;
    }

    public int setIcon2(String icon, String title, boolean show){
        setViewVisibility(R.id.ll_2, show ? View.VISIBLE : View.INVISIBLE);
        Glide.with((FragmentActivity)getActivity()).load(icon).into((ImageView) get(R.id.iv_2));
        setViewText(R.id.tv_2, title);
        return R.id.ll_2;
    }

    public int setIcon3(String icon, String title, boolean show){
        setViewVisibility(R.id.ll_3, show ? View.VISIBLE : View.INVISIBLE);
        Glide.with((FragmentActivity)getActivity()).load(icon).into((ImageView) get(R.id.iv_3));
        setViewText(R.id.tv_3, title);
        return R.id.ll_3;
    }

    public int setIcon4(String icon, String title, boolean show){
        setViewVisibility(R.id.ll_4, show ? View.VISIBLE : View.INVISIBLE);
        Glide.with((FragmentActivity)getActivity()).load(icon).into((ImageView) get(R.id.iv_4));
        setViewText(R.id.tv_4, title);
        return R.id.ll_4;
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_home;
    }
}
