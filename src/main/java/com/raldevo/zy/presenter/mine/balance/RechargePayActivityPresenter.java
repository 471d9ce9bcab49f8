/*
 * Loads the payment methods for an order named by its order number, shows the price, fee and total
 * of the selected method, and starts payment with it. Submit sends the order number and the
 * method's pay code, then hands the returned config to the WeChat or Alipay helper, or opens the
 * returned pay link in a page started for a result. Completion arrives either as a PaySucceed
 * event on the event bus, filtered to the "recharge" tag that both helpers are given, or as
 * RESULT_OK from the link page; both open the success screen. That screen's result code is
 * forwarded to this screen's caller before this screen finishes.
 */
package com.raldevo.zy.presenter.mine.balance;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.raldevo.zy.R;
import com.raldevo.zy.bean.base.BaseResponse;
import com.raldevo.zy.bean.event.PaySucceed;
import com.raldevo.zy.bean.order.PayConfig;
import com.raldevo.zy.bean.order.PayInfo;
import com.raldevo.zy.bean.order.Payment;
import com.raldevo.zy.bean.wx.PayRequest;
import com.raldevo.zy.common.net.rx.RxHelper;
import com.raldevo.zy.common.net.subscriber.DefaultSubscriber;
import com.raldevo.zy.common.net.subscriber.ProgressDialogSubscriber;
import com.raldevo.zy.common.utils.AlipayHelper;
import com.raldevo.zy.common.utils.EventBusUtils;
import com.raldevo.zy.common.utils.ParamsUtils;
import com.raldevo.zy.common.utils.RouteUtils;
import com.raldevo.zy.common.utils.UmengUtils;
import com.raldevo.zy.common.utils.WeChatHelper;
import com.raldevo.zy.db.helper.UserUtils;
import com.raldevo.zy.presenter.base.ActivityPresenter;
import com.raldevo.zy.view.mine.balance.RechargePayDelegate;
import com.raldevo.zy.view.widget.dialog.CustomDialog;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RechargePayActivityPresenter extends ActivityPresenter<RechargePayDelegate> {

    /**
     * Request codes for the success screen and for the pay link page, which onActivityResult
     * handles differently.
     */
    private final int REQ_CODE_BY_SUCCEED = 100;
    private final int REQ_CODE_BY_H5_PAY = 101;
    /**
     * Read once from the launching intent in init; every server call on this screen uses it.
     */
    private String orderSn;
    /**
     * The method whose amounts are shown; it stays null until the list loads or the user taps a
     * method, and while it is null showFeeDialog and submit do nothing.
     */
    private Payment selectPayment;

    @Override
    protected Class<RechargePayDelegate> getDelegateClass() {
        return RechargePayDelegate.class;
    }

    @Override
    protected void init() {
        super.init();

        // Registered before the first request and unregistered in onDestroy, so events are
        // received only while the screen exists.
        EventBusUtils.register(this);
        orderSn = getIntent().getStringExtra("order_sn");
        query();
    }

    @Override
    protected void onDestroy() {
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySucceed(PaySucceed paySucceed) {
        // Only events tagged "recharge" count, which is the same tag passed to wxPay and aliPay
        // below.
        if (paySucceed.isSucceed() && TextUtils.equals("recharge", paySucceed.getPage())) {
            goSucceed();
        }
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        viewDelegate.getLoadingView().setClickReloadListener(() -> query());
        // Tapping a method updates both the selection that submit uses and the amounts on display.
        viewDelegate.setPaymentClickListener(payment -> {
            selectPayment = payment;
            setOrderInfo(payment);
        });

        viewDelegate.setOnClickListener(this, R.id.tv_1_rl_2, R.id.iv_1_rl_2, R.id.tv_submit);
    }

    @Override
    protected void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);
        int id = v.getId();
        // The fee label and its icon both open the same rate dialog.
        if (id == R.id.iv_1_rl_2 || id == R.id.tv_1_rl_2) {
            showFeeDialog();
        } else if (id == R.id.tv_submit) {
            submit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The success screen's result is passed up to RechargeBalanceActivityPresenter, which
        // forwards it again and finishes, so both screens close together.
        if (requestCode == REQ_CODE_BY_SUCCEED) {
            setResult(resultCode);
            finish();
        } else if (requestCode == REQ_CODE_BY_H5_PAY && resultCode == Activity.RESULT_OK) {
            goSucceed();
        }
    }

    private void query() {
        // Without an order number there is nothing to load, so the error view is shown and no
        // request is made.
        if (TextUtils.isEmpty(orderSn)) {
            viewDelegate.getLoadingView().showByNetError();
            return;
        }
        viewDelegate.getLoadingView().showByLoading();
        addDisposable(apiService.getPaymentListsTemp(ParamsUtils.transformMap("order_sn", orderSn))
                .compose(RxHelper.scheduler())
                .subscribeWith(new DefaultSubscriber<BaseResponse<PayInfo>>() {
                    @Override
                    public void onNext(BaseResponse<PayInfo> response) {
                        super.onNext(response);
                        if (response.isSuccess()) {
                            viewDelegate.getLoadingView().hide();

                            PayInfo payInfo = response.getData();
                            // The exchange rate tip is set before the list is checked, so it
                            // appears even when no methods come back.
                            viewDelegate.setWaring(payInfo.getExchangeTateTips());

                            List<Payment> list = payInfo.getPaymentList();
                            // A missing or empty list shows no methods and leaves selectPayment
                            // null, so submit does nothing.
                            if (null != list && 0 != list.size()) {
                                // the recommended payment is preselected, else the first one
                                Payment def = null;
                                for (Payment payment : list) {
                                    // If several methods are flagged, each flagged one is checked
                                    // and the last of them becomes the default.
                                    payment.setCheck(TextUtils.equals("1", payment.getIsRecommend()));
                                    if (TextUtils.equals("1", payment.getIsRecommend())) {
                                        def = payment;
                                    }
                                }
                                if (null == def) {
                                    def = list.get(0);
                                    def.setCheck(true);
                                }

                                // The old method views are removed before adding, so a reload does
                                // not show duplicates.
                                viewDelegate.clearPayments();
                                for (Payment payment : list) {
                                    viewDelegate.addPaymentView(payment);
                                }
                                setOrderInfo(def);
                                selectPayment = def;
                            }
                        } else {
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

    private void setOrderInfo(Payment payment) {
        if (null != payment) {
            String currencyCode = payment.getCurrencyCode();
            // Only "CNY" gets the yuan sign and any other code gets a dollar sign; for example,
            // code "USD" with order amount "10" shows "USD$10".
            String unit = TextUtils.equals(currencyCode, "CNY") ? "¥" : "$";

            viewDelegate.setOrderPrice(currencyCode + unit + payment.getOrderAmount());
            viewDelegate.setOrderFee(currencyCode + unit + payment.getPayFee());
            viewDelegate.setOrderTotal(currencyCode + unit + payment.getAmount());

            // The fee row is hidden only for an empty fee or the exact string "0", so "0.00" still
            // shows it.
            viewDelegate.showFee(!(TextUtils.isEmpty(payment.getPayFee()) || TextUtils.equals("0", payment.getPayFee())));
        }
    }

    private void showFeeDialog() {
        if (null == selectPayment) {
            return;
        }
        // The selected method's pay rate fills the mine_tips_95 format string, and the dialog
        // shows a single confirm button.
        new CustomDialog(this)
                .setContent(String.format(getString(R.string.mine_tips_95), selectPayment.getPayRate()))
                .setPositive(getString(R.string.known))
                .setHideCancel(true)
                .show();
    }

    private void submit() {
        if (null == selectPayment) {
            return;
        }
        addDisposable(apiService.toPay(ParamsUtils.transformMap("order_sn", orderSn, "pay_code", selectPayment.getPayCode()))
                .compose(RxHelper.scheduler())
                .subscribeWith(new ProgressDialogSubscriber<BaseResponse<PayConfig>>(this) {
                    @Override
                    public void onNext(BaseResponse<PayConfig> response) {
                        super.onNext(response);
                        if (response.isSuccess()) {
                            // The branch reads selectPayment when the response arrives and chooses
                            // by pay code: "wxpay_new" and "alipay" go to the app helpers, and any
                            // other code opens the returned pay link.
                            if (TextUtils.equals("wxpay_new", selectPayment.getPayCode())) {
                                wxPay(response.getData().getPayConfig());
                            } else if (TextUtils.equals("alipay", selectPayment.getPayCode())) {
                                aliPay(response.getData().getPayConfig());
                            } else {
                                String url = response.getData().getPayLink();
                                RouteUtils.startPayment(RechargePayActivityPresenter.this, url, REQ_CODE_BY_H5_PAY);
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
    
    private void goSucceed() {
        Intent intent = new Intent(this, RechargePaySucceedActivityPresenter.class);
        // The total passed on is the displayed text with its currency prefix, not a bare number.
        intent.putExtra("amount", viewDelegate.getOrderTotal());
        intent.putExtra("order_sn", orderSn);
        startActivityForResult(intent, REQ_CODE_BY_SUCCEED);
        // The analytics amount prefers the CNY amount, falls back to the plain amount, and is "0"
        // when no method is selected.
        String amount = "0";
        if(null != selectPayment){
            amount = selectPayment.getAmountCny();
            if(TextUtils.isEmpty(amount)){
                amount = selectPayment.getAmount();
            }
        }

        // The first send reports the amount as a double; if that send throws, for example because
        // the amount is not numeric, a second send reports it as text.
        try {
            UmengUtils.sendEvent("__finish_payment",
                    ParamsUtils.transformMap2(new Object[]{"userid", UserUtils.getUser().getUserName(),
                            "orderid", orderSn, "item", "充值", "amount", Double.parseDouble(amount),
                            "pay_channel", null != selectPayment ? selectPayment.getPayCode() : ""}));

        } catch (Exception e) {
            // amount could not be parsed as a number, send it as text
            UmengUtils.sendEvent("__finish_payment",
                    ParamsUtils.transformMap2(new Object[]{"userid", UserUtils.getUser().getUserName(),
                            "orderid", orderSn, "item", "充值", "amount", amount,
                            "pay_channel", null != selectPayment ? selectPayment.getPayCode() : ""}));
        }
    }

    private void wxPay(Object payConfig) {
        if (null != payConfig) {
            Gson gson = new Gson();
            // Serialising the untyped config and parsing it back turns it into a PayRequest,
            // whatever object type Gson produced for it.
            PayRequest request = gson.fromJson(gson.toJson(payConfig), PayRequest.class);
            if (null != request) {
                WeChatHelper wxHelper = WeChatHelper.build();
                // When the helper is null, the no_install_wechat message is shown and payment is
                // not started.
                if (null != wxHelper) {
                    wxHelper.wxPay(request, "recharge");
                } else {
                    viewDelegate.toast(R.string.no_install_wechat);
                }
            }
        }
    }

    private void aliPay(Object payConfig) {
        if (null != payConfig) {
            // Alipay receives the config's string form as its order info.
            String info = payConfig.toString();
            AlipayHelper.build().aliPay(this, info, "recharge");
        }
    }

    @Override
    protected int getTitleTextId() {
        return R.string.mine_tips_93;
    }
}
