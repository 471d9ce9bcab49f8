/*
 * Presents a fragment that shows the user's warehouse shipping address and the shortcuts around
 * it. init registers for event bus login events and fills the address block with placeholders,
 * then fetches the warehouse from the API when the user is logged in. Clicks from a logged-out
 * user open the login screen, except the floating button. Clicks from a logged-in user copy
 * address fields to the clipboard or open the add-express or order-list screens. A result code of
 * 100 from those screens switches the host activity to page 0.
 */
package com.raldevo.zy.presenter.ship;

import android.content.Intent;
import android.view.View;

import com.raldevo.zy.R;
import com.raldevo.zy.bean.base.BaseResponse;
import com.raldevo.zy.bean.event.login.LoginIn;
import com.raldevo.zy.bean.event.login.LoginOut;
import com.raldevo.zy.bean.ship.Warehouse;
import com.raldevo.zy.common.net.rx.RxHelper;
import com.raldevo.zy.common.net.subscriber.DefaultSubscriber;
import com.raldevo.zy.common.utils.EventBusUtils;
import com.raldevo.zy.common.utils.RouteUtils;
import com.raldevo.zy.common.utils.SystemUtils;
import com.raldevo.zy.db.helper.UserUtils;
import com.raldevo.zy.presenter.base.FragmentPresenter;
import com.raldevo.zy.presenter.home.MainActivityPresenter;
import com.raldevo.zy.presenter.mine.LoginActivityPresenter;
import com.raldevo.zy.presenter.order.OrderActivityPresenter;
import com.raldevo.zy.view.ship.ShipDelegate;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShipFragmentPresenter extends FragmentPresenter<ShipDelegate> {
    /**
     * These codes tell results apart in onActivityResult, but only REQ_CODE_FOR_ADD_ORDER and
     * REQ_CODE_GO_ORDER_LIST are checked there.
     */
    private final int REQ_CODE_FOR_LOGIN = 99;
    private final int REQ_CODE_FOR_ADD_ORDER = 98;

    private final int REQ_CODE_GO_ORDER_LIST = 97;

    /**
     * Becomes true only after a successful response with non-null warehouse data, and is reset to
     * false when each new request starts. It gates the copy actions, so placeholder text is not
     * reported as a copied address.
     */
    private boolean isLoadSucceed;

    @Override
    protected Class<ShipDelegate> getDelegateClass() {
        return ShipDelegate.class;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // Every listed view is routed to onNoDoubleClick.
        viewDelegate.setOnClickListener(this, R.id.tv_login, R.id.tv_input, R.id.rl_step3, R.id.rl_step4,
                R.id.tv_copy_1, R.id.tv_copy_2, R.id.tv_copy_3, R.id.tv_copy_4, R.id.fab_layout);
    }

    @Override
    protected void init() {
        super.init();
        // Paired with unregister in onDestroy. While registered, LoginIn and LoginOut events
        // rebuild the address block.
        EventBusUtils.register(this);
        // Shows placeholders at once, and starts the warehouse request only when a user is already
        // logged in.
        showStoreroomUI(UserUtils.isLogin());
    }

    @Override
    public void onDestroy() {
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);
        // Checked before the login test, so the floating button works for logged-out users too.
        if (v.getId() == R.id.fab_layout) {
            RouteUtils.startService(getActivity());
            return;
        }
        if (UserUtils.isLogin()) {
            switch (v.getId()) {
                case R.id.tv_login:
                    // Before a successful load, tv_login copies nothing and shows nothing.
                    if (isLoadSucceed) {
                        String prefix = "\n";
                        String title = getString(R.string.ship_step_1_tip_1);
                        String name = viewDelegate.getName();
                        String tip_2 = getString(R.string.ship_step_1_tip_5);
                        String phone = viewDelegate.getPhone();
                        String userCode = viewDelegate.getCode();
                        String address = viewDelegate.getAddress();
                        // Builds four lines: the title, name, a tab and the second tip; then
                        // phone, code and address, each after its own label and each ending in a
                        // newline.
                        String s = title + name + "\t" + tip_2 + prefix;
                        s += getString(R.string.ship_step_1_tip_2) + phone + prefix;
                        s += getString(R.string.ship_step_1_tip_3) + userCode + prefix;
                        s += getString(R.string.ship_step_1_tip_4) + address + prefix;
                        if (SystemUtils.addToCopy(s)) {
                            viewDelegate.toast(R.string.copy_succeed);
                        }
                    }
                    break;
                case R.id.rl_step3:
                    // The "index" extra picks the order list position: 2 here, 3 for step four.
                    goOrderList(2);
                    break;
                case R.id.rl_step4:
                    goOrderList(3);
                    break;
                case R.id.tv_input:
                    startActivityForResult(new Intent(getActivity(), AddExpressActivityPresenter.class), REQ_CODE_FOR_ADD_ORDER);
                    break;
                case R.id.tv_copy_1:
                    // addToCopy runs first, so the field text, even the placeholder, is always
                    // copied. Only the toast depends on isLoadSucceed.
                    if (SystemUtils.addToCopy(viewDelegate.getName()) && isLoadSucceed)
                        viewDelegate.toast(R.string.copy_succeed);
                    break;
                case R.id.tv_copy_2:
                    if (SystemUtils.addToCopy(viewDelegate.getPhone()) && isLoadSucceed)
                        viewDelegate.toast(R.string.copy_succeed);
                    break;
                case R.id.tv_copy_3:
                    if (SystemUtils.addToCopy(viewDelegate.getCode()) && isLoadSucceed)
                        viewDelegate.toast(R.string.copy_succeed);
                    break;
                case R.id.tv_copy_4:
                    if (SystemUtils.addToCopy(viewDelegate.getAddress()) && isLoadSucceed)
                        viewDelegate.toast(R.string.copy_succeed);
                    break;
            }
        } else {
            startActivityForResult(new Intent(getActivity(), LoginActivityPresenter.class), REQ_CODE_FOR_LOGIN);
        }
    }

    /**
     * Delivered on the main thread because the handler updates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLoginIn(LoginIn loginIn) {
        showStoreroomUI(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLoginOut(LoginOut loginOut) {
        showStoreroomUI(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Casts the host activity to MainActivityPresenter, so this fragment must be hosted by
        // that activity.
        super.onActivityResult(requestCode, resultCode, data);
        // result code 100 asks to show the ship list
        if ((REQ_CODE_FOR_ADD_ORDER == requestCode || REQ_CODE_GO_ORDER_LIST == requestCode) &&
                100 == resultCode)
            ((MainActivityPresenter) getActivity()).setCurrentItem(0);
    }

    private void showStoreroomUI(boolean show) {
        // All four fields show the placeholder first. When show is false they keep it and no
        // request is made.
        String hide = getString(R.string.please_wait);
        viewDelegate.showStorehouse(show, hide, hide, hide, hide);
        if (show)
            addDisposable(apiService.queryWarehouse(new HashMap<>())
                    .compose(RxHelper.scheduler())
                    .subscribeWith(new DefaultSubscriber<BaseResponse<Warehouse>>() {
                        @Override
                        public void onNext(BaseResponse<Warehouse> warehouseBaseResponse) {
                            super.onNext(warehouseBaseResponse);
                            // On a failed response or null data the placeholders stay and
                            // isLoadSucceed stays false.
                            if (warehouseBaseResponse.isSuccess()) {
                                Warehouse warehouse = warehouseBaseResponse.getData();
                                if (warehouse != null) {
                                    isLoadSucceed = true;
                                    // The name field gets consignee plus user code, e.g. "Li" and
                                    // "12" give "Li12". The address becomes region, address, "-",
                                    // user code and "号", e.g. "R", "S", "12" give "RS-12号".
                                    viewDelegate.showStorehouse(true,
                                            warehouse.getConsignee() + warehouse.getUserCode(),
                                            warehouse.getTel(),
                                            warehouse.getZipcode(),
                                            warehouse.getRegion() + warehouse.getAddress() + "-" + warehouse.getUserCode() + "号");
                                }
                            }
                        }

                        @Override
                        protected void onStart() {
                            super.onStart();
                            // Runs before the request, so a success from an earlier load cannot
                            // enable copying while the new one is pending.
                            isLoadSucceed = false;
                        }
                    }));
    }

    private void goOrderList(int position) {
        Intent intent = new Intent(getActivity(), OrderActivityPresenter.class);
        // The order list reads the "index" extra as its starting position.
        intent.putExtra("index", position);
        startActivityForResult(intent, REQ_CODE_GO_ORDER_LIST);
    }
}
