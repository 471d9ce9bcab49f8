/*
 * Lets the user enter an amount for one trade option and submits it as a withdrawal without a
 * picture. The trade comes in as the "data" extra and the balance as "amount". The trade's
 * less-amount value is used as the hint, as the fill value, and as the upper bound enforced after
 * every edit. A successful request opens the success screen, and that screen's result code is
 * passed back unchanged to whoever started this screen.
 */
package com.raldevo.zy.presenter.mine.balance;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;

import com.raldevo.zy.R;
import com.raldevo.zy.bean.base.BaseResponse;
import com.raldevo.zy.bean.money.WithdrawConfig;
import com.raldevo.zy.common.net.rx.RxHelper;
import com.raldevo.zy.common.net.subscriber.ProgressDialogSubscriber;
import com.raldevo.zy.common.utils.ParamsUtils;
import com.raldevo.zy.presenter.base.ActivityPresenter;
import com.raldevo.zy.view.mine.balance.InputWithdrawAmountDelegate;

/**
 * 自动提现输入金额界面
 */
public class InputWithdrawAmountActivityPresenter extends ActivityPresenter<InputWithdrawAmountDelegate> {

  /**
   * Request code 99 marks results coming back from the success screen.
   */
  private final int REQ_CODE_BY_SUCCEED = 99;//成功界面

  private WithdrawConfig.PayTrade payTrade;

  @Override
  protected Class<InputWithdrawAmountDelegate> getDelegateClass() {
    return InputWithdrawAmountDelegate.class;
  }

  @Override
  protected void bindEvenListener() {
    super.bindEvenListener();
    // Re-checks the amount after every edit so a typed value never stays above the trade's limit.
    viewDelegate.setOnTextChangeListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        checkInput();
      }
    }, R.id.et_amount);
    viewDelegate.setOnClickListener(this, R.id.tv_all_withdraw, R.id.et_amount, R.id.tv_withdraw);
    /**
     控制输入金额edit显示
     */
    EditText view = viewDelegate.get(R.id.et_amount);
    // This watcher also clamps the amount, then restyles the field: with text the field uses sp_22
    // and the bundled font, and when empty it uses sp_16 and the normal typeface. Here isEmpty is
    // true when the field has text.
    viewDelegate.setOnTextChangeListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        checkInput();
        boolean isEmpty = !TextUtils.isEmpty(s.toString());
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(isEmpty ? R.dimen.sp_22 : R.dimen.sp_16));
        view.setTypeface(isEmpty ? Typeface.createFromAsset(getAssets(), "font/FjallaOne-Regular.ttf") : Typeface.defaultFromStyle(Typeface.NORMAL));
      }
    }, R.id.et_amount);
  }

  @Override
  protected void init() {
    super.init();
    if (getIntent() != null) {
      payTrade = getIntent().getParcelableExtra("data");
      // The balance string is only displayed; the fill-all button uses the trade's less-amount
      // value instead.
      String amount = getIntent().getStringExtra("amount");
      if (payTrade != null) {
        viewDelegate.setAmountHint(payTrade.getLessAmount());
      }
      viewDelegate.setAllAmountText(amount);
    }
  }

  @Override
  protected void onNoDoubleClick(View view) {
    super.onNoDoubleClick(view);
    int id = view.getId();
    if (id == R.id.et_amount) {
      viewDelegate.reqInput();
    } else if (id == R.id.tv_all_withdraw) {
      if (payTrade != null) {
        // Fills the field with the trade's less-amount value, which checkInput then accepts
        // because it is not greater than itself.
        viewDelegate.setAmountText(payTrade.getLessAmount());
      }
    } else if (id == R.id.tv_withdraw) {
      submit();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == REQ_CODE_BY_SUCCEED) {
      // Forwards the success screen's result code, so AutoWithdrawFragmentPresenter decides
      // between going back home and a plain refresh.
      setResult(resultCode);
      finish();
    }
  }

  /**
   * Clamps the typed amount to the trade's less-amount value. For example, a limit of "50" and
   * input "80" gives 80 > 50, so the field is set to "50". The resulting text change runs this
   * method again, and 50 is not greater than 50, so it stops there. An empty limit counts as 0 and
   * clears any positive input, while unparseable input is left untouched.
   */
  private void checkInput() {
    if (payTrade != null) {
      String maxStr = payTrade.getLessAmount();
      double maxD = TextUtils.isEmpty(maxStr) ? 0 : Double.parseDouble(maxStr);
      String text = viewDelegate.getAmountText();
      double max;
      try {
        max = TextUtils.isEmpty(text) ? 0 : Double.parseDouble(text);
      } catch (NumberFormatException e) {
        return;
      }
      if (max > maxD) {
        viewDelegate.setAmountText(maxStr);
      }
    }
  }

  private void submit() {
    String amount = viewDelegate.getAmountText();
    // An empty amount and a lone "." or a value of zero or less get separate messages; for
    // example, "0.00" parses to 0 and is rejected.
    if (TextUtils.isEmpty(amount)) {
      viewDelegate.toast(R.string.mine_tips_122);
      return;
    }
    if (TextUtils.equals(amount, ".") || Double.parseDouble(amount) <= 0) {
      viewDelegate.toast(R.string.mine_tips_131);
      return;
    }
    // Sends the amount together with the trade id and pay code. The ProgressDialogSubscriber is
    // tied to this activity, and the request is added as a disposable.
    addDisposable(
        apiService.applyWithdrawNoImg(ParamsUtils.transformMap("amount", amount, "trade_id", payTrade.getId(), "method_code", payTrade.getPayCode()))
            .compose(RxHelper.scheduler()).subscribeWith(new ProgressDialogSubscriber<BaseResponse>(this) {
          @Override
          public void onNext(BaseResponse response) {
            super.onNext(response);
            // Only a success response moves on to the success screen; otherwise the server's text
            // is shown.
            if (response.isSuccess()) {
              goSucceed();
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
    Intent intent = new Intent(this, WithdrawSucceedActivityPresenter.class);
    startActivityForResult(intent, REQ_CODE_BY_SUCCEED);
  }

  @Override
  protected int getTitleTextId() {
    return R.string.mine_tips_105;
  }

  @Override
  protected boolean isShowKeyboard() {
    // Requests that the keyboard be shown on this screen.
    return true;
  }
}
