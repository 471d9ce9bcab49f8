/*
 * Drives the app's push, WeChat and analytics paths end to end under Robolectric by calling the
 * push receiver and the WeChat entry callbacks directly, since no push service runs and WeChat is
 * not installed. Each test signs in or launches screens through the AppTestBase helpers, fires a
 * callback, and follows the activities it starts through the shadow application's queue of started
 * activities. JPushInterface, YandexMetrica and MyTracker keep their last values in static fields,
 * so the assertions read the latest entry of those lists or fields. The WeChat sign-in test swaps
 * RxJava's io scheduler for a held TestScheduler and must restore it in finally so that later
 * tests run their background work.
 */
package com.raldevo.zy.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.my.tracker.MyTracker;
import com.raldevo.zy.AppTestBase;
import com.raldevo.zy.R;
import com.raldevo.zy.common.net.RequestHelper;
import com.raldevo.zy.common.utils.LoginHelper;
import com.raldevo.zy.common.utils.ParamsUtils;
import com.raldevo.zy.db.table.HeroUser;
import com.raldevo.zy.presenter.home.MainActivityPresenter;
import com.raldevo.zy.presenter.mine.LoginActivityPresenter;
import com.raldevo.zy.presenter.mine.balance.RechargeBalanceActivityPresenter;
import com.raldevo.zy.presenter.mine.balance.RechargePayActivityPresenter;
import com.raldevo.zy.presenter.mine.balance.RechargePaySucceedActivityPresenter;
import com.raldevo.zy.presenter.mine.balance.WithdrawHistoryActivityPresenter;
import com.raldevo.zy.presenter.order.OrderActivityPresenter;
import com.raldevo.zy.presenter.other.LaunchActivity;
import com.raldevo.zy.wxapi.WXEntryActivity;
import com.raldevo.zy.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.yandex.metrica.Revenue;
import com.yandex.metrica.YandexMetrica;

import java.util.Arrays;
import java.util.LinkedHashSet;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.OrderApi;
import standin.UserApi;

/** Push, WeChat callbacks, analytics and session tracking. */
public class PlatformJobsTest extends AppTestBase {

    /**
     * Wraps the extras JSON in a NotificationMessage; the extras are the only field this message
     * carries, so they alone drive the receiver's routing.
     */
    private static NotificationMessage notice(String extrasJson) {
        NotificationMessage message = new NotificationMessage();
        message.notificationExtras = extrasJson;
        return message;
    }

    @Test
    public void pushSetsAliasAndOpeningANoticeRoutesThroughTheSplash() {
        HeroUser user = signIn("2025550101", "secret1");
        // Signing in must set the push alias to the user's unique id and replace the tag set with
        // the logged-in set at Level_1; Set equality ignores order, so only the members matter.
        assertEquals(user.getUniqueId(), JPushInterface.alias);
        assertEquals(new LinkedHashSet<>(Arrays.asList("登录用户", "android", "Level_1")), JPushInterface.tags);

        // The app is not running (a fresh process) when the user taps the notification.
        MainActivityPresenter.isLive = false;
        Application app = RuntimeEnvironment.getApplication();
        PushReceiver receiver = new PushReceiver();
        receiver.onNotifyMessageArrived(app, notice("{\"code\":\"withdraw\",\"msg_id\":\"7\"}"));
        // A notice that merely arrives must start nothing; peek leaves the queue as it is, so the
        // start caused by opening the notice is read next.
        assertNull(shadowOf(app).peekNextStartedActivity());
        receiver.onNotifyMessageOpened(app, notice("{\"code\":\"withdraw\",\"msg_id\":\"7\"}"));

        // Because isLive is false, opening the withdraw notice starts LaunchActivity rather than
        // the withdraw screen, and the target is reached only after the splash hands over to the
        // main screen.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), started.getComponent().getClassName());
        LaunchActivity launch = launch(LaunchActivity.class, started);
        // Agrees to the dialog LaunchActivity shows, as AppStart does, before waiting for the
        // splash to start its next screen.
        click(latestDialog().getWindow().getDecorView(), R.id.tv_confirm);
        waitFor("the splash to end", () -> shadowOf(launch).peekNextStartedActivity() != null);
        // The notice's target is kept across both hops: the splash starts the main screen, and the
        // main screen is expected to start the withdraw history screen.
        MainActivityPresenter main = next(launch, MainActivityPresenter.class);
        next(main, WithdrawHistoryActivityPresenter.class);

        // With the app running, a notice of an arrived parcel opens the order list on its waiting-to-send tab.
        RequestHelper.getInstance().getApiService().createNew(ParamsUtils.transformMap("arr", "[{\"sn\":\"SF1001\"}]")).blockingFirst();
        // The order is created through the app's own API service and then marked arrived on the
        // server, so the notice below refers to an order in the arrived state.
        OrderApi.markArrived("SF1001");
        // The order number is read back from the server's ship_orders table, because the notice
        // must carry the number the server assigned, not the parcel number.
        String sn = server.state.table("ship_orders").get(0).get("order_sn").getAsString();
        receiver.onNotifyMessageOpened(app, notice("{\"code\":\"order_transfer\",\"order_sn\":\"" + sn + "\"}"));
        // The receiver starts the order screen itself, so that start is taken straight from the
        // application's queue and launched.
        OrderActivityPresenter orders = launch(OrderActivityPresenter.class, shadowOf(app).getNextStartedActivity());
        // Page index 2 of the order pager is the waiting-to-send tab, so order_transfer must
        // select that tab as well as open the list.
        waitFor("the waiting-to-send tab", () -> ((ViewPager) orders.findViewById(R.id.pager)).getCurrentItem() == 2);
    }

