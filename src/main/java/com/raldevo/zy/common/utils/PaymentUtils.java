/*
 * Runs a two-step payment for one order. start fetches the order's payment options and shows them
 * in a popup; the chosen option is then sent to the pay endpoint, and its result goes to the
 * listener. Both requests go into one CompositeDisposable, the one start returns, so a caller
 * disposing it also cancels a pay request still in flight. Failures show a toast, and success
 * reaches the caller only through OnPayCompleteListener.
 */
package com.raldevo.zy.common.utils;

import android.app.Activity;

import com.raldevo.zy.R;
import com.raldevo.zy.bean.base.BaseResponse;
import com.raldevo.zy.bean.mine.UserInfo;
import com.raldevo.zy.bean.order.PayConfig;
import com.raldevo.zy.bean.order.PayInfo;
import com.raldevo.zy.bean.order.Payment;
import com.raldevo.zy.common.net.ApiService;
import com.raldevo.zy.common.net.rx.RxHelper;
import com.raldevo.zy.common.net.subscriber.ProgressDialogSubscriber;
import com.raldevo.zy.view.widget.dialog.SelectPaymentDialog;
import com.lxj.xpopup.XPopup;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

public class PaymentUtils {

  /**
   * Shared by start and toPay. It is created once per instance, so each start call adds to the
   * same container.
   */
  private final CompositeDisposable compositeDisposable;
  private final ApiService apiService;
  private final Activity activity;
  private final OnPayCompleteListener listener;

  public PaymentUtils(Activity activity, ApiService apiService, OnPayCompleteListener listener) {
    this.activity = activity;
    this.apiService = apiService;
    this.listener = listener;
    compositeDisposable = new CompositeDisposable();
  }

  public CompositeDisposable start(String orderSn) {
    compositeDisposable.add(apiService.getPaymentListsTemp(ParamsUtils.transformMap("order_sn", orderSn))
        .compose(RxHelper.scheduler())
        .subscribeWith(new ProgressDialogSubscriber<BaseResponse<PayInfo>>(activity) {
          @Override
          public void onNext(BaseResponse<PayInfo> response) {
            super.onNext(response);
            if (response.isSuccess()) {
              PayInfo data = response.getData();
              // A null data object or an empty list ends silently: no dialog and no toast is
              // shown.
              if (data == null) return;
              List<Payment> paymentList = data.getPaymentList();
              if (paymentList == null || paymentList.size() == 0) return;
              UserInfo userAssets = data.getUserAssets();
              if (userAssets != null) {
                // Only the first "balance" option gets its description filled with the user's
                // money through the order_tips_145 format string. Other options keep the server
                // text, and nothing changes if the user assets are missing.
                for (Payment payment : paymentList) {
                  if ("balance".equals(payment.getPayCode())) {
                    payment.setPayDesc(String.format(activity.getString(R.string.order_tips_145), userAssets.getUserMoney()));
                    break;
                  }
                }

              }
              new XPopup.Builder(activity)
                  .moveUpToKeyboard(true)
                  .enableDrag(true)
                  .isDestroyOnDismiss(true)
                  .asCustom(new SelectPaymentDialog(activity)
                      .setContents(paymentList)
                      .setSelectCompleteListener(selected -> PaymentUtils.this.toPay(selected, orderSn)))
                  .show();
            } else {
              ToastUtils.showShortToast(activity, response.getText());
            }
          }

          @Override
          public void onError(Throwable t) {
            super.onError(t);
            ToastUtils.showShortToast(activity, R.string.request_fail);
          }
        }));

    return compositeDisposable;
  }

  private void toPay(Payment selected, String orderSn) {
    compositeDisposable.add(apiService.toPay(ParamsUtils.transformMap(
        "order_sn", orderSn,
        "pay_code", selected.getPayCode()))
        .compose(RxHelper.scheduler())
        .subscribeWith(new ProgressDialogSubscriber<BaseResponse<PayConfig>>(activity) {
          @Override
          public void onNext(BaseResponse<PayConfig> response) {
            super.onNext(response);
            if (response.isSuccess()) {
              // The listener may be null, and then a successful payment has no further effect from
              // this class.
              if (listener != null) {
                listener.onSucceed(selected, response.getData(), orderSn);
              }
            } else {
              ToastUtils.showShortToast(activity, response.getText());
            }
          }

          @Override
          public void onError(Throwable t) {
            super.onError(t);
            ToastUtils.showShortToast(activity, R.string.request_fail);
          }
        }));
  }

  /**
   * Receives the chosen option, the server's pay configuration and the order number after the pay
   * request succeeds.
   */
  public interface OnPayCompleteListener {
    void onSucceed(Payment payment, PayConfig payConfig, String orderSn);
  }
}
