/*
 * Loads the withdraw configuration, shows the balance it carries and hosts two withdraw fragments,
 * auto and manual, in a pager. A load with show true builds both fragments with the config as
 * their arguments. setTabs with show false instead pushes a new config into the fragments that
 * already exist. The two public finishing methods report back to the balance screen: RESULT_OK
 * makes it reload, and 101 makes it reload and reopen this screen while balance remains.
 */
package com.raldevo.zy.presenter.mine.balance;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.raldevo.zy.R;
import com.raldevo.zy.bean.base.BaseResponse;
import com.raldevo.zy.bean.money.WithdrawConfig;
import com.raldevo.zy.common.adapter.PagerFragmentPageAdapter;
import com.raldevo.zy.common.net.rx.RxHelper;
import com.raldevo.zy.common.net.subscriber.DefaultSubscriber;
import com.raldevo.zy.presenter.base.ActivityPresenter;
import com.raldevo.zy.view.mine.balance.WithdrawBalanceDelegate;

import java.util.ArrayList;
import java.util.List;

public class WithdrawBalanceActivityPresenter extends ActivityPresenter<WithdrawBalanceDelegate> {

    /**
     * These fragment references are kept so setTabs can refresh them in place. They stay null
     * until a show-true load succeeds.
     */
    private AutoWithdrawFragmentPresenter autoWithdrawFragmentPresenter;
    private ManualWithdrawFragmentPresenter manualWithdrawFragmentPresenter;

    @Override
    protected Class<WithdrawBalanceDelegate> getDelegateClass() {
        return WithdrawBalanceDelegate.class;
    }

    @Override
    protected void init() {
        super.init();
        query(true);
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();

        // Reload passes show true, so a success builds a new pager with new fragments.
        viewDelegate.getLoadingView().setClickReloadListener(() -> query(true));
        // The right-hand title button opens the withdraw history list.
        viewDelegate.setOnClickListener(view ->
                startActivity(new Intent(this, WithdrawHistoryActivityPresenter.class)), R.id.tv_right);

    }

    /**
     * Finishing with RESULT_OK makes UserBalanceActivityPresenter reload its balance and records
     * from page 1.
     */
    public void onBackHomeAndRefresh() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Result 101 makes the balance screen reload and reopen this screen if its stored balance is
     * above 0.
     */
    public void onRefresh() {
        setResult(101);
        finish();
    }

    /**
     * show true shows the loading view and builds the pager on success; show false updates the
     * existing fragments.
     */
    private void query(boolean show) {
        if (show) {
            viewDelegate.getLoadingView().showByLoading();
        }
        addDisposable(apiService.withdrawConfig()
                .compose(RxHelper.scheduler())
                .subscribeWith(new DefaultSubscriber<BaseResponse<WithdrawConfig>>() {
                    @Override
                    public void onNext(BaseResponse<WithdrawConfig> response) {
                        super.onNext(response);
                        if (response.isSuccess()) {
                            if (show) {
                                viewDelegate.getLoadingView().hide();
                            }
                            WithdrawConfig data = response.getData();
                            // A successful response with null data changes nothing and leaves the
                            // loading view hidden.
                            if (data != null) {
                                viewDelegate.setBalance(data.getUserMoney());
                                setTabs(data, show);
                            }
                        } else {
                            // Any failure replaces the screen with the network-error view,
                            // whatever show is.
                            viewDelegate.getLoadingView().showByNetError();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        viewDelegate.getLoadingView().showByNetError();
                    }
                }));
    }

    private void setTabs(WithdrawConfig config, boolean show) {
        // This refresh path needs both fragment fields set by an earlier show-true load; it also
        // scrolls the view back to the top.
        if (!show) {
            autoWithdrawFragmentPresenter.onRefresh(config);
            manualWithdrawFragmentPresenter.onRefresh(config);
            viewDelegate.gotoTop();
            return;
        }
        // Both fragments receive the same Bundle, holding the config under the key "data".
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", config);
        autoWithdrawFragmentPresenter = new AutoWithdrawFragmentPresenter();
        autoWithdrawFragmentPresenter.setArguments(bundle);
        manualWithdrawFragmentPresenter = new ManualWithdrawFragmentPresenter();
        manualWithdrawFragmentPresenter.setArguments(bundle);

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(autoWithdrawFragmentPresenter);
        fragments.add(manualWithdrawFragmentPresenter);

        List<String> titleList = new ArrayList<>();
        titleList.add(getString(R.string.mine_tips_105));
        titleList.add(getString(R.string.mine_tips_106));

        // BEHAVIOR_SET_USER_VISIBLE_HINT keeps the older paging behaviour, where fragments receive
        // setUserVisibleHint calls as pages change.
        PagerFragmentPageAdapter adapter = new PagerFragmentPageAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT);
        adapter.setFragments(fragments, titleList);
        viewDelegate.initPager(adapter);
    }

    @Override
    protected int getTitleTextId() {
        return R.string.mine_tips_101;
    }

    @Override
    protected boolean isShowKeyboard() {
        return true;
    }
}
