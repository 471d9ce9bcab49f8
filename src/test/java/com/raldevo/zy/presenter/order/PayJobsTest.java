package com.raldevo.zy.presenter.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.raldevo.zy.AppTestBase;
import com.raldevo.zy.R;
import com.raldevo.zy.bean.base.BaseResponse;
import com.raldevo.zy.common.net.ApiService;
import com.raldevo.zy.common.net.RequestHelper;
import com.raldevo.zy.common.utils.ParamsUtils;
import com.raldevo.zy.presenter.order.pkg.ConfirmReceiveActivityPresenter;
import com.raldevo.zy.presenter.order.pkg.OrderPaySucceedActivityPresenter;
import com.raldevo.zy.presenter.order.pkg.ReviewDetailActivityPresenter;
import com.raldevo.zy.view.widget.SelectReviewStarView;
import com.raldevo.zy.presenter.order.pkg.SubmitReviewActivityPresenter;
import com.raldevo.zy.presenter.order.pkg.SubmitReviewSucceedActivityPresenter;
import com.raldevo.zy.presenter.order.transport.TransportOrderDetailActivityPresenter;
import com.raldevo.zy.presenter.order.pkg.PkgOrderDetailActivityPresenter;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.OrderApi;

/** J29-J32: paying a package, its transport and receipt, its review, and pending orders. */
public class PayJobsTest extends AppTestBase {

    private JsonObject account;

    /** Signs in with a US address, forecasts a parcel, lets it arrive and packs it; gives the package's number. */
    private String packedParcel() {
        signIn("13800000001", "abc123");
        account = server.state.accounts.get(0);
        ApiService api = RequestHelper.getInstance().getApiService();
        ok(api.saveReceiveAddress(ParamsUtils.transformMap("consignee", "Lee Ann", "country_id", "4", "province_id", "401",
                "city", "Los Angeles", "tel", "2135550100", "zipcode", "90001", "address", "1 Main St", "phone_code", "1",
                "best_time", "1")).blockingFirst());
        ok(api.createNew(ParamsUtils.transformMap("arr", "[{\"sn\":\"SF100200300\",\"memo\":\"shoes\"}]")).blockingFirst());
        OrderApi.markArrived("SF100200300");
        String itemSn = server.state.find("ship_orders", "ship_sn", "SF100200300").get("item_sn").getAsString();
        ok(api.createCheckout(ParamsUtils.transformMap("lists", "[{\"sn\":\"" + itemSn + "\"}]")).blockingFirst());
        String addressId = server.state.table("addresses").get(0).get("address_id").getAsString();
        BaseResponse<?> pkg = api.prePackage(ParamsUtils.transformMap("services", "[]", "address_id", addressId,
                "declaration_amount", "50", "postscript", "")).blockingFirst();
        ok(pkg);
        return server.state.table("packages").get(0).get("order_sn").getAsString();
    }

    /** A packed parcel whose package has its line (the first) and is paid from the balance. */
    private String paidPackage() {
        String sn = packedParcel();
        account.addProperty("_balance", 500);
        ApiService api = RequestHelper.getInstance().getApiService();
        ok(api.queryPkgOrderDetail(ParamsUtils.transformMap("order_sn", sn)).blockingFirst());
        ok(api.createOrderPackage(ParamsUtils.transformMap("tl_id", "1")).blockingFirst());
        ok(api.toPay(ParamsUtils.transformMap("order_sn", sn, "pay_code", "balance")).blockingFirst());
        return sn;
    }

    private static void ok(BaseResponse<?> response) {
        assertTrue(response.getText(), response.isSuccess());
    }

    private static void clickItem(RecyclerView list, int position) {
        idle();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** Opens the mine tab's order list on a tab, as its order entries do. */
    private OrderActivityPresenter orders(int index) {
        android.content.Intent intent = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                OrderActivityPresenter.class).putExtra("index", index);
        return launch(OrderActivityPresenter.class, intent);
    }

    /** The list of one of the order list's tabs. */
    private static RecyclerView tab(OrderActivityPresenter orders, Class<?> type) {
        for (androidx.fragment.app.Fragment f : orders.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView().findViewById(R.id.rv_list);
        }
        throw new AssertionError("no tab " + type);
    }

