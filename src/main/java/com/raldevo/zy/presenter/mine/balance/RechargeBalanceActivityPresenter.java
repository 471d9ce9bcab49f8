/*
 * Lets the user pick a preset recharge amount or type one, creates a recharge order on the server
 * and opens the payment screen for that order. On start it loads the preset list, and a successful
 * load builds the adapter that the item clicks, the input focus handler and submit all read.
 * Choosing a preset clears the typed amount, and focusing the input clears the preset, so usually
 * only one of the two holds a value. Whatever result the payment screen returns is passed on to
 * this screen's caller, and then this screen closes.
 */
package com.raldevo.zy.presenter.mine.balance;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.ArrayMap;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.raldevo.zy.R;
import com.raldevo.zy.bean.base.BaseResponse;
import com.raldevo.zy.bean.money.RechargeItem;
import com.raldevo.zy.bean.order.Order;
import com.raldevo.zy.common.adapter.RechargeItemAdapter;
import com.raldevo.zy.common.net.rx.RxHelper;
import com.raldevo.zy.common.net.subscriber.DefaultSubscriber;
import com.raldevo.zy.common.net.subscriber.ProgressDialogSubscriber;
import com.raldevo.zy.common.utils.ParamsUtils;
import com.raldevo.zy.presenter.base.ActivityPresenter;
import com.raldevo.zy.view.mine.balance.RechargeBalanceDelegate;

import java.util.List;

public class RechargeBalanceActivityPresenter extends ActivityPresenter<RechargeBalanceDelegate> implements OnItemClickListener {

    /**
     * Request code that ties the payment screen's result back to onActivityResult.
     */
    private final int REQ_CODE_FOR_PAY = 99;
    /**
     * Null until the first successful load, so every use is guarded; each successful reload
     * replaces it with a new adapter.
     */
    private RechargeItemAdapter rechargeItemAdapter;

    @Override
    protected Class<RechargeBalanceDelegate> getDelegateClass() {
        return RechargeBalanceDelegate.class;
    }

    @Override
    protected void init() {
        super.init();
        query();
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        viewDelegate.getLoadingView().setClickReloadListener(() -> query());
        // Focusing the input drops any checked preset, so submit does not use the preset in place
        // of the typed amount.
        viewDelegate.get(R.id.et_input).setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && null != rechargeItemAdapter) {
                rechargeItemAdapter.clearCheck();
                rechargeItemAdapter.notifyDataSetChanged();
            }
        });
        viewDelegate.setOnClickListener(this, R.id.et_input, R.id.tv_submit);
        EditText view = viewDelegate.get(R.id.et_input);
        viewDelegate.setOnTextChangeListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typed text switches to the larger asset font and clearing the field restores the
                // smaller default font; for example, "" gives sp_16 with the normal typeface.
                boolean bu = !TextUtils.isEmpty(s.toString());
                // getDimension returns pixels, so the size is set with COMPLEX_UNIT_PX rather than
                // SP.
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(bu ? R.dimen.sp_22 : R.dimen.sp_16));
                view.setTypeface(bu ? Typeface.createFromAsset(getAssets(), "font/FjallaOne-Regular.ttf") : Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }, R.id.et_input);
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        if (null != rechargeItemAdapter) {
            // Clearing the typed text first keeps the two amount sources apart, in the same way as
            // the focus handler.
            viewDelegate.clearInput();
            rechargeItemAdapter.setCheck(position);
            rechargeItemAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);

        if (v.getId() == R.id.et_input) {
            // Tapping the field asks the delegate to take input, and the focus change that follows
            // clears any checked preset.
            viewDelegate.reqInput();
        } else if (v.getId() == R.id.tv_submit) {
            submit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQ_CODE_FOR_PAY) {
            // Passes the payment flow's result code through unchanged, so the screen that opened
            // this one sees the same outcome.
            setResult(resultCode);
            finish();
        }
    }

    private void query() {
        // The loading state is also what failed responses and errors fall back to below, and from
        // there the reload listener can retry.
        viewDelegate.getLoadingView().showByLoading();
        addDisposable(apiService.getRechargeRecommendLists(new ArrayMap<>())
                .compose(RxHelper.scheduler())
                .subscribeWith(new DefaultSubscriber<BaseResponse<List<RechargeItem>>>() {
                    @Override
                    public void onNext(BaseResponse<List<RechargeItem>> response) {
                        super.onNext(response);

                        if (response.isSuccess()) {
                            viewDelegate.getLoadingView().hide();
                            List<RechargeItem> items = response.getData();
                            // A new adapter is built on every success instead of refreshing the
                            // old one, so any earlier check is dropped.
                            rechargeItemAdapter = new RechargeItemAdapter(items);
                            rechargeItemAdapter.setOnItemClickListener(RechargeBalanceActivityPresenter.this);
                            viewDelegate.setAdapter(rechargeItemAdapter);
                        } else {
                            viewDelegate.getLoadingView().showByLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        viewDelegate.getLoadingView().showByLoading();
                    }
                }));
    }

    private void submit() {
        // A checked preset wins over typed input, and the input is read only when no preset gives
        // a non-empty amount; for example, a checked preset of "50" gives "50" even if the field
        // holds text.
        String amount = "";
        if (null != rechargeItemAdapter) {
            RechargeItem item = rechargeItemAdapter.getCheck();
            if (null != item) {
                amount = item.getAmount();
            }
        }
        if (TextUtils.isEmpty(amount)) {
            amount = viewDelegate.getInput();
        }
        // Neither source produced an amount, so no request is sent.
        if (TextUtils.isEmpty(amount)) {
            viewDelegate.toast(R.string.mine_tips_87);
            return;
        }
        addDisposable(apiService.createRecharge(ParamsUtils.transformMap("amount", amount))
                .compose(RxHelper.scheduler())
                .subscribeWith(new ProgressDialogSubscriber<BaseResponse<Order>>(this) {
                    @Override
                    public void onNext(BaseResponse<Order> response) {
                        super.onNext(response);
                        if (response.isSuccess()) {
                            Order order = response.getData();
                            // A successful response without order data leaves the screen as it is.
                            if (null != order) {
                                Intent intent = new Intent(RechargeBalanceActivityPresenter.this, RechargePayActivityPresenter.class);
                                // The order number is the only thing handed to the payment screen,
                                // which loads the rest itself.
                                intent.putExtra("order_sn", order.getOrderSn());
                                startActivityForResult(intent, REQ_CODE_FOR_PAY);
                            }
                        } else {
                            viewDelegate.toast(response.getText());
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
        return R.string.mine_tips_83;
    }

    @Override
    protected boolean isShowKeyboard() {
        return true;
    }
}
