/*
 * Shows the user's coupons split into three tabs. init starts query, which shows a loading state
 * and fetches the coupon list. It sorts each item by its status text into unused, used and expired
 * lists and builds one CouponListFragmentPresenter per list inside a pager. After a failure, the
 * loading view's reload action repeats the same query. When a coupon list tab launches the order
 * screen with request code 100, onActivityResult passes its result code on to this screen's caller
 * and either closes or reopens this screen.
 */
package com.raldevo.zy.presenter.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.raldevo.zy.R;
import com.raldevo.zy.bean.base.BaseResponse;
import com.raldevo.zy.bean.mine.Coupon;
import com.raldevo.zy.common.adapter.PagerFragmentPageAdapter;
import com.raldevo.zy.common.net.rx.RxHelper;
import com.raldevo.zy.common.net.subscriber.DefaultSubscriber;
import com.raldevo.zy.presenter.base.ActivityPresenter;
import com.raldevo.zy.presenter.home.ArticleDetailActivityPresenter;
import com.raldevo.zy.view.mine.CouponDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券
 */
public class CouponActivityPresenter extends ActivityPresenter<CouponDelegate> {
    @Override
    protected Class<CouponDelegate> getDelegateClass() {
        return CouponDelegate.class;
    }

    @Override
    protected void init() {
        super.init();
        query();
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // Reloading from the error state calls query again, which rebuilds the pager from scratch.
        viewDelegate.getLoadingView().setClickReloadListener(this::query);
        viewDelegate.setOnClickListener((v)->{
            // Opens the article screen with the fixed id "996", passed as given.
            if(v.getId() == R.id.tv_right)
                ArticleDetailActivityPresenter.startThis(CouponActivityPresenter.this , "996");
        } , R.id.tv_right);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is the code CouponListFragmentPresenter uses when it starts
        // OrderActivityPresenter through this activity.
        if(requestCode == 100){
            // The result code is forwarded first, so whoever opened this screen receives it after
            // finish.
            setResult(resultCode);
            if(resultCode == 100){
                finish();
            }else{
                // Any result other than 100 closes this instance and starts a new
                // CouponActivityPresenter, whose init queries the list again. For example, a
                // result of 0 leads to a fresh load.
                finish();
                startActivity(new Intent(this , CouponActivityPresenter.class));
            }
        }
    }

    private void query() {
        viewDelegate.getLoadingView().showByLoading();
        addDisposable(apiService.queryCouponList()
                .compose(RxHelper.scheduler())
                .subscribeWith(new DefaultSubscriber<BaseResponse<Coupon>>() {
                    @Override
                    public void onNext(BaseResponse<Coupon> couponBaseResponse) {
                        super.onNext(couponBaseResponse);
                        // A response that is not successful is shown as a network error, the same
                        // as a thrown failure in onError.
                        if (couponBaseResponse.isSuccess()) {
                            viewDelegate.getLoadingView().hide();
                            Coupon data = couponBaseResponse.getData();
                            // Null data means there is nothing to show, so the no-coupon view is
                            // shown and no pager is built.
                            if (data == null) {
                                viewDelegate.showErrorByNoCoupon();
                                return;
                            }
                            List<Coupon.CouponItem> bonus = data.getBonus();
                            ArrayList<Coupon.CouponItem> unUser = new ArrayList<>();
                            ArrayList<Coupon.CouponItem> expire = new ArrayList<>();
                            ArrayList<Coupon.CouponItem> Used = new ArrayList<>();
                            // Items are sorted by exact status text. An item whose status matches
                            // none of the three strings ends up in no tab.
                            for (Coupon.CouponItem couponItem : bonus) {
                                if (TextUtils.equals("未使用" , couponItem.getStatus())) {
                                    unUser.add(couponItem);
                                } else if(TextUtils.equals("已过期", couponItem.getStatus())){
                                    expire.add(couponItem);
                                }else if(TextUtils.equals("已使用", couponItem.getStatus())){
                                    Used.add(couponItem);
                                }
                            }
                            // Tab order is unused, used, expired, and the index passed to
                            // getFragment follows it: 0 unused, 1 used, 2 expired. This matches
                            // the order of the three titles below.
                            List fragments = new ArrayList<>();
                            fragments.add(getFragment(0, unUser));
                            fragments.add(getFragment(1, Used));
                            fragments.add(getFragment(2, expire));
                            List<String> titles = new ArrayList<>();
                            titles.add(getString(R.string.mine_tips_61));
                            titles.add(getString(R.string.mine_tips_144));
                            titles.add(getString(R.string.mine_tips_62));

                            PagerFragmentPageAdapter pageAdapter = new PagerFragmentPageAdapter(getSupportFragmentManager() , 0);
                            pageAdapter.setFragments(fragments , titles);
                            viewDelegate.initPager(pageAdapter);
                        } else {
                            viewDelegate.getLoadingView().showByNetError();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        viewDelegate.getLoadingView().showByNetError();
                    }
                })
        );
    }

    /**
     * Builds a list fragment whose arguments carry the tab index under "type" and the items under
     * "data"; CouponListFragmentPresenter reads both keys back in its init. An empty list is still
     * passed, and the fragment then shows its own no-coupon view.
     */
    private CouponListFragmentPresenter getFragment(int index, ArrayList<Coupon.CouponItem> data) {
        CouponListFragmentPresenter presenter = new CouponListFragmentPresenter();
        Bundle bundle = new Bundle();
        bundle.putInt("type" , index);
        bundle.putParcelableArrayList("data" , data);
        presenter.setArguments(bundle);
        return presenter;
    }

    @Override
    protected int getTitleTextId() {
        return R.string.mine_tips_60;
    }
}
