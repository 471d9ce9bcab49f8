/*
 * Hosts the main screen, a pager of three pages built from HomeFragmentPresenter,
 * ShipFragmentPresenter and MineFragmentPresenter, and runs its startup work in init. That work
 * covers device registration, login tagging, a home notice query, push-payload routing and a
 * version check. Page changes pass through canSelect and onSelect. The third page is gated on
 * login, and a login started from there comes back through onActivityResult to finish the switch.
 * Login and logout events arrive on the main thread through EventBus, which is registered in init
 * and unregistered in onDestroy. Dialogs that need the screen in front poll the isShow flag that
 * onStart and onStop maintain.
 */
package com.raldevo.zy.presenter.home;

import android.content.Intent;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;

import androidx.fragment.app.Fragment;

import cn.jpush.android.api.JPushInterface;

import com.gyf.immersionbar.ImmersionBar;
import com.raldevo.zy.R;
import com.raldevo.zy.bean.base.BaseResponse;
import com.raldevo.zy.bean.common.AppVersion;
import com.raldevo.zy.bean.event.login.LoginIn;
import com.raldevo.zy.bean.event.login.LoginOut;
import com.raldevo.zy.bean.home.Notice;
import com.raldevo.zy.bean.home.RegisterRedPacket;
import com.raldevo.zy.bean.notice.NoticeExtras;
import com.raldevo.zy.common.adapter.RefreshFragmentPageAdapter;
import com.raldevo.zy.common.net.rx.RxHelper;
import com.raldevo.zy.common.net.subscriber.DefaultSubscriber;
import com.raldevo.zy.common.utils.EventBusUtils;
import com.raldevo.zy.common.utils.LoginHelper;
import com.raldevo.zy.common.utils.ParamsUtils;
import com.raldevo.zy.common.utils.RouteUtils;
import com.raldevo.zy.common.utils.SharedPreferencesUtils;
import com.raldevo.zy.common.utils.SystemUtils;
import com.raldevo.zy.db.helper.UserUtils;
import com.raldevo.zy.presenter.base.ActivityPresenter;
import com.raldevo.zy.presenter.home.msg.MessageDetailActivityPresenter;
import com.raldevo.zy.presenter.mine.AdvisoryMessageActivityPresenter;
import com.raldevo.zy.presenter.mine.CouponActivityPresenter;
import com.raldevo.zy.presenter.mine.MineFragmentPresenter;
import com.raldevo.zy.presenter.mine.balance.WithdrawHistoryActivityPresenter;
import com.raldevo.zy.presenter.order.OrderActivityPresenter;
import com.raldevo.zy.presenter.order.pending.OrderPendingListActivityPresenter;
import com.raldevo.zy.presenter.ship.ShipFragmentPresenter;
import com.raldevo.zy.view.home.MainDelegate;
import com.raldevo.zy.view.widget.dialog.AppUpdateDialog;
import com.raldevo.zy.view.widget.dialog.HomeNoticeDialog;
import com.raldevo.zy.view.widget.dialog.OpenNoticeDialog;
import com.raldevo.zy.view.widget.dialog.RegisterRedPacketDialog;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 页面入口
 */
public class MainActivityPresenter extends ActivityPresenter<MainDelegate> implements MainDelegate.OnPageSelectListener {

    /**
     * Static flag set true in init and false in onDestroy.
     */
    public static boolean isLive;
    /**
     * Request code for the login screen started when page 2 is tapped while logged out; a
     * RESULT_OK with it switches to page 2.
     */
    private final int REQ_CODE_FOR_LOGIN_BY_CHANGE_MINE = 99;
    /**
     * Request code for the pending-order list opened from the notice bar; its return refreshes the
     * mine page whatever the result code.
     */
    private final int REQ_CODE_GO_ORDER_PENDING = 100;
    /**
     * Time of the last back press that showed the exit hint; a second press within 2000 ms of it
     * exits.
     */
    private long firstTime = 0;//记录用户第一次点击时间
    /**
     * Set in init when the fragments are built and null before that, which is why every use checks
     * for null.
     */
    private HomeFragmentPresenter homeFragmentPresenter;
    private MineFragmentPresenter mineFragmentPresenter;
    /**
     * True between onStart and onStop; the delayed dialogs wait until it is true.
     */
    private boolean isShow;//是否显示在前台
    /**
     * Set when the user taps the close icon and never reset in this class, so from then on
     * showNotice(true) keeps the bar hidden.
     */
    private boolean userCloseNotice;//判断用户是否主动关闭通知栏

