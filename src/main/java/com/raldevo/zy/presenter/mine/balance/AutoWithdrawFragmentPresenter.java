/*
 * Shows the withdrawal trade options from a withdrawal config and opens the amount-entry screen
 * for the tapped option. The config arrives as the "data" argument in init, or later through
 * onRefresh, and both paths rebuild the list via setData. The result of the amount-entry screen
 * tells the host activity to either go back home and refresh or just refresh.
 */
package com.raldevo.zy.presenter.mine.balance;

import android.app.Activity;
import android.content.Intent;

import com.raldevo.zy.bean.money.WithdrawConfig;
import com.raldevo.zy.common.adapter.AutoWithdrawAdapter;
import com.raldevo.zy.presenter.base.FragmentPresenter;
import com.raldevo.zy.view.mine.balance.AutoWithdrawDelegate;

import java.util.List;

public class AutoWithdrawFragmentPresenter extends FragmentPresenter<AutoWithdrawDelegate> {

  /**
   * Request code 99 marks results coming back from the amount-entry screen.
   */
  private final int REQ_CODE_BY_INPUT = 99;//输入界面

  private WithdrawConfig withdrawConfig;

  @Override
  protected Class<AutoWithdrawDelegate> getDelegateClass() {
    return AutoWithdrawDelegate.class;
  }

  @Override
  protected void init() {
    super.init();
    if (getArguments() != null) {
      withdrawConfig = getArguments().getParcelable("data");
      setData();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // RESULT_OK from the amount-entry screen means the withdrawal went through, so the host goes
    // back home; any other result only reloads.
    if (requestCode == REQ_CODE_BY_INPUT) {
      if (Activity.RESULT_OK == resultCode) {
        getMain().onBackHomeAndRefresh();
      } else {
        getMain().onRefresh();
      }
    }
  }

  /**
   * Assumes the host is WithdrawBalanceActivityPresenter; any other host makes this cast throw
   * ClassCastException.
   */
  private WithdrawBalanceActivityPresenter getMain() {
    return (WithdrawBalanceActivityPresenter) getActivity();
  }


  /**
   * A null config or a null or empty trade list shows the error state; otherwise a new adapter
   * replaces the list on each call.
   */
  private void setData() {
    if (withdrawConfig != null) {
      List<WithdrawConfig.PayTrade> trades = withdrawConfig.getTrades();
      if (trades != null && trades.size() != 0) {
        viewDelegate.showError(false);
        AutoWithdrawAdapter adapter = new AutoWithdrawAdapter(trades);
        adapter.setOnItemChildClickListener((ad, view, position) -> {
          WithdrawConfig.PayTrade item = (WithdrawConfig.PayTrade) ad.getItem(position);
          Intent intent = new Intent(getActivity(), InputWithdrawAmountActivityPresenter.class);
          // The user's money travels as the "amount" string extra, which the input screen reads
          // back with getStringExtra.
          intent.putExtra("amount", withdrawConfig.getUserMoney());
          intent.putExtra("data", item);
          startActivityForResult(intent, REQ_CODE_BY_INPUT);
        });
        viewDelegate.setAdapter(adapter);
        return;
      }
    }
    viewDelegate.showError(true);
  }

  public void onRefresh(WithdrawConfig withdrawConfig) {
    this.withdrawConfig = withdrawConfig;
    setData();
  }
}
