/*
 * Shows the review-success screen, announces the submitted review on the event bus as soon as it
 * initialises, and lets the user open the review details or leave.
 */
package com.raldevo.zy.presenter.order.pkg;

import android.content.Intent;
import android.view.View;

import com.raldevo.zy.R;
import com.raldevo.zy.bean.event.order.SubmitReviewsSucceed;
import com.raldevo.zy.common.utils.EventBusUtils;
import com.raldevo.zy.presenter.base.ActivityPresenter;
import com.raldevo.zy.view.order.pkg.SubmitReviewSucceedDelegate;

/**
 * 提交评价成功
 */
public class SubmitReviewSucceedActivityPresenter extends ActivityPresenter<SubmitReviewSucceedDelegate> {

    @Override
    protected Class<SubmitReviewSucceedDelegate> getDelegateClass() {
        return SubmitReviewSucceedDelegate.class;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        viewDelegate.setOnClickListener(this, R.id.tv_query, R.id.tv_back);
    }

    @Override
    protected void init() {
        super.init();
        // Posting from init means subscribers learn of the review even if the user leaves at once.
        EventBusUtils.post(new SubmitReviewsSucceed());
    }

    @Override
    protected void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);
        if (v.getId() == R.id.tv_query) {
            // The order number handed over by the review screen is forwarded to the details screen
            // under the same order_sn key.
            if (getIntent() != null) {
                String orderSn = getIntent().getStringExtra("order_sn");
                Intent intent = new Intent(this, ReviewDetailActivityPresenter.class);
                intent.putExtra("order_sn", orderSn);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.tv_back) {
            // Back only closes this screen; the review screen had already finished itself after a
            // successful submit.
            finish();
        }
    }

    @Override
    protected int getTitleTextId() {
        return R.string.order_tips_168;
    }
}