    @Override
    protected Class<MainDelegate> getDelegateClass() {
        return MainDelegate.class;
    }

    @Override
    protected void init() {
        super.init();
        isLive = true;
        //注册事件接收
        EventBusUtils.register(this);
        //初始化选中页面
        onSelect(0, 0);
        //主页fragment
        List<Fragment> fragments = new ArrayList<>();
        RefreshFragmentPageAdapter adapter = new RefreshFragmentPageAdapter(getSupportFragmentManager(), fragments);
        // Adding order fixes the page indexes: 0 is home, 1 is ship, 2 is mine, which canSelect,
        // onSelect and onUserLoginOut rely on.
        fragments.add(homeFragmentPresenter = new HomeFragmentPresenter());
        fragments.add(new ShipFragmentPresenter());
        fragments.add(mineFragmentPresenter = new MineFragmentPresenter());
        viewDelegate.initPager(adapter);
        viewDelegate.setOnPageSelectListener(this);

        //处理业务逻辑
        if (!SharedPreferencesUtils.isAddDevice()) addDevice();
        //判断是否登录
        if (UserUtils.isLogin()) LoginHelper.loginTag();
        else LoginHelper.loginOutTag();

        // These requests are fired without waiting on each other, and each one shows its own
        // dialog on success. startOfNotice runs synchronously between them.
        queryInitiative();
        startOfNotice();
        appUpdate();

        // Clears the launcher badge count through the JPush library.
        JPushInterface.setBadgeNumber(this, 0);
    }

    @Override
    public void onBackPressed() {
        // A first press, or one more than 2000 ms after the last hint, only hints and restarts the
        // window. For example, presses at t=0 and t=1500 exit, while presses at t=0 and t=2500
        // just hint twice.
        if (System.currentTimeMillis() - firstTime > 2000) {
            viewDelegate.toast(R.string.exit_app);
            firstTime = System.currentTimeMillis();
        } else {
            finish();
            System.exit(0);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        isShow = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isShow = false;
    }

    @Override
    protected void onDestroy() {
        isLive = false;
        // Pairs with the register in init; without it EventBus would keep delivering to this
        // finished activity.
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    //监听用户信息状态（登出）
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLoginOut(LoginOut loginOut) {
        // Page 2 is only reachable while logged in, so a logout moves off it to page 0.
        if (viewDelegate.getPageItem() == 2) {
            viewDelegate.setCurrentItem(0);
        }
        showMineUnRead(false);

        //隐藏通知信息
        showNotice(false);
    }

    //监听用户信息状态（登入）
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLogin(LoginIn loginIn) {
        //查询红包
        queryRegisterCoupon(loginIn.isFromRegister());
        // The count is raised before showOpenNoticeDialog reads it, so the first login counted
        // here sees exactly 1.
        SharedPreferencesUtils.addLoginCount();
        showOpenNoticeDialog();
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // Both ids are handled in onNoDoubleClick.
        viewDelegate.setOnClickListener(this, R.id.tv_deal, R.id.iv_notice_close);
    }

    @Override
    protected void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);
        int id = v.getId();
        if (id == R.id.iv_notice_close) {
            userCloseNotice = true;
            viewDelegate.showNotice(false);
        } else if (id == R.id.tv_deal) {
            // The request code makes onActivityResult refresh the mine page on return.
            startActivityForResult(new Intent(this, OrderPendingListActivityPresenter.class), REQ_CODE_GO_ORDER_PENDING);
        }
    }

