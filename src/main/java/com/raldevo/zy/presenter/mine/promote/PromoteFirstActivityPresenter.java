/*
 * Loads the promotion home data once when the screen starts, keeps it in promote, and fills the
 * user header and three rebate-rate labels through the delegate. The click handler routes to the
 * invite, level, friend, coupon and total-money screens. The level, friend and total screens
 * receive promote as the Parcelable extra "data", and the invite screens receive only its code.
 * promote stays null until the request sent from init succeeds, so invite taps do nothing before
 * then.
 */
package com.raldevo.zy.presenter.mine.promote;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.raldevo.zy.R;
import com.raldevo.zy.bean.base.BaseResponse;
import com.raldevo.zy.bean.mine.promote.Promote;
import com.raldevo.zy.common.net.rx.RxHelper;
import com.raldevo.zy.common.net.subscriber.DefaultSubscriber;
import com.raldevo.zy.common.utils.ValidateUtils;
import com.raldevo.zy.presenter.base.ActivityPresenter;
import com.raldevo.zy.presenter.mine.CouponActivityPresenter;
import com.raldevo.zy.view.mine.promote.PromoteFirstDelegate;

import java.util.List;

public class PromoteFirstActivityPresenter extends ActivityPresenter<PromoteFirstDelegate> {

    /**
     * Last successful response body, read later by the click handler; only the success path of
     * query assigns it.
     */
    private Promote promote;

    @Override
    protected Class<PromoteFirstDelegate> getDelegateClass() {
        return PromoteFirstDelegate.class;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // Each id listed here needs a case in onNoDoubleClick; a registered id with no case opens
        // nothing.
        viewDelegate.setOnClickListener(this, R.id.tv_invite, R.id.tv_invite_2, R.id.ll_level, R.id.ll_friend,
                R.id.ll_coupon, R.id.ll_total);
    }

    @Override
    protected void init() {
        super.init();
        query();
    }

    @Override
    protected void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);
        int id = v.getId();
        Intent intent = null;
        switch (id) {
            case R.id.tv_invite:
            case R.id.tv_invite_2:
                // The invite screen is given the promotion code, so a tap before the data has
                // loaded is dropped.
                if (promote == null) {
                    return;
                }
                intent = new Intent(this, PromoteModeActivityPresenter.class);
                intent.putExtra("code", promote.getCode());
                startActivity(intent);
                break;
            // promote is passed as it stands here, which is null if the home request has not yet
            // succeeded.
            case R.id.ll_level:
                intent = new Intent(this, PromoteLevelActivityPresenter.class);
                intent.putExtra("data", promote);
                startActivity(intent);
                break;
            case R.id.ll_friend:
                intent = new Intent(this, PromoteFriendActivityPresenter.class);
                intent.putExtra("data", promote);
                startActivity(intent);
                break;
            case R.id.ll_coupon:
                startActivity(new Intent(this, CouponActivityPresenter.class));
                break;
            case R.id.ll_total:
                intent = new Intent(this, PromoteMoneyActivityPresenter.class);
                intent.putExtra("data", promote);
                startActivity(intent);
                break;
        }
    }

    /**
     * 请求推荐好友首页数据
     */
    private void query() {
        // promoteHome goes through RxHelper.scheduler and is registered with addDisposable; a
        // successful response is cached and rendered, a non-success response is not rendered here,
        // and a request error only shows the request_fail toast.
        addDisposable(apiService.promoteHome()
                .compose(RxHelper.scheduler())
                .subscribeWith(new DefaultSubscriber<BaseResponse<Promote>>() {
                    @Override
                    public void onNext(BaseResponse<Promote> response) {
                        super.onNext(response);
                        if (response.isSuccess()) {
                            promote = response.getData();
                            setData(promote);
                        }
                    }

                    @Override
                    protected void onErrorMessage(int code, Throwable e) {
                        super.onErrorMessage(code, e);
                        viewDelegate.toast(R.string.request_fail);
                    }
                }));
    }

    /**
     * 设置数据
     */
    private void setData(Promote promote) {
        if (promote == null) {
            return;
        }
        Promote.PromoteLevel levelNow = promote.getLevelNow();
        // With no current level the label falls back to "LV1"; a level named "2" becomes "L2".
        String levelName = levelNow != null ? "L" + levelNow.getName() : "LV1";//等级
        String count = promote.getSubListCount();
        String bonus = ValidateUtils.subZeroAndDot(promote.getAmountBonus());
        String balance = ValidateUtils.subZeroAndDot(promote.getAmountR());
        // Bonus and balance are passed through subZeroAndDot and prefixed with ¥; a null or empty
        // result is shown as "¥0".
        viewDelegate.setUserInfo(levelName, count, "¥" + (TextUtils.isEmpty(bonus) ? "0" : bonus),
                "¥" + (TextUtils.isEmpty(balance) ? "0" : balance));

        List<Promote.PromoteLevel> levelList = promote.getLevelList();
        // Rate labels are set only when exactly three levels come back, with index 0 to 2 feeding
        // the L1 to L3 labels; any other size leaves those labels as they were.
        if (levelList == null || levelList.size() != 3) {
            return;
        }
        String rate1 = levelList.get(0).getRate();//L1返利比例
        String rate2 = levelList.get(1).getRate();//L2返利比例
        String rate3 = levelList.get(2).getRate();//L3返利比例
        // Each label is 返利, then the rate after subZeroAndDot, then %.
        viewDelegate.setRate("返利" + ValidateUtils.subZeroAndDot(rate1) + "%",
                "返利" + ValidateUtils.subZeroAndDot(rate2) + "%",
                "返利" + ValidateUtils.subZeroAndDot(rate3) + "%");
    }

    @Override
    protected int getTitleTextId() {
        return R.string.mine_tips_12;
    }

    @Override
    protected int statusBarColor() {
        return R.color.colorPromote;
    }
}