    @Test
    public void wechatSignInResultReachesTheLoginScreen() {
        LoginActivityPresenter login = launch(LoginActivityPresenter.class);
        // WeChat is not installed here, so the app cannot start a sign-in itself.
        click(root(login), R.id.iv_wx);
        // With WeChat missing, tapping the WeChat icon only shows the not-installed toast and
        // starts no sign-in.
        assertEquals(login.getString(R.string.no_install_wechat), toast());

        // A cancelled sign-in carries no code: the login screen answers with its failure message.
        WXEntryActivity entry = launch(WXEntryActivity.class);
        SendAuth.Resp cancelled = new SendAuth.Resp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // A cancelled SendAuth response must finish the entry activity and pass the failure to the
        // still-open login screen, whose toast can come after onResp returns, hence waitFor.
        entry.onResp(cancelled);
        assertTrue(entry.isFinishing());
        waitFor("the login failure", () -> login.getString(R.string.login_fail).equals(toast()));

        // A granted one goes on to exchange its code with WeChat's own servers, which are not
        // rebuilt: the test holds the background work there and sees the login screen wait on it.
        TestScheduler held = new TestScheduler();
        // From here on every Schedulers.io() call returns the held TestScheduler, whose work runs
        // only when its clock is advanced, which this test never does, so the code exchange never
        // completes.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> held);
        try {
            // The dialog count taken before the response lets the test show that exactly one new
            // dialog appears, the login screen's wait while the exchange is held.
            int dialogs = ShadowDialog.getShownDialogs().size();
            WXEntryActivity granted = launch(WXEntryActivity.class);
            SendAuth.Resp ok = new SendAuth.Resp();
            ok.errCode = BaseResp.ErrCode.ERR_OK;
            ok.code = "auth-code";
            granted.onResp(ok);
            assertTrue(granted.isFinishing());
            assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
            assertTrue(latestDialog().isShowing());
        } finally {
            // A null handler restores the default io scheduler; without it, the static RxJava hook
            // would keep holding every later test's background work.
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
    }

    @Test
    public void wechatPayResultShowsOnTheRechargeScreen() {
        signIn("2025550102", "secret1");
        RechargeBalanceActivityPresenter balance = launch(RechargeBalanceActivityPresenter.class);
        RecyclerView items = balance.findViewById(R.id.rv_list);
        // A set adapter is taken as the sign that the recharge items have loaded.
        waitFor("the recharge items", () -> items.getAdapter() != null);
        // The preset amount checked by default (100) is recharged.
        click(root(balance), R.id.tv_submit);
        waitFor("the recharge order", () -> shadowOf(balance).peekNextStartedActivity() != null);
        RechargePayActivityPresenter pay = next(balance, RechargePayActivityPresenter.class);
        // The recharge screen's order number is kept so that the server can later be told that
        // this order is paid.
        String orderSn = pay.getIntent().getStringExtra("order_sn");
        ViewGroup payments = pay.findViewById(R.id.ll_content);
        // More than two children means the payment rows have been added, so the second row can be
        // picked as WeChat pay.
        waitFor("the payments", () -> payments.getChildCount() > 2);
        // The second row is WeChat pay; WeChat is not installed here.
        payments.getChildAt(1).performClick();
        click(root(pay), R.id.tv_submit);
        waitFor("the pay answer", () -> pay.getString(R.string.no_install_wechat).equals(toast()));

        // WeChat answers as it would after WeChatHelper.wxPay set the page: cancelled first.
        WXPayEntryActivity.page = "recharge";
        // With the page set to "recharge", the pay result goes to the recharge pay screen.
        WXPayEntryActivity entry = launch(WXPayEntryActivity.class);
        PayResp cancelled = new PayResp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        entry.onResp(cancelled);
        assertTrue(entry.isFinishing());
        // A cancelled payment finishes the entry activity and leaves the pay screen without
        // starting anything.
        assertNull(shadowOf(pay).peekNextStartedActivity());

        // Paid by WeChat's word: the result screen asks the server, which says unpaid until paid.
        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        // The page is still "recharge", so this success also reaches the pay screen; idle() runs
        // before next, so the start of the result screen has already happened.
        launch(WXPayEntryActivity.class).onResp(paid);
        idle();
        RechargePaySucceedActivityPresenter result = next(pay, RechargePaySucceedActivityPresenter.class);
        // The first child of loading_view is taken as its spinner, and while it is visible the
        // result screen is still waiting for a paid status.
        View spinner = ((ViewGroup) result.findViewById(R.id.loading_view)).getChildAt(0);
        // Waits 1.5 s of real time so that the screen has had at least one unpaid answer from the
        // server before the spinner is checked.
        long firstAnswer = System.currentTimeMillis() + 1500;
        waitFor("the first unpaid answer", () -> System.currentTimeMillis() > firstAnswer);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        // Only now is the order marked paid on the server, so the result screen must keep asking
        // until it sees the new status.
        UserApi.markRechargePaid(orderSn);
        waitFor("the paid status", () -> spinner.getVisibility() != View.VISIBLE);

        // A completed recharge must report revenue under the product id "recharge" with the 100
        // charged, and the price is a double, so it is compared within 0.001.
        Revenue revenue = YandexMetrica.REVENUES.get(YandexMetrica.REVENUES.size() - 1);
        assertEquals("recharge", revenue.productID);
        assertEquals(100.0, revenue.price, 0.001);
        assertEquals("recharge", MyTracker.eventNames.get(MyTracker.eventNames.size() - 1));
    }

    @Test
    public void loginSendsItsEventAndTheTrackerFollowsTheSession() {
        // An account that is not logged in on this phone.
        HeroUser user = signIn("2025550103", "secret1");
        // Logging out after signIn leaves an account that exists on the server but is not stored
        // on the phone, so the screen below performs a real password login.
        LoginHelper.loginOut();
        idle();

        // setup() creates, starts and resumes the activity and keeps the controller, so the test
        // can pause and stop it later; a sessionCount of 1 means that the resume began exactly one
        // tracker session.
        ActivityController<LoginActivityPresenter> controller = Robolectric.buildActivity(LoginActivityPresenter.class).setup();
        idle();
        assertEquals(1, MyTracker.sessionTracker.sessionCount);
        LoginActivityPresenter login = controller.get();
        type(root(login), R.id.et_phone, "2025550103");
        type(root(login), R.id.et_pwd, "secret1");
        click(root(login), R.id.tv_login);
        waitFor("the login", login::isFinishing);

        // The last event holds the event name and its JSON in one string, and its userid is the
        // user name, not the unique id used for the push alias.
        assertEquals("login {\"userid\":\"" + user.getUserName() + "\"}",
                YandexMetrica.EVENTS.get(YandexMetrica.EVENTS.size() - 1));
        assertEquals(user.getUserName(), MyTracker.loginUserId);

        // Pausing and stopping ends the tracker session: the start time stays set, and the stop
        // time is written to the mytracker_prefs preferences, possibly later, hence waitFor.
        controller.pause().stop();
        assertTrue(MyTracker.sessionTracker.sessionStartTime > 0);
        waitFor("the stop time", () -> RuntimeEnvironment.getApplication()
                .getSharedPreferences("mytracker_prefs", 0).contains("stop_time"));
    }
}