    /**
     * Rebuilds the status bar style from a reset ImmersionBar on each selection. Page 2 draws
     * behind the status bar with dark icons and refreshes the mine page. Page 0 uses colorPrimary
     * with light icons, and page 1 uses statusBarColor() with dark icons.
     */
    @Override
    public void onSelect(int p, int c) {
        ImmersionBar bar = ImmersionBar.with(this).reset();
        if (c != 2)
            bar.statusBarColor(c == 0 ? R.color.colorPrimary : statusBarColor()).fitsSystemWindows(true).statusBarDarkFont(c != 0);
        else {
            bar.fitsSystemWindows(false).statusBarDarkFont(true);
            if (mineFragmentPresenter != null) mineFragmentPresenter.onAutoRefresh();
        }
        bar.init();
        // Scrolls home to the top only when c is 0, p equals c and the delegate reports the
        // scrolled tab style. The onSelect(0, 0) call from init skips this because
        // homeFragmentPresenter is still null then.
        if (c == 0) if (p == c && viewDelegate.isScrollTab1())
            if (homeFragmentPresenter != null) homeFragmentPresenter.scrollToTop();
    }

    @Override
    public boolean canSelect(int p) {
        // For page 2 while logged out, this starts login and returns false; the switch is
        // completed by onActivityResult on RESULT_OK.
        if (p == 2 && !UserUtils.isLogin()) RouteUtils.startLogin(this, REQ_CODE_FOR_LOGIN_BY_CHANGE_MINE);
        return p != 2 || UserUtils.isLogin();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CODE_FOR_LOGIN_BY_CHANGE_MINE) {
            if (resultCode == RESULT_OK) viewDelegate.setCurrentItem(2);
        } else if (REQ_CODE_GO_ORDER_PENDING == requestCode) {
            // Refreshes regardless of resultCode.
            if (mineFragmentPresenter != null) mineFragmentPresenter.onAutoRefresh();
        }
    }

    public void setScrollTab1(boolean isScrollTab1) {
        // true maps to tab style 2, false to style 1.
        viewDelegate.tab1Style(isScrollTab1 ? 2 : 1);
    }

    public void setCurrentItem(int index) {
        viewDelegate.setCurrentItem(index);
    }

    //设置我的未读消息
    public void showMineUnRead(boolean isRead) {
        viewDelegate.showMineUnRead(isRead);
    }

    public void setNoticeText(int count) {
        viewDelegate.setNoticeText(count);

    }

    public void showNotice(boolean isShow) {
        // An explicit close by the user overrides any later request to show.
        viewDelegate.showNotice(!userCloseNotice && isShow);
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    //添加设备信息
    private void addDevice() {
        // Sent with an empty parameter map. Only a successful response marks the device as added,
        // so a failed call is repeated on the next init.
        addDisposable(apiService.addDevice(new ArrayMap<>())
                .compose(RxHelper.scheduler())
                .subscribeWith(new DefaultSubscriber<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse response) {
                        super.onNext(response);
                        if (response.isSuccess()) SharedPreferencesUtils.finishAddDevice();
                    }
                }));
    }

    //获取注册福利
    private void queryRegisterCoupon(boolean isRegister) {
        addDisposable(apiService.couponListRegister()
                .compose(RxHelper.scheduler())
                .subscribeWith(new DefaultSubscriber<BaseResponse<RegisterRedPacket>>() {
                    @Override
                    public void onNext(BaseResponse<RegisterRedPacket> response) {
                        super.onNext(response);
                        if (response.isSuccess()) {
                            RegisterRedPacket redPacket = response.getData();
                            if (redPacket != null) {
                                String got = redPacket.getGot();
                                // Shows the packet when got parses below 1, or after a
                                // registration. For example, got "0" shows it, while got "1" shows
                                // it only if isRegister is true. An empty got with isRegister
                                // false shows nothing.
                                if ((!TextUtils.isEmpty(got) && Integer.parseInt(got) < 1) || isRegister) {
                                    showCoupon(redPacket);
                                }
                            }
                        }
                    }
                }));
    }

    //显示优惠券
    private void showCoupon(RegisterRedPacket redPacket) {
        List<RegisterRedPacket.RedPacketItem> data = redPacket.getData();
        // An empty item list shows no dialog and never claims the coupon.
        if (data == null || data.size() == 0) return;
        // The first tick comes at 500 ms and then every 1000 ms. takeUntil passes the first tick
        // seen while isShow is true and then completes, so onComplete shows the dialog only once
        // the screen is in front.
        addDisposable(Flowable.interval(500, 1000, TimeUnit.MILLISECONDS)
                .takeUntil(tick -> isShow)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DefaultSubscriber<Long>() {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        RegisterRedPacketDialog dialog = new RegisterRedPacketDialog(MainActivityPresenter.this)
                                .setData(redPacket.getData())
                                .setListener(new RegisterRedPacketDialog.OnBtnClickListener() {
                                    @Override
                                    public void onEnter(RegisterRedPacketDialog dialog) {
                                        startActivity(new Intent(MainActivityPresenter.this, CouponActivityPresenter.class));
                                    }

                                    @Override
                                    public void onCancel(RegisterRedPacketDialog dialog) {

                                    }
                                });
                        // Every dismissal refreshes the mine page, whichever button closed the
                        // dialog.
                        dialog.setOnDismissListener(dialog1 -> {
                            if (mineFragmentPresenter != null) mineFragmentPresenter.onAutoRefresh();
                        });
                        dialog.show();
                        //请求领取优惠券
                        getRegisterCoupon();
                    }
                }));
    }

    /**
     * Claims the register coupons and refreshes the mine page on success. It is called right after
     * the coupon dialog is shown, not from a button.
     */
    private void getRegisterCoupon() {
        addDisposable(apiService.sendRegisterCoupon()
                .compose(RxHelper.scheduler())
                .subscribeWith(new DefaultSubscriber<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse response) {
                        super.onNext(response);
                        if (response.isSuccess() && mineFragmentPresenter != null) mineFragmentPresenter.onAutoRefresh();
                    }
                }));
    }

    private void queryInitiative() {
        // Asks for the notice of the "main" page. A dialog appears only when the notice id is
        // non-empty and does not parse to 0.
        addDisposable(apiService.queryInitiative(ParamsUtils.transformMap("page_name", "main"))
                .compose(RxHelper.scheduler())
                .subscribeWith(new DefaultSubscriber<BaseResponse<Notice>>() {
                    @Override
                    public void onNext(BaseResponse<Notice> response) {
                        super.onNext(response);
                        if (response.isSuccess()) {
                            Notice notice = response.getData();
                            if (notice == null || TextUtils.isEmpty(notice.getNoticeId()) || Integer.parseInt(notice.getNoticeId()) == 0)
                                return;
                            new HomeNoticeDialog(MainActivityPresenter.this)
                                    .setData(notice.getName(), notice.getContent())
                                    .setListener(new HomeNoticeDialog.OnBtnClickListener() {
                                        @Override
                                        public void onEnter(HomeNoticeDialog dialog) {
                                            // Opens the message detail with this notice's id and
                                            // the "notice" type string.
                                            MessageDetailActivityPresenter.startThis(MainActivityPresenter.this, notice.getNoticeId(), "notice");
                                        }

                                        @Override
                                        public void onCancel(HomeNoticeDialog dialog) {

                                        }
                                    })
                                    .show();
                        }
                    }
                }));
    }

    private void showOpenNoticeDialog() {
        // Goes on only when notifications are off, the user is logged in and the stored login
        // count is exactly 1. For example, a second login sees count 2 and returns.
        if (SystemUtils.isNotificationEnabled(this) || !UserUtils.isLogin() || SharedPreferencesUtils.getLoginCount() != 1)
            return;
        // Uses the same foreground wait as showCoupon before the dialog opens.
        addDisposable(Flowable.interval(500, 1000, TimeUnit.MILLISECONDS)
                .takeUntil(tick -> isShow)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DefaultSubscriber<Long>() {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        new OpenNoticeDialog(MainActivityPresenter.this)
                                .setListener(new OpenNoticeDialog.OnBtnClickListener() {
                                    @Override
                                    public void onEnter(OpenNoticeDialog dialog) {
                                        RouteUtils.goSetting(MainActivityPresenter.this);
                                    }

                                    @Override
                                    public void onCancel(OpenNoticeDialog dialog) {

                                    }
                                })
                                .show();
                    }
                }));
    }

    private void startOfNotice() {
        // Reads the push payload that the launching intent carries under "notice_data". No
        // payload, or a logged-out user, means no routing.
        NoticeExtras noticeExtras = getIntent().getParcelableExtra("notice_data");
        if (noticeExtras == null) return;
        String code = noticeExtras.getCode();
        if (!UserUtils.isLogin()) return;
        // The codes are matched one by one, and an unmatched code leads to no navigation.
        if (TextUtils.equals(code, "withdraw")) startActivity(new Intent(this, WithdrawHistoryActivityPresenter.class));
        else if (TextUtils.equals(code, "order_transfer")) {
            // "order_transfer" and "order_package" both need an order sn and differ only in the
            // boolean extra they set.
            if (TextUtils.isEmpty(noticeExtras.getOrderSn())) return;
            Intent intent = new Intent(this, OrderActivityPresenter.class);
            intent.putExtra("order_sn", noticeExtras.getOrderSn());
            intent.putExtra("transfer_order", true);
            startActivity(intent);
        } else if (TextUtils.equals(code, "warehouse")) {
            Intent intent = new Intent(this, OrderActivityPresenter.class);
            // "warehouse" opens the order screen with index 2 and no order sn.
            intent.putExtra("index", 2);
            startActivity(intent);
        } else if (TextUtils.equals(code, "feedback")) startActivity(new Intent(this, AdvisoryMessageActivityPresenter.class));
        else if (TextUtils.equals(code, "order_package")) {
            if (TextUtils.isEmpty(noticeExtras.getOrderSn())) return;
            Intent intent = new Intent(this, OrderActivityPresenter.class);
            intent.putExtra("order_sn", noticeExtras.getOrderSn());
            intent.putExtra("pkg_order", true);
            startActivity(intent);
        }
    }

    private void appUpdate() {
        // Sends the platform and a fixed version string. Any non-null AppVersion in a successful
        // response opens the update dialog; no version comparison happens here.
        addDisposable(apiService.appVersion(ParamsUtils.transformMap("platform", "Android", "version", "3.4.0"))
                .compose(RxHelper.scheduler())
                .subscribeWith(new DefaultSubscriber<BaseResponse<AppVersion>>() {
                    @Override
                    public void onNext(BaseResponse<AppVersion> response) {
                        super.onNext(response);
                        if (response.isSuccess()) {
                            AppVersion appVersion = response.getData();
                            if (appVersion == null) return;
                            new AppUpdateDialog(MainActivityPresenter.this)
                                    .setAppVersion(appVersion)
                                    .setListener(new AppUpdateDialog.OnBtnClickListener() {
                                        @Override
                                        public void onEnter(AppUpdateDialog dialog, AppVersion appVersion) {
                                            // Confirming goes to the store via RouteUtils and does
                                            // not use the appVersion argument.
                                            RouteUtils.goGooglePlay(MainActivityPresenter.this);
                                        }

                                        @Override
                                        public void onCancel(AppUpdateDialog dialog) {

                                        }
                                    })
                                    .show();
                        }
                    }
                }));
    }

}