    /** Clicks a view of a screen after its double-click guard (250 ms) has passed. */
    private static void tap(Activity activity, int id) {
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        click(root(activity), id);
    }

    /** Taps the detail screen's bottom button with this label. */
    private static void tapButton(Activity detail, String label) {
        for (int id : new int[]{R.id.tv_btn1, R.id.tv_btn2, R.id.tv_btn3, R.id.tv_btn4}) {
            View b = detail.findViewById(id);
            if (b != null && b.getVisibility() == View.VISIBLE && label.equals(b.getTag())) {
                tap(detail, id);
                return;
            }
        }
        throw new AssertionError("no button " + label + " in " + texts(root(detail)));
    }

    /** Chooses a transport line on the line screen the detail opened and hands it back, as Android does. */
    private static void chooseLine(Activity detail, int position) {
        ShadowActivity.IntentForResult asked = shadowOf(detail).getNextStartedActivityForResult();
        shadowOf(detail).getNextStartedActivity();
        SelectExpressActivityPresenter lines = launch(SelectExpressActivityPresenter.class, asked.intent);
        clickItem(lines.findViewById(R.id.rv_list), position + 1);
        assertTrue(lines.isFinishing());
        shadowOf(detail).receiveResult(asked.intent, shadowOf(lines).getResultCode(), shadowOf(lines).getResultIntent());
        idle();
    }

    @Test
    public void payAPackageWithACouponFromTheBalance() {
        String sn = packedParcel();
        account.addProperty("_balance", 500);
        ok(RequestHelper.getInstance().getApiService().sendRegisterCoupon().blockingFirst());

        OrderActivityPresenter orders = orders(3);
        RecyclerView list = tab(orders, com.raldevo.zy.presenter.order.waitpay.OrderListByWaitPayFragmentPresenter.class);
        waitFor("the packages to pay", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        clickItem(list, 0);
        PkgOrderDetailActivityPresenter detail = next(orders, PkgOrderDetailActivityPresenter.class);
        waitFor("the package", () -> texts(root(detail)).contains(sn));
        click(root(detail), R.id.rl_no_select_line);
        chooseLine(detail, 0);
        waitFor("the line's total", () -> "129.00".equals(detail.<android.widget.TextView>findViewById(R.id.tv_wait_pay).getText().toString()));
        tap(detail, R.id.rl_coupon);
        clickItem(latestDialog().findViewById(R.id.rv_list), 0);
        waitFor("the coupon's total", () -> "119.00".equals(detail.<android.widget.TextView>findViewById(R.id.tv_wait_pay).getText().toString()));
        tapButton(detail, "立即支付");
        click(latestDialog().getWindow().getDecorView(), R.id.tv_confirm);
        waitFor("the payment choice", () -> latestDialog().findViewById(R.id.rv_list) != null && latestDialog().isShowing());
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains("500.00"));
        clickItem(latestDialog().findViewById(R.id.rv_list), 0);
        waitFor("the success screen", () -> shadowOf(detail).peekNextStartedActivity() != null);
        OrderPaySucceedActivityPresenter succeed = next(detail, OrderPaySucceedActivityPresenter.class);
        View loading = ((android.view.ViewGroup) succeed.findViewById(R.id.loading_view)).getChildAt(0);
        waitFor("the paid state", () -> loading.getVisibility() != View.VISIBLE);
        assertTrue(texts(root(succeed)).contains(succeed.getString(R.string.label_pay_succeed)));
        assertEquals(381.0, account.get("_balance").getAsDouble(), 0.001);
        JsonObject pkg = server.state.find("packages", "order_sn", sn);
        assertEquals("2", pkg.get("order_status").getAsString());
        assertEquals("10.00", pkg.get("r_coupon").getAsString());
    }

