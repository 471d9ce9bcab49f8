/*
 * Drives the package, payment, receipt, review and pending-order screens against an in-process
 * server whose tables are read back through server.state. Each test first builds an order through
 * the API with newPackage, then opens screens, taps their views and checks both what they show and
 * the rows the server kept. The helpers wrap Robolectric shadows: tap and tapButton wait out the
 * screens' click guard, rowView lays a list out so its rows exist, and returnTo hands a screen's
 * result back to its parent. newPackage leaves the account and API in fields, and orders(...)
 * leaves the list screen in a field that packageFrom and the tests read afterwards.
 */
package com.raldevo.zy.presenter.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.raldevo.zy.AppTestBase;
import com.raldevo.zy.R;
import com.raldevo.zy.bean.base.BaseResponse;
import com.raldevo.zy.common.net.ApiService;
import com.raldevo.zy.common.net.RequestHelper;
import com.raldevo.zy.common.utils.ParamsUtils;
import com.raldevo.zy.presenter.home.MainActivityPresenter;
import com.raldevo.zy.presenter.order.pending.OrderPendingDetailActivityPresenter;
import com.raldevo.zy.presenter.order.pending.OrderPendingListActivityPresenter;
import com.raldevo.zy.presenter.order.pending.OrderPendingPayDetailActivityPresenter;
import com.raldevo.zy.presenter.order.pending.OrderPendingReplyActivityPresenter;
import com.raldevo.zy.presenter.order.pkg.ConfirmReceiveActivityPresenter;
import com.raldevo.zy.presenter.order.pkg.OrderPaySucceedActivityPresenter;
import com.raldevo.zy.presenter.order.pkg.PkgOrderDetailActivityPresenter;
import com.raldevo.zy.presenter.order.pkg.ReviewDetailActivityPresenter;
import com.raldevo.zy.presenter.order.pkg.SubmitReviewActivityPresenter;
import com.raldevo.zy.presenter.order.pkg.SubmitReviewSucceedActivityPresenter;
import com.raldevo.zy.presenter.order.transport.TransportOrderDetailActivityPresenter;
import com.raldevo.zy.presenter.order.waitpay.OrderListByWaitPayFragmentPresenter;
import com.raldevo.zy.presenter.order.waitreview.OrderListByWaitReviewFragmentPresenter;
import com.raldevo.zy.view.widget.SelectReviewStarView;

import io.reactivex.Flowable;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.OrderApi;

/** Paying a package, its transport and receipt, its review, and pending orders; and their rules. */
public class PayJobsTest extends AppTestBase {

    /**
     * Question text that is raised on a package and must show on the pending detail screen.
     */
    private static final String QUESTION = "请确认包裹内是否有电池";
    /**
     * The signed-in account's server row; tests set and read its _balance property to control and
     * check payments.
     */
    private JsonObject account;
    /**
     * Last order list screen opened by orders(...); tests start detail screens from it.
     */
    private OrderActivityPresenter orders;
    private ApiService api;

    /** Signs in, forecasts a parcel that arrives and is packed; the package's line chosen and paid if asked. */
    private String newPackage(boolean lined, boolean paid) {
        // Each step below needs the previous one: the parcel must be forecast before it can
        // arrive, must arrive before checkout, and the checkout must exist before prePackage
        // creates the package row.
        signIn("13800000001", "abc123");
        api = RequestHelper.getInstance().getApiService();
        account = server.state.accounts.get(0);
        ok(api.saveReceiveAddress(map("consignee", "Lee Ann", "country_id", "4", "province_id", "401", "city", "LA",
                "tel", "2135550100", "zipcode", "90001", "address", "1 Main St", "phone_code", "1")));
        ok(api.createNew(map("arr", "[{\"sn\":\"SF100200300\",\"memo\":\"shoes\"}]")));
        OrderApi.markArrived("SF100200300");
        // The checkout names the parcel by the item_sn the server gave the forecast row.
        ok(api.createCheckout(map("lists", "[{\"sn\":\"" + row("ship_orders", 0, "item_sn") + "\"}]")));
        // Uses the first saved address, so the address save above must succeed or this lookup
        // fails.
        ok(api.prePackage(map("services", "[]", "address_id", row("addresses", 0, "address_id"), "declaration_amount", "50",
                "postscript", "")));
        String sn = row("packages", 0, "order_sn");
        // Querying the detail first, then createOrderPackage with tl_id 1, sets the package's
        // line; without it the package has no line, which later tests rely on.
        if (lined) {
            ok(api.queryPkgOrderDetail(map("order_sn", sn)));
            ok(api.createOrderPackage(map("tl_id", "1")));
        }
        // With paid true the balance is 500 and toPay then takes the package amount out of it;
        // with paid false it stays 100, which onlyEnoughBalancePays needs to be too little.
        account.addProperty("_balance", paid ? 500 : 100);
        if (paid) ok(api.toPay(map("order_sn", sn, "pay_code", "balance")));
        return sn;
    }

