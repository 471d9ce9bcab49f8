/*
 * Loads the current user's warehouse shipping details from the API and lets the user copy them to
 * the clipboard. init styles the status bar and starts queryAddress, which shows a loading state
 * and fills the delegate's four fields on success, or shows a network-error state on failure. Copy
 * clicks read those fields back from viewDelegate, so they copy whatever the last successful query
 * displayed. Every copy click is gated on UserUtils.isLogin(); a logged-out user is sent to the
 * login screen instead.
 */
package com.raldevo.zy.presenter.home;

import android.content.Intent;
import android.view.View;

import com.gyf.immersionbar.ImmersionBar;
import com.raldevo.zy.R;
import com.raldevo.zy.bean.base.BaseResponse;
import com.raldevo.zy.bean.ship.Warehouse;
import com.raldevo.zy.common.net.rx.RxHelper;
import com.raldevo.zy.common.net.subscriber.DefaultSubscriber;
import com.raldevo.zy.common.utils.SystemUtils;
import com.raldevo.zy.db.helper.UserUtils;
import com.raldevo.zy.presenter.base.ActivityPresenter;
import com.raldevo.zy.presenter.mine.LoginActivityPresenter;
import com.raldevo.zy.view.home.WarehouseDelegate;

import java.util.HashMap;

/**
 * 仓库地址
 */

public class WarehouseActivityPresenter extends ActivityPresenter<WarehouseDelegate> {

    @Override
    protected Class<WarehouseDelegate> getDelegateClass() {
        return WarehouseDelegate.class;
    }

    @Override
    protected void init() {
        super.init();
        // The status bar is not padded and uses dark icons and text, so the bar area stays light.
        ImmersionBar.with(this).fitsSystemWindows(false).statusBarDarkFont(true).init();
        // The request starts once per init; the page has no reload hook, so it is not requested
        // again later.
        queryAddress();
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // The handler below branches on these five ids: tv_login copies everything at once, and
        // tv_copy_1 to tv_copy_4 each copy a single field.
        viewDelegate.setOnClickListener(this, R.id.tv_login
                , R.id.tv_copy_1
                , R.id.tv_copy_2
                , R.id.tv_copy_3
                , R.id.tv_copy_4
        );
    }

    @Override
    protected void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);
        if (UserUtils.isLogin()) {
            if (v.getId() == R.id.tv_login) {
                // Builds the combined text with one labelled line per field. The name line also
                // gets a tab and the tip_5 string before its newline.
                String TextA = getString(R.string.ship_step_1_tip_1) + viewDelegate.getName() + "\t" + getString(R.string.ship_step_1_tip_5) + "\n";
                String TextB = getString(R.string.ship_step_1_tip_2) + viewDelegate.getPhone() + "\n";
                String TextC = getString(R.string.ship_step_1_tip_3) + viewDelegate.getCode() + "\n";
                String TextD = getString(R.string.ship_step_1_tip_4) + viewDelegate.getAddress() + "\n";
                // The success toast appears only when addToCopy returns true; a false result is
                // silent.
                if (SystemUtils.addToCopy(TextA + TextB + TextC + TextD)) {
                    viewDelegate.toast(R.string.copy_succeed);
                }
            } else {
                switch (v.getId()) {
                    case R.id.tv_copy_1:
                        if (SystemUtils.addToCopy(viewDelegate.getName())) {
                            viewDelegate.toast(R.string.copy_succeed);
                        }
                        break;
                    case R.id.tv_copy_2:
                        if (SystemUtils.addToCopy(viewDelegate.getPhone())) {
                            viewDelegate.toast(R.string.copy_succeed);
                        }
                        break;
                    case R.id.tv_copy_3:
                        if (SystemUtils.addToCopy(viewDelegate.getCode())) {
                            viewDelegate.toast(R.string.copy_succeed);
                        }
                        break;
                    case R.id.tv_copy_4:
                        if (SystemUtils.addToCopy(viewDelegate.getAddress())) {
                            viewDelegate.toast(R.string.copy_succeed);
                        }
                        break;
                }
            }
        } else {
            // Opens login with request code 99, and nothing is copied on this click.
            startActivityForResult(new Intent(this, LoginActivityPresenter.class), 99);
        }
    }

    @Override
    protected int getTitleTextId() {
        return R.string.warehouse_title;
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    private void queryAddress() {
        // The loading view stays up until onNext or onError replaces it.
        viewDelegate.getLoadingView().showByLoading();
        addDisposable(apiService.queryWarehouse(new HashMap<>())
                .compose(RxHelper.scheduler())
                .subscribeWith(new DefaultSubscriber<BaseResponse<Warehouse>>() {

                    @Override
                    public void onNext(BaseResponse<Warehouse> warehouseBaseResponse) {
                        super.onNext(warehouseBaseResponse);
                        // The loading view is hidden only on success. If data is null it stays
                        // hidden and the fields are left unset.
                        if (warehouseBaseResponse.isSuccess()) {
                            viewDelegate.getLoadingView().hide();
                            Warehouse warehouse = warehouseBaseResponse.getData();
                            if (warehouse != null) {
                                // The name shown is consignee plus user code, and the address is
                                // region, address, a dash, the user code and 号. For example,
                                // region "R", address "S" and code "12" give "RS-12号".
                                viewDelegate.showStorehouse(true, warehouse.getConsignee() + warehouse.getUserCode()
                                        , warehouse.getTel()
                                        , warehouse.getZipcode()
                                        , warehouse.getRegion() + warehouse.getAddress() + "-" + warehouse.getUserCode() + "号");
                            }
                        } else {
                            // A failed business response gets the same error view as a transport
                            // failure.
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
}
