/*
 * Exercises balance, recharge, withdrawal, the points shop and promotion, starting from the mine
 * tab or by launching a screen directly. Money enters through paidRecharge, or through the app's
 * pay flow plus UserApi.markRechargePaid. It leaves through the two withdraw tabs. The final
 * figures are read both from screen text and from the first account in server.state. The helpers
 * wait on adapters, loading views and started activities because every figure arrives
 * asynchronously. click spaces taps out because the screens drop taps that come too quickly, and
 * item lays a list out so that its rows exist.
 */
package com.raldevo.zy.presenter.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

import com.google.gson.JsonObject;

import com.raldevo.zy.AppTestBase;
import com.raldevo.zy.R;
import com.raldevo.zy.common.net.ApiService;
import com.raldevo.zy.common.net.RequestHelper;
import com.raldevo.zy.common.utils.ParamsUtils;
import com.raldevo.zy.presenter.home.MainActivityPresenter;
import com.raldevo.zy.presenter.mine.balance.AutoWithdrawFragmentPresenter;
import com.raldevo.zy.presenter.mine.balance.InputWithdrawAmountActivityPresenter;
import com.raldevo.zy.presenter.mine.balance.ManualWithdrawFragmentPresenter;
import com.raldevo.zy.presenter.mine.balance.RechargeBalanceActivityPresenter;
import com.raldevo.zy.presenter.mine.balance.RechargePayActivityPresenter;
import com.raldevo.zy.presenter.mine.balance.RechargePaySucceedActivityPresenter;
import com.raldevo.zy.presenter.mine.balance.UserBalanceActivityPresenter;
import com.raldevo.zy.presenter.mine.balance.WithdrawBalanceActivityPresenter;
import com.raldevo.zy.presenter.mine.balance.WithdrawHistoryActivityPresenter;
import com.raldevo.zy.presenter.mine.balance.WithdrawSucceedActivityPresenter;
import com.raldevo.zy.presenter.mine.integral.IntegralDetailActivityPresenter;
import com.raldevo.zy.presenter.mine.integral.IntegralShopActivityPresenter;
import com.raldevo.zy.presenter.mine.promote.PromoteFirstActivityPresenter;
import com.raldevo.zy.presenter.mine.promote.PromoteFriendActivityPresenter;
import com.raldevo.zy.presenter.mine.promote.PromoteFriendOrderActivityPresenter;
import com.raldevo.zy.presenter.mine.promote.PromoteLevelActivityPresenter;
import com.raldevo.zy.presenter.mine.promote.PromoteModeActivityPresenter;
import com.raldevo.zy.presenter.mine.promote.PromoteMoneyActivityPresenter;

import org.junit.Test;

import standin.AccountApi;
import standin.UserApi;

/** Balance, recharge, withdrawal, points and promotion, reached from the mine tab. */
public class MoneyJobsTest extends AppTestBase {