    private static Map<String, String> map(String... kv) {
        return ParamsUtils.transformMap(kv);
    }

    /**
     * Blocks on the first response and fails with the server's text as the message when it reports
     * no success.
     */
    private static void ok(Flowable<? extends BaseResponse> call) {
        BaseResponse<?> response = call.blockingFirst();
        assertTrue(response.getText(), response.isSuccess());
    }

    /**
     * Reads a stored column as a string; an absent column gives a NullPointerException rather than
     * an assertion failure.
     */
    private String row(String table, int index, String key) {
        return server.state.table(table).get(index).get(key).getAsString();
    }

    /** Opens the mine tab's order list on a tab, as its order entries do, and waits for that tab's rows. */
    private RecyclerView orders(int index, Class<?> tab) {
        // Replaces the orders field, so later calls that start screens from orders use this new
        // list.
        orders = launch(OrderActivityPresenter.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderActivityPresenter.class).putExtra("index", index));
        // Picks the first fragment that is an instance of tab; if none is, the AssertionError
        // below reports the class.
        for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
            if (!tab.isInstance(f)) continue;
            RecyclerView list = f.getView().findViewById(R.id.rv_list);
            // Waits for at least one row, so an empty tab never returns here and the wait fails
            // instead.
            waitFor("the orders", () -> rows(list) > 0);
            return list;
        }
        throw new AssertionError("no tab " + tab);
    }

    /** The rows a list shows (without its load-more footer). */
    private static int rows(RecyclerView list) {
        // Counts the adapter's data only, so a load-more footer is never counted; no adapter yet
        // counts as 0.
        return list.getAdapter() == null ? 0 : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    /** Lays a list out and gives one of its rows. */
    private static View rowView(RecyclerView list, int position) {
        // Lets pending work settle before layout, then measures and lays out at 1080 by 4000
        // pixels so view holders are bound.
        idle();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        // A position that is not laid out has no holder, and this line then throws a
        // NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void clickItem(RecyclerView list, int position) {
        rowView(list, position).performClick();
        idle();
    }

    private static void sleep(long millis) {
        try {
            // An interrupt is turned into a test failure rather than being swallowed.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Clicks a view of a screen after its double-click guard (250 ms, wall clock) has passed. */
    private static void tap(Activity activity, int id) {
        // Waits 300 ms, longer than the 250 ms guard, so the click is not dropped as a repeat of
        // the previous one.
        sleep(300);
        click(root(activity), id);
    }

    /** Taps the button with this label (its tag) under a screen or a list's row. */
    private static void tapButton(View under, String label) {
        // The four button slots are checked in order; a button matches only when visible and
        // tagged with the label, so a hidden button with the same tag is skipped.
        for (int id : new int[]{R.id.tv_btn1, R.id.tv_btn2, R.id.tv_btn3, R.id.tv_btn4}) {
            View b = under.findViewById(id);
            if (b != null && b.getVisibility() == View.VISIBLE && label.equals(b.getTag())) {
                // Same 300 ms wait as tap, for the same click guard.
                sleep(300);
                b.performClick();
                idle();
                return;
            }
        }
        // Lists the texts under the view to show which buttons were present.
        throw new AssertionError("no button " + label + " in " + texts(under));
    }

    /** Picks a row of the latest dialog's list (coupons, payment ways). */
    private static void pickInDialog(int position) {
        // Waits until the dialog is showing and its list exists, since the dialog appears after
        // the tap returns.
        waitFor("the dialog's list", () -> latestDialog().isShowing() && latestDialog().findViewById(R.id.rv_list) != null);
        clickItem(latestDialog().findViewById(R.id.rv_list), position);
    }

    /** Hands a finished screen's result back to the screen that started it, as Android does. */
    private static void returnTo(Activity parent, Activity child) {
        ShadowActivity.IntentForResult asked;
        // Skips earlier started-for-result intents until one whose component is the child's class,
        // so the result goes to the request that opened the child.
        do {
            asked = shadowOf(parent).getNextStartedActivityForResult();
        } while (!child.getClass().getName().equals(asked.intent.getComponent().getClassName()));
        // Delivers the child's own result code and intent to the parent, then idles so the parent
        // can react.
        shadowOf(parent).receiveResult(asked.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    private static void waitText(Activity screen, String text) {
        waitFor(text, () -> texts(root(screen)).contains(text));
    }

    /** Opens an order list's tab and the package detail of its first row. */
    private PkgOrderDetailActivityPresenter packageFrom(int index, Class<?> tab, String text) {
        // Opens the first row, so the tab must list the wanted package first.
        clickItem(orders(index, tab), 0);
        PkgOrderDetailActivityPresenter detail = next(orders, PkgOrderDetailActivityPresenter.class);
        waitText(detail, text);
        return detail;
    }

    /**
     * Reads the amount still to pay as shown, such as "129.00".
     */
    private static String waitPay(Activity detail) {
        return ((TextView) detail.findViewById(R.id.tv_wait_pay)).getText().toString();
    }

    @Test
    public void payAPackageWithACouponFromTheBalance() {
        // No line and 100 balance; the balance is raised to 500 next so the payment can go
        // through.
        String sn = newPackage(false, false);
        account.addProperty("_balance", 500);
        // Gives the account a coupon to choose later.
        ok(api.sendRegisterCoupon());
        // Tab index 3 is the waiting-to-pay list.
        PkgOrderDetailActivityPresenter detail = packageFrom(3, OrderListByWaitPayFragmentPresenter.class, sn);
        click(root(detail), R.id.rl_no_select_line);
        SelectExpressActivityPresenter lines = next(detail, SelectExpressActivityPresenter.class);
        // Row 1 of the line list is chosen, which makes the amount to pay 129.00.
        clickItem(lines.findViewById(R.id.rv_list), 1);
        returnTo(detail, lines);
        // 129.00 is the total with the line chosen and no coupon.
        waitFor("the line's total", () -> "129.00".equals(waitPay(detail)));
        tap(detail, R.id.rl_coupon);
        pickInDialog(0);
        // The coupon takes 10.00 off: 129.00 minus 10.00 gives 119.00.
        waitFor("the coupon's total", () -> "119.00".equals(waitPay(detail)));
        tapButton(root(detail), "立即支付");
        // Confirms the pay dialog, then the first payment way is chosen in the next dialog.
        click(latestDialog().getWindow().getDecorView(), R.id.tv_confirm);
        pickInDialog(0);
        waitFor("the success screen", () -> shadowOf(detail).peekNextStartedActivity() != null);
        OrderPaySucceedActivityPresenter succeed = next(detail, OrderPaySucceedActivityPresenter.class);
        // The success screen's loading view is waited out so its paid state has been loaded.
        View loading = ((ViewGroup) succeed.findViewById(R.id.loading_view)).getChildAt(0);
        waitFor("the paid state", () -> loading.getVisibility() != View.VISIBLE);
        assertTrue(texts(root(succeed)).contains(succeed.getString(R.string.label_pay_succeed)));
        // 500 minus the 119.00 paid leaves 381.
        assertEquals(381.0, account.get("_balance").getAsDouble(), 0.001);
        assertEquals("2", row("packages", 0, "order_status"));
        // The stored coupon amount equals the 10.00 taken off above.
        assertEquals("10.00", row("packages", 0, "r_coupon"));
    }

    @Test
    public void followAShippedPackageAndConfirmItsReceipt() {
        String sn = newPackage(true, true);
        // Shipping the paid package gives it tracking and a transport state.
        OrderApi.ship(sn);
        // Row 0 of the all tab (index 0) opens the transport detail for the parcel, not the
        // package detail.
        clickItem(orders(0, OrderListByAllFragmentPresenter.class), 0);
        TransportOrderDetailActivityPresenter transport = next(orders, TransportOrderDetailActivityPresenter.class);
        waitText(transport, "SF100200300");
        assertTrue(texts(root(transport)).contains("已打包"));

        // Tab index 4 lists the shipped package; its detail shows the shipping state.
        PkgOrderDetailActivityPresenter detail = packageFrom(4, OrderListByWaitReviewFragmentPresenter.class, "运输中");
        tapButton(root(detail), "查看物流");
        LogisticsDetailActivityPresenter track = next(detail, LogisticsDetailActivityPresenter.class);
        // The tracking screen must show the package's international number and its first event.
        String number = row("packages", 0, "international_sn");
        waitText(track, number);
        waitText(track, "包裹已出库");

        tapButton(root(detail), "确认收货");
        // After confirming the dialog, the receipt screen opens and the package's status is 9.
        click(latestDialog().getWindow().getDecorView(), R.id.tv_confirm);
        waitFor("the receipt", () -> shadowOf(detail).peekNextStartedActivity() != null);
        ConfirmReceiveActivityPresenter received = next(detail, ConfirmReceiveActivityPresenter.class);
        assertEquals("9", row("packages", 0, "order_status"));
        assertTrue(texts(root(received)).contains(received.getString(R.string.label_confirm_receive_succeed)));
    }

    @Test
    public void reviewAReceivedPackageWithStarsTextAndAPicture() throws Exception {
        String sn = newPackage(true, true);
        OrderApi.ship(sn);
        // Receipt is confirmed through the API so the package reaches the review step directly.
        ok(api.receiptPkgOrder(map("order_sn", sn)));
        PkgOrderDetailActivityPresenter detail = packageFrom(4, OrderListByWaitReviewFragmentPresenter.class, "待评价");
        tapButton(root(detail), "提交评价");
        SubmitReviewActivityPresenter review = next(detail, SubmitReviewActivityPresenter.class);

        // Clicking the second star of the review_3 row stores 2 as delivery_comment and shows a
        // fraction of 2 on the detail.
        review.findViewById(R.id.review_3).findViewById(R.id.iv_2).performClick();
        type(root(review), R.id.et_review, "Fast and well packed");
        // Storage permission is granted before the picture row is tapped, so the picker opens
        // without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        clickItem(review.findViewById(R.id.rv_pic), 0);
        click(latestDialog().getWindow().getDecorView(), R.id.tv_select_photo);
        // A real 40 by 40 PNG is written to a temp file so the screen can read the picked image.
        File picture = File.createTempFile("parcel", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowActivity.IntentForResult picker = shadowOf(review).getNextStartedActivityForResult();
        // Answers the picker's request with the file's Uri, as a gallery would.
        shadowOf(review).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idle();
        tap(review, R.id.tv_submit);
        // The screen finishes once the review is sent; only then is the success screen checked.
        waitFor("the review to be sent", review::isFinishing);
        // The picker's intent (no component) may still wait in the queue of started activities.
        for (Intent i; (i = shadowOf(review).peekNextStartedActivity()) != null && i.getComponent() == null; ) {
            shadowOf(review).getNextStartedActivity();
        }
        SubmitReviewSucceedActivityPresenter succeed = next(review, SubmitReviewSucceedActivityPresenter.class);
        JsonObject saved = server.state.table("reviews").get(0);
        assertEquals("2", saved.get("delivery_comment").getAsString());
        // One picture was picked, so one is saved.
        assertEquals(1, saved.getAsJsonArray("picture_lists").size());

        click(root(succeed), R.id.tv_query);
        ReviewDetailActivityPresenter shown = next(succeed, ReviewDetailActivityPresenter.class);
        waitText(shown, "Fast and well packed");
        // The detail screen reads the same two stars back.
        assertEquals(2, ((SelectReviewStarView) shown.findViewById(R.id.review_3)).getFraction());
    }

    @Test
    public void answerAPendingQuestionAndPayADifference() {
        String sn = newPackage(true, true);
        // Two pending entries: the question and a 30 difference whose order sn is kept for the
        // status check.
        OrderApi.addPending(sn, QUESTION);
        String difference = OrderApi.addDifference(sn, 30, "复核重量增加");
        MainActivityPresenter main = launch(MainActivityPresenter.class);
        // The main screen shows its pending notice once it knows of pending orders.
        waitFor("the pending notice", () -> main.findViewById(R.id.tv_deal).isShown());
        click(root(main), R.id.tv_deal);
        OrderPendingListActivityPresenter pending = next(main, OrderPendingListActivityPresenter.class);
        RecyclerView list = pending.findViewById(R.id.rv_list);
        // Row 0 is the 30.00 difference and row 1 the question, as the next checks use them.
        waitFor("the pending orders", () -> rows(list) == 2);
        assertEquals("30.00", ((TextView) rowView(list, 0).findViewById(R.id.tv_wait_pay)).getText().toString());

        tapButton(rowView(list, 1), "立即处理");
        OrderPendingDetailActivityPresenter question = next(pending, OrderPendingDetailActivityPresenter.class);
        waitText(question, QUESTION);
        type(root(question), R.id.et_msg, "没有电池");
        tap(question, R.id.tv_submit);
        waitFor("the answer to be sent", question::isFinishing);
        // The list reloads only after the answer screen's result is handed back, and the question
        // then drops out.
        returnTo(pending, question);
        waitFor("the list without the question", () -> rows(list) == 1);

        tapButton(rowView(list, 0), "立即补款");
        OrderPendingPayDetailActivityPresenter pay = next(pending, OrderPendingPayDetailActivityPresenter.class);
        waitText(pay, "复核重量增加");
        tap(pay, R.id.tv_submit);
        // The first payment way is picked to pay the difference.
        pickInDialog(0);
        waitFor("the difference to be paid", pay::isFinishing);
        // A paid difference has status 2.
        assertEquals("2", server.state.find("differences", "order_sn", difference).get("order_status").getAsString());
        // The expected balance is 341: 470 is the 500 newPackage set less the 30 difference, and
        // 129 also came out of it.
        assertEquals(470.0 - 129.0, account.get("_balance").getAsDouble(), 0.001);

        OrderPaySucceedActivityPresenter succeed = next(pay, OrderPaySucceedActivityPresenter.class);
        // tv_4 on the success screen opens the package's detail.
        click(root(succeed), R.id.tv_4);
        PkgOrderDetailActivityPresenter detail = next(succeed, PkgOrderDetailActivityPresenter.class);
        waitText(detail, sn);
        // The pending warning now opens the reply screen, which shows the answer sent earlier.
        tap(detail, R.id.rl_waring);
        OrderPendingReplyActivityPresenter reply = next(detail, OrderPendingReplyActivityPresenter.class);
        waitText(reply, "没有电池");
    }

    @Test
    public void onlyEnoughBalancePaysAndTheWalletsAnswerUnpaid() {
        // No line and a balance of 100, so the balance cannot pay.
        newPackage(true, false);
        // Packed two days ago: five of its seven days to pay are left.
        server.state.table("packages").get(0).addProperty("add_time", System.currentTimeMillis() / 1000 - 2 * 86400 - 60);
        RecyclerView list = orders(3, OrderListByWaitPayFragmentPresenter.class);
        // Packed two days and a minute ago, so the row counts five days left to pay.
        assertTrue(texts(rowView(list, 0)).contains("Please pay within 5 days"));
        // The balance (first) and the WeChat wallet (third); the Alipay SDK's own pay screen never
        // answers here.
        String[] answers = {"余额不足", null, orders.getString(R.string.no_install_wechat)};
        // way steps 0 then 2, skipping the second way; its answers entry is null and never used.
        for (int way = 0; way < 3; way += 2) {
            tapButton(rowView(list, 0), "立即支付");
            pickInDialog(way);
            String answer = answers[way];
            // Each way must answer with a toast and must not start any screen.
            waitFor(answer, () -> answer.equals(toast()));
            idle();
        }
        assertNull(shadowOf(orders).peekNextStartedActivity());
        // Nothing was paid: status stays 1 and the balance stays 100.
        assertEquals("1", row("packages", 0, "order_status"));
        assertEquals(100.0, account.get("_balance").getAsDouble(), 0.001);
    }

    @Test
    public void aLineComesBeforeACouponAndAnswersNeedText() {
        // A package without a line, which is what makes the coupon and pay taps refuse.
        String sn = newPackage(false, false);
        OrderApi.addPending(sn, QUESTION);
        ok(api.sendRegisterCoupon());
        PkgOrderDetailActivityPresenter detail = launch(PkgOrderDetailActivityPresenter.class,
                new Intent(RuntimeEnvironment.getApplication(), PkgOrderDetailActivityPresenter.class).putExtra("orderSn", sn));
        waitText(detail, sn);
        tap(detail, R.id.rl_coupon);
        // Choosing a coupon before a line is refused with order_tips_108.
        assertEquals(detail.getString(R.string.order_tips_108), toast());
        // Clears the last toast so the next check must see a new toast, not the one just read.
        ShadowToast.reset();
        tapButton(root(detail), "立即支付");
        assertEquals(detail.getString(R.string.order_tips_108), toast());

        tap(detail, R.id.rl_waring);
        OrderPendingDetailActivityPresenter question = next(detail, OrderPendingDetailActivityPresenter.class);
        waitText(question, QUESTION);
        // Submitting with no text typed is refused with order_tips_137.
        tap(question, R.id.tv_submit);
        assertEquals(question.getString(R.string.order_tips_137), toast());

        SubmitReviewActivityPresenter review = launch(SubmitReviewActivityPresenter.class,
                new Intent(RuntimeEnvironment.getApplication(), SubmitReviewActivityPresenter.class).putExtra("order_sn", sn));
        // An empty review is refused with order_tips_130 before anything reaches the server.
        tap(review, R.id.tv_submit);
        assertEquals(review.getString(R.string.order_tips_130), toast());
        assertTrue(server.state.table("reviews").isEmpty());
        // The question's reply stays empty, so the refused answer was never sent.
        assertEquals("", row("pendings", 0, "_reply"));
    }
}