    @Test
    public void followAShippedPackageAndConfirmItsReceipt() {
        String sn = paidPackage();
        OrderApi.ship(sn);
        OrderActivityPresenter orders = orders(0);
        RecyclerView all = tab(orders, OrderListByAllFragmentPresenter.class);
        waitFor("the parcels", () -> all.getAdapter() != null && all.getAdapter().getItemCount() > 0);
        clickItem(all, 0);
        TransportOrderDetailActivityPresenter transport = next(orders, TransportOrderDetailActivityPresenter.class);
        waitFor("the parcel", () -> texts(root(transport)).contains("SF100200300"));
        assertTrue(texts(root(transport)).contains("已打包"));

        orders = orders(4);
        RecyclerView toReview = tab(orders, com.raldevo.zy.presenter.order.waitreview.OrderListByWaitReviewFragmentPresenter.class);
        waitFor("the packages", () -> toReview.getAdapter() != null && toReview.getAdapter().getItemCount() > 0);
        clickItem(toReview, 0);
        PkgOrderDetailActivityPresenter detail = next(orders, PkgOrderDetailActivityPresenter.class);
        waitFor("the package", () -> texts(root(detail)).contains("运输中"));
        tapButton(detail, "查看物流");
        LogisticsDetailActivityPresenter track = next(detail, LogisticsDetailActivityPresenter.class);
        String number = server.state.find("packages", "order_sn", sn).get("international_sn").getAsString();
        waitFor("the tracks", () -> texts(root(track)).contains(number) && texts(root(track)).contains("包裹已出库"));

        tapButton(detail, "确认收货");
        click(latestDialog().getWindow().getDecorView(), R.id.tv_confirm);
        waitFor("the receipt", () -> shadowOf(detail).peekNextStartedActivity() != null);
        ConfirmReceiveActivityPresenter received = next(detail, ConfirmReceiveActivityPresenter.class);
        assertEquals("9", server.state.find("packages", "order_sn", sn).get("order_status").getAsString());
        assertTrue(texts(root(received)).contains(received.getString(R.string.label_confirm_receive_succeed)));
    }

    @Test
    public void reviewAReceivedPackageWithStarsTextAndAPicture() throws Exception {
        String sn = paidPackage();
        OrderApi.ship(sn);
        ok(RequestHelper.getInstance().getApiService().receiptPkgOrder(ParamsUtils.transformMap("order_sn", sn)).blockingFirst());
        OrderActivityPresenter orders = orders(4);
        RecyclerView toReview = tab(orders, com.raldevo.zy.presenter.order.waitreview.OrderListByWaitReviewFragmentPresenter.class);
        waitFor("the packages", () -> toReview.getAdapter() != null && toReview.getAdapter().getItemCount() > 0);
        clickItem(toReview, 0);
        PkgOrderDetailActivityPresenter detail = next(orders, PkgOrderDetailActivityPresenter.class);
        waitFor("the package", () -> texts(root(detail)).contains("待评价"));
        tapButton(detail, "提交评价");
        SubmitReviewActivityPresenter review = next(detail, SubmitReviewActivityPresenter.class);

        review.findViewById(R.id.review_3).findViewById(R.id.iv_2).performClick();
        type(root(review), R.id.et_review, "Fast and well packed");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        clickItem(review.findViewById(R.id.rv_pic), 0);
        click(latestDialog().getWindow().getDecorView(), R.id.tv_select_photo);
        File picture = File.createTempFile("parcel", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowActivity.IntentForResult picker = shadowOf(review).getNextStartedActivityForResult();
        shadowOf(review).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idle();
        tap(review, R.id.tv_submit);
        waitFor("the review to be sent", () -> review.isFinishing());
        // The picker's intent (no component) may still wait in the queue of started activities.
        for (Intent i; (i = shadowOf(review).peekNextStartedActivity()) != null && i.getComponent() == null; ) {
            shadowOf(review).getNextStartedActivity();
        }
        SubmitReviewSucceedActivityPresenter succeed = next(review, SubmitReviewSucceedActivityPresenter.class);
        JsonObject saved = server.state.table("reviews").get(0);
        assertEquals("2", saved.get("delivery_comment").getAsString());
        assertEquals(1, saved.getAsJsonArray("picture_lists").size());

        click(root(succeed), R.id.tv_query);
        ReviewDetailActivityPresenter shown = next(succeed, ReviewDetailActivityPresenter.class);
        waitFor("the review", () -> texts(root(shown)).contains("Fast and well packed"));
        assertEquals(2, ((SelectReviewStarView) shown.findViewById(R.id.review_3)).getFraction());
    }
}