    /** The main screen on its mine tab, with the user centre loaded. */
    private MainActivityPresenter mineTab() {
        MainActivityPresenter main = launch(MainActivityPresenter.class);
        ((LottieAnimationView) main.findViewById(R.id.lav_1)).setProgress(1f);
        // This class's click is used, so the tab tap is not dropped as too soon after an earlier
        // one.
        click(root(main), R.id.ll_3);
        // Any text containing 0.00 ends the wait; a balance of 100.00 matches as well, since it
        // contains that string.
        waitFor("the user centre", () -> texts(root(main)).contains("0.00"));
        return main;
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.rv_list);
    }

    /** A tap, a little after the last one: the screens drop a second tap within 250 ms (by the wall clock). */
    protected static void click(View root, int id) {
        try {
            // Sleeping 300 ms on the wall clock keeps this tap more than 250 ms after any earlier
            // tap, whatever the paused Robolectric clock shows.
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        AppTestBase.click(root, id);
    }

    /** The screen that the given one starts once the stand-in has answered. */
    private static <T extends Activity> T answered(Activity from, Class<T> type) {
        // The next screen is started only when the server's answer arrives, so its start is
        // awaited before next takes it.
        waitFor(type.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, type);
    }

    private static String balanceText(Activity balance) {
        return ((TextView) balance.findViewById(R.id.tv_balance)).getText().toString();
    }

    /** Whether the screen's loading view has gone. */
    private static boolean loaded(Activity activity) {
        // The loading view's first child is taken as its spinner; once that is GONE the content is
        // considered loaded.
        return ((ViewGroup) activity.findViewById(R.id.loading_view)).getChildAt(0).getVisibility() == View.GONE;
    }

    /** A row of a list, laid out as the screen would lay it out. */
    private static View item(RecyclerView list, int position) {
        // RecyclerView creates and binds view holders only during layout. Measuring and laying out
        // at 1080 by 1920 lets findViewHolderForAdapterPosition return a row. Without it the
        // holder is null, and rows beyond the first screen stay null even then.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void rechargeStaysUnpaidUntilPaid() {
        // Each test signs in with its own phone, so its account is the first in server.state.
        signIn("13800000001", "secret1");
        MainActivityPresenter main = mineTab();
        click(root(main), R.id.tv_header_1);
        UserBalanceActivityPresenter balance = next(main, UserBalanceActivityPresenter.class);
        waitFor("the balance", () -> "0.00".equals(balanceText(balance)));
        click(root(balance), R.id.tv_recharge);
        // The recharge intent is peeked before next consumes it, so that its result can later be
        // delivered to the balance screen.
        Intent rechargeIntent = shadowOf(balance).peekNextStartedActivity();
        RechargeBalanceActivityPresenter recharge = next(balance, RechargeBalanceActivityPresenter.class);
        waitFor("the recharge items", () -> list(recharge).getAdapter() != null);
        // Row 2 of the recharge items is expected to be the 200.00 amount shown on the pay screen.
        item(list(recharge), 2).performClick();
        click(root(recharge), R.id.tv_submit);
        RechargePayActivityPresenter pay = answered(recharge, RechargePayActivityPresenter.class);
        waitFor("the payments", () -> texts(root(pay)).contains("CNY¥200.00"));
        // Neither wallet pays here: wallet A (Alipay) answers unpaid, wallet W (WeChat) is not installed.
        click(root(pay), R.id.tv_submit);
        // Two seconds of idle time give the first wallet's unpaid answer time to arrive; no
        // success screen may follow it.
        idleFor(2000);
        assertNull(shadowOf(pay).peekNextStartedActivity());
        ((ViewGroup) pay.findViewById(R.id.ll_content)).getChildAt(1).performClick();
        click(root(pay), R.id.tv_submit);
        waitFor("the wallet W answer", () -> pay.getString(R.string.no_install_wechat).equals(toast()));
        assertNull(shadowOf(pay).peekNextStartedActivity());
        // The order number that the pay screen received is the one checked and later marked paid.
        String orderSn = pay.getIntent().getStringExtra("order_sn");
        assertFalse(UserApi.isRechargePaid(orderSn));

        // Paid elsewhere: the success screen (as the pay screen opens it) finds the order paid.
        UserApi.markRechargePaid(orderSn);
        // The success screen is launched with the same extras the pay screen would pass, an amount
        // label and the order number.
        Intent paid = new Intent(pay, RechargePaySucceedActivityPresenter.class)
                .putExtra("amount", "CNY¥200.00").putExtra("order_sn", orderSn);
        RechargePaySucceedActivityPresenter succeed = launch(RechargePaySucceedActivityPresenter.class, paid);
        waitFor("the paid status", () -> loaded(succeed));
        assertTrue(texts(root(succeed)).contains("Top-up amount: CNY¥200.00"));
        // tv_3 closes the success screen with RESULT_OK, which is then relayed to the balance
        // screen by hand.
        click(root(succeed), R.id.tv_3);
        assertEquals(Activity.RESULT_OK, shadowOf(succeed).getResultCode());
        // Receiving RESULT_OK for the recharge request makes the balance screen reload both the
        // balance and its records.
        shadowOf(balance).receiveResult(rechargeIntent, Activity.RESULT_OK, null);
        waitFor("the new balance", () -> "200.00".equals(balanceText(balance)));
        waitFor("the record", () -> list(balance).getAdapter() != null);
        assertTrue(texts(item(list(balance), 0)).contains("200.00"));
    }

    /** A paid recharge of the signed-in user, made through the app's API and paid by the test hook. */
    private static void paidRecharge(String amount) {
        // Creates the recharge through the app's API and marks its order paid straight away, so
        // the account starts the test with that balance.
        UserApi.markRechargePaid(RequestHelper.getInstance().getApiService()
                .createRecharge(ParamsUtils.transformMap("amount", amount)).blockingFirst().getData().getOrderSn());
    }

    /**
     * Like AccountJobsTest.fragment, but returns the fragment's view; it fails when no fragment of
     * the type is attached.
     */
    private static View fragmentView(FragmentActivity activity, Class<?> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void withdrawAutomaticallyAndByHand() {
        signIn("13800000002", "secret1");
        // The 100 recharged here is both the balance and the trade that the automatic withdrawal
        // pays back to.
        paidRecharge("100");
        MainActivityPresenter main = mineTab();
        click(root(main), R.id.tv_header_1);
        UserBalanceActivityPresenter balance = next(main, UserBalanceActivityPresenter.class);
        waitFor("the balance", () -> "100.00".equals(balanceText(balance)));
        click(root(balance), R.id.tv_withdraw);
        WithdrawBalanceActivityPresenter withdraw = next(balance, WithdrawBalanceActivityPresenter.class);
        // Both the loading view and the manual tab's fragment must be ready before either tab is
        // used.
        waitFor("the withdraw tabs", () -> loaded(withdraw)
                && withdraw.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ManualWithdrawFragmentPresenter));

        // No withdrawal yet: the history says so.
        click(root(withdraw), R.id.tv_right);
        WithdrawHistoryActivityPresenter none = next(withdraw, WithdrawHistoryActivityPresenter.class);
        waitFor("no history", () -> texts(root(none)).contains(none.getString(R.string.mine_tips_136)));

        // Automatic: back the way the recharge came; below the minimum is refused, above it is cut down.
        RecyclerView trades = fragmentView(withdraw, AutoWithdrawFragmentPresenter.class).findViewById(R.id.rv_list);
        // Row 0 of the automatic tab is the recharge trade; its own withdraw button opens the
        // amount screen.
        item(trades, 0).findViewById(R.id.tv_withdraw).performClick();
        InputWithdrawAmountActivityPresenter input = next(withdraw, InputWithdrawAmountActivityPresenter.class);
        type(root(input), R.id.et_amount, "5");
        click(root(input), R.id.tv_withdraw);
        // 5 is below the 10.00 minimum, which the server states in its message.
        waitFor("the minimum", () -> "提现金额不能低于10.00元".equals(toast()));
        // Typing more than is available is cut down as it is typed: 500 becomes 100.00, the whole
        // balance.
        type(root(input), R.id.et_amount, "500");
        assertEquals("100.00", ((TextView) input.findViewById(R.id.et_amount)).getText().toString());
        type(root(input), R.id.et_amount, "30");
        click(root(input), R.id.tv_withdraw);
        answered(input, WithdrawSucceedActivityPresenter.class);

        // By hand, to an overseas wallet (no payment code picture needed).
        View manual = fragmentView(withdraw, ManualWithdrawFragmentPresenter.class);
        // tv_paypal picks the overseas wallet, which asks for account, name and phone instead of a
        // code picture.
        click(manual, R.id.tv_paypal);
        type(manual, R.id.et_amount, "20");
        type(manual, R.id.et_account, "me@example.com");
        type(manual, R.id.et_name, "Li Lei");
        type(manual, R.id.et_phone, "13800000002");
        click(manual, R.id.tv_withdraw);
        answered(withdraw, WithdrawSucceedActivityPresenter.class);

        click(root(withdraw), R.id.tv_right);
        WithdrawHistoryActivityPresenter history = next(withdraw, WithdrawHistoryActivityPresenter.class);
        waitFor("the history", () -> list(history).getAdapter() != null);
        String rows = texts(item(list(history), 0)) + texts(item(list(history), 1));
        // The two history rows hold the 30.00 automatic and 20.00 manual withdrawals in either
        // order, and the row text is shown if the check fails.
        assertTrue(rows, rows.contains("20.00") && rows.contains("30.00"));
        // 100 recharged minus 30 and 20 withdrawn leaves 50.00 on the server.
        assertEquals(50.0, server.state.accounts.get(0).get("_balance").getAsDouble(), 0.001);
    }

    @Test
    public void pointsBuyACouponButNotBeyondThem() {
        signIn("13800000003", "secret1");
        MainActivityPresenter main = mineTab();
        click(root(main), R.id.tv_integral);
        IntegralShopActivityPresenter shop = next(main, IntegralShopActivityPresenter.class);
        waitFor("the shop", () -> list(shop).getAdapter() != null);
        // A new account starts with 100 points.
        assertEquals("100", ((TextView) shop.findViewById(R.id.tv_total)).getText().toString());

        // 300 points are more than the 100 given at registration.
        item(list(shop), 2).findViewById(R.id.tv_exchange).performClick();
        // The row 2 exchange is refused on the screen, with no dialog and no request.
        assertEquals(shop.getString(R.string.integral_shop_tips_12), toast());
        item(list(shop), 0).findViewById(R.id.tv_exchange).performClick();
        // The row 0 exchange asks for confirmation in a dialog before it is sent.
        click(latestDialog().getWindow().getDecorView(), R.id.tv_confirm);
        waitFor("the exchange", () -> shop.getString(R.string.integral_shop_tips_10).equals(toast()));
        // The row 0 item costs 50 points, so 100 becomes 50.
        assertEquals("50", ((TextView) shop.findViewById(R.id.tv_total)).getText().toString());
        // The coupon's _source marks it as bought with points; exactly one such coupon must exist.
        assertEquals(1, server.state.rowsOf("coupons", server.state.accounts.get(0)).stream()
                .filter(c -> "exchange".equals(c.get("_source").getAsString())).count());

        click(root(shop), R.id.tv_detail);
        IntegralDetailActivityPresenter detail = next(shop, IntegralDetailActivityPresenter.class);
        waitFor("the records", () -> list(detail).getAdapter() != null);
        // The newest record, the 50 spent, comes first, followed by the 100 given at registration.
        assertTrue(texts(item(list(detail), 0)).contains("-50"));
        assertTrue(texts(item(list(detail), 1)).contains("+100"));
    }

    @Test
    public void promotionShowsFriendsTheirOrdersAndRebates() {
        signIn("13800000004", "secret1");
        JsonObject me = server.state.accounts.get(0);
        // A friend registers with my invite code and has a finished package with 200.00 freight paid.
        ApiService api = RequestHelper.getInstance().getApiService();
        api.senSMS(ParamsUtils.transformMap("nation_code", "1", "tel", "13800000005")).blockingFirst();
        // The friend is registered through the app's API with this user's id as invite code, which
        // links the two accounts.
        api.register(ParamsUtils.transformMap("register_type", "2", "nation_code", "1", "tel", "13800000005",
                "sms_code", AccountApi.lastCode("13800000005"), "password", "secret1",
                "invitecode", me.get("user_id").getAsString())).blockingFirst();
        // The friend is the second account; the package row is added under the friend, not under
        // this user.
        JsonObject friend = server.state.accounts.get(1);
        JsonObject order = new JsonObject();
        order.addProperty("_paid_amount", 200);
        // The finished time is in seconds since the epoch, which is why the milliseconds are
        // divided by 1000.
        order.addProperty("_finished_time", String.valueOf(System.currentTimeMillis() / 1000));
        server.state.addRow("packages", friend, "order_id", order);

        MainActivityPresenter main = mineTab();
        click(root(main), R.id.tv_func_8);
        PromoteFirstActivityPresenter first = next(main, PromoteFirstActivityPresenter.class);
        // From the friend's 200 of paid freight the summary is expected to show a 2 rebate, one
        // hundredth of it.
        waitFor("the summary", () -> "¥2".equals(((TextView) first.findViewById(R.id.tv_return_money)).getText().toString()));
        assertEquals("1", ((TextView) first.findViewById(R.id.tv_friend_num)).getText().toString());

        click(root(first), R.id.ll_friend);
        PromoteFriendActivityPresenter friends = next(first, PromoteFriendActivityPresenter.class);
        waitFor("the friends", () -> list(friends).getAdapter() != null);
        assertTrue(texts(item(list(friends), 0)).contains("用户0005"));
        item(list(friends), 0).performClick();
        PromoteFriendOrderActivityPresenter orders = next(friends, PromoteFriendOrderActivityPresenter.class);
        waitFor("the friend's orders", () -> list(orders).getAdapter() != null);
        // The friend's order row carries the same 2.00 rebate as the summary.
        assertTrue(texts(item(list(orders), 0)).contains("+2.00"));

        click(root(first), R.id.ll_level);
        PromoteLevelActivityPresenter level = next(first, PromoteLevelActivityPresenter.class);
        waitFor("the credits", () -> list(level).getAdapter() != null);
        // Row 1 of the level credits is expected to show the 200 of freight.
        assertTrue(texts(item(list(level), 1)).contains("+200"));
        click(root(first), R.id.ll_total);
        PromoteMoneyActivityPresenter money = next(first, PromoteMoneyActivityPresenter.class);
        waitFor("the income", () -> list(money).getAdapter() != null);
        assertTrue(texts(item(list(money), 0)).contains("返现：¥2.00"));

        // Inviting: the code is the user's id; copy it, or show it on a picture to share.
        click(root(first), R.id.tv_invite);
        PromoteModeActivityPresenter mode = next(first, PromoteModeActivityPresenter.class);
        // The invite code on the mode screen is the user id that the friend registered with.
        assertTrue(texts(root(mode)).contains(me.get("user_id").getAsString()));
        click(root(mode), R.id.tv_copy);
        assertEquals(mode.getString(R.string.copy_succeed), toast());
        click(root(mode), R.id.tv_pic_share);
        View share = latestDialog().getWindow().getDecorView();
        // The share picture dialog carries the same code.
        assertEquals(me.get("user_id").getAsString(), ((TextView) share.findViewById(R.id.tv_code)).getText().toString());
    }

    @Test
    public void amountsAreCheckedBeforeMoneyMoves() {
        signIn("13800000006", "secret1");
        // Recharge: no amount at all is refused by the screen, a zero amount by the server.
        RechargeBalanceActivityPresenter recharge = launch(RechargeBalanceActivityPresenter.class);
        waitFor("the recharge items", () -> list(recharge).getAdapter() != null);
        // Row 1 of the recharge items leaves the amount to be typed; with nothing typed, the
        // screen refuses with mine_tips_87.
        item(list(recharge), 1).performClick();
        click(root(recharge), R.id.tv_submit);
        assertEquals(recharge.getString(R.string.mine_tips_87), toast());
        type(root(recharge), R.id.et_input, "0");
        click(root(recharge), R.id.tv_submit);
        // A typed 0 passes the screen's check and is refused by the server's message.
        waitFor("the refusal", () -> "请输入正确的充值金额".equals(toast()));

        // Withdraw by hand: no more than the balance, and the amount, the code picture and the account are asked for.
        paidRecharge("50");
        WithdrawBalanceActivityPresenter withdraw = launch(WithdrawBalanceActivityPresenter.class);
        waitFor("the withdraw tabs", () -> loaded(withdraw)
                && withdraw.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ManualWithdrawFragmentPresenter));
        View manual = fragmentView(withdraw, ManualWithdrawFragmentPresenter.class);
        // An empty form is refused first with mine_tips_122, before any other field is checked.
        click(manual, R.id.tv_withdraw);
        assertEquals(withdraw.getString(R.string.mine_tips_122), toast());
        // A lone dot is accepted as typed but is refused as an amount with mine_tips_131.
        type(manual, R.id.et_amount, ".");
        click(manual, R.id.tv_withdraw);
        assertEquals(withdraw.getString(R.string.mine_tips_131), toast());
        type(manual, R.id.et_amount, "80");
        // 80 is cut down to the 50.00 balance as it is typed.
        assertEquals("50.00", ((TextView) manual.findViewById(R.id.et_amount)).getText().toString());
        click(manual, R.id.tv_withdraw);
        // A valid amount without a code picture on the default tab gives mine_tips_123.
        assertEquals(withdraw.getString(R.string.mine_tips_123), toast());
        click(manual, R.id.tv_paypal);
        type(manual, R.id.et_amount, "20");
        click(manual, R.id.tv_withdraw);
        // On the overseas wallet, a valid amount without the account details gives mine_tips_124.
        assertEquals(withdraw.getString(R.string.mine_tips_124), toast());
        // None of the refusals moved money; the 50 from paidRecharge is untouched.
        assertEquals(50.0, server.state.accounts.get(0).get("_balance").getAsDouble(), 0.001);
    }
}
