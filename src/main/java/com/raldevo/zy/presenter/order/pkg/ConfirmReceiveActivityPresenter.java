/*
 * Success screen shown after receipt is confirmed. Its main button first opens a review form for
 * the order number it was started with. Once that form reports success, the same button opens the
 * review detail instead. The order number is passed on to both follow-up screens as the "order_sn"
 * extra, and the back button closes the screen.
 */
package com.raldevo.zy.presenter.order.pkg;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.raldevo.zy.R;
import com.raldevo.zy.presenter.base.ActivityPresenter;
import com.raldevo.zy.view.order.pkg.ConfirmReceiveSucceedDelegate;

/**
 * 确认收货成功页
 */
public class ConfirmReceiveActivityPresenter extends ActivityPresenter<ConfirmReceiveSucceedDelegate> {

    /**
     * Callers must pass the order number here, because both follow-up screens read it back from
     * this intent's "order_sn" extra.
     */
    public static void startThis(Context context, String orderSn) {
        Intent intent = new Intent(context, ConfirmReceiveActivityPresenter.class);
        intent.putExtra("order_sn", orderSn);
        context.startActivity(intent);
    }

    /**
     * Set only in onActivityResult and held in memory, so for the rest of this instance's life it
     * decides which screen tv_query opens.
     */
    private boolean isSubmitReview;

    @Override
    protected Class<ConfirmReceiveSucceedDelegate> getDelegateClass() {
        return ConfirmReceiveSucceedDelegate.class;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        viewDelegate.setOnClickListener(this, R.id.tv_query, R.id.tv_back);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 提交评论成功
        if (99 == requestCode && resultCode == RESULT_OK) {
            // 99 is the request code used when the form is started below. A cancelled form or any
            // other request code leaves the flag false, so the next tap opens the form again.
            isSubmitReview = true;
        }
    }

    @Override
    protected void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);
        if (v.getId() == R.id.tv_query) {
            //未提交评论则去评论，否则查看评论
            if (null != getIntent()) {
                if (!isSubmitReview) {
                    String orderSn = getIntent().getStringExtra("order_sn");
                    Intent intent = new Intent(this, SubmitReviewActivityPresenter.class);
                    intent.putExtra("order_sn", orderSn);
                    // Started for a result so that a successful submission comes back through
                    // onActivityResult and switches the button's target.
                    startActivityForResult(intent, 99);
                } else {
                    String orderSn = getIntent().getStringExtra("order_sn");
                    Intent intent = new Intent(this, ReviewDetailActivityPresenter.class);
                    intent.putExtra("order_sn", orderSn);
                    startActivity(intent);
                }
            }
        } else if (v.getId() == R.id.tv_back) {
            finish();
        }

    }

    @Override
    protected int getTitleTextId() {
        return R.string.order_tips_180;
    }
}
