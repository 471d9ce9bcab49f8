/*
 * Hosts a three-tab message pager (system, order, pending) and offers one action that marks all
 * messages read. init builds the fragments and adapter and hands them to the delegate, keeping
 * references to the first two tabs. After a successful allRead call, those two tabs' badges are
 * set to "0" and both fragments are reloaded. setUnread is public so badge counts can be pushed in
 * from elsewhere.
 */
package com.raldevo.zy.presenter.home.msg;

import android.util.ArrayMap;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.raldevo.zy.R;
import com.raldevo.zy.bean.base.BaseResponse;
import com.raldevo.zy.common.adapter.PagerFragmentPageAdapter;
import com.raldevo.zy.common.net.rx.RxHelper;
import com.raldevo.zy.common.net.subscriber.DefaultSubscriber;
import com.raldevo.zy.common.utils.RouteUtils;
import com.raldevo.zy.common.utils.SystemUtils;
import com.raldevo.zy.presenter.base.ActivityPresenter;
import com.raldevo.zy.view.home.msg.MessageCenterDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心
 */

public class MessageCenterActivityPresenter extends ActivityPresenter<MessageCenterDelegate> {

    /**
     * These two fragments are kept so allRead can reload them; the pending fragment gets no
     * reference and is never reloaded from here.
     */
    private MessageSystemFragmentPresenter messageSystemFragmentPresenter;
    private MessageOrderFragmentPresenter messageOrderFragmentPresenter;

    @Override
    protected Class<MessageCenterDelegate> getDelegateClass() {
        return MessageCenterDelegate.class;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // One listener serves all six ids. Any id not matched above, which here means tv_2 or
        // iv_2, opens system settings.
        viewDelegate.setOnClickListener(v -> {
            if (v.getId() == R.id.tv_right) {
                allRead();
            } else if (v.getId() == R.id.cl_tab_1) {
                // Tab indices 0, 1 and 2 follow the order the fragments are added in init.
                viewDelegate.setCurrentItem(0);
            } else if (v.getId() == R.id.cl_tab_2) {
                viewDelegate.setCurrentItem(1);
            } else if (v.getId() == R.id.cl_tab_3) {
                viewDelegate.setCurrentItem(2);
            } else {
                RouteUtils.goSetting(this);
            }
        }, R.id.tv_right
                , R.id.tv_2
                , R.id.iv_2
                , R.id.cl_tab_1
                , R.id.cl_tab_2
                , R.id.cl_tab_3
        );
    }

    @Override
    protected void init() {
        super.init();
        // The notification tip is shown only when app notifications are disabled, and the tv_2 and
        // iv_2 clicks lead to settings.
        viewDelegate.showNoticeTips(!SystemUtils.isNotificationEnabled(this));
        List<Fragment> fragmentPresenters = new ArrayList<>();
        // Each assignment happens inside add, so the fields and the list hold the same instances.
        fragmentPresenters.add(messageSystemFragmentPresenter = new MessageSystemFragmentPresenter());
        fragmentPresenters.add(messageOrderFragmentPresenter = new MessageOrderFragmentPresenter());
        fragmentPresenters.add(new MessagePendingFragmentPresenter());

        // With BEHAVIOR_SET_USER_VISIBLE_HINT, the adapter calls setUserVisibleHint on the
        // fragments as pages change.
        PagerFragmentPageAdapter adapter = new PagerFragmentPageAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT);
        // The titles list is empty, so the adapter receives no page titles.
        adapter.setFragments(fragmentPresenters, new ArrayList<>());
        viewDelegate.initPager(adapter);
    }

    private void allRead() {
        addDisposable(apiService.setAllRead(new ArrayMap<>())
                .compose(RxHelper.scheduler())
                .subscribeWith(new DefaultSubscriber<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        super.onNext(baseResponse);
                        if (baseResponse.isSuccess()) {
                            // Only badges 0 and 1 are cleared; the pending tab's badge is left as
                            // it was.
                            viewDelegate.setUnread(0, "0");
                            viewDelegate.setUnread(1, "0");
                            if (messageSystemFragmentPresenter != null) {
                                messageSystemFragmentPresenter.onReload();
                            }
                            if (messageOrderFragmentPresenter != null) {
                                messageOrderFragmentPresenter.onReload();
                            }
                        } else {
                            // The server's own message text is shown when the call reports
                            // failure.
                            viewDelegate.toast(baseResponse.getText());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        viewDelegate.toast(R.string.request_fail);
                    }
                }));
    }

    @Override
    protected int getTitleTextId() {
        return R.string.message_center_title;
    }

    /**
     * The index uses the same 0 to 2 tab order as the pager.
     */
    public void setUnread(int index, String count) {
        viewDelegate.setUnread(index, count);
    }
}
