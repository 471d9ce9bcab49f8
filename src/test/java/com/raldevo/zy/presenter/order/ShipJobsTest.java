package com.raldevo.zy.presenter.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.airbnb.lottie.LottieAnimationView;

import com.raldevo.zy.AppTestBase;
import com.raldevo.zy.R;
import com.google.gson.JsonObject;
import com.raldevo.zy.common.net.ApiService;
import com.raldevo.zy.common.net.RequestHelper;
import com.raldevo.zy.common.utils.ParamsUtils;
import com.raldevo.zy.presenter.home.MainActivityPresenter;
import com.raldevo.zy.presenter.ship.AddExpressActivityPresenter;
import com.raldevo.zy.presenter.ship.ShipSubmitSucceedActivityPresenter;

import com.raldevo.zy.presenter.order.OrderListByAllFragmentPresenter;
import com.raldevo.zy.presenter.order.pkg.PkgOrderDetailActivityPresenter;
import com.raldevo.zy.presenter.order.waitpay.OrderListByWaitPayFragmentPresenter;
import com.raldevo.zy.presenter.order.waitin.OrderListByWaitInFragmentPresenter;
import com.raldevo.zy.bean.order.WaitSendOrder;
import com.raldevo.zy.presenter.order.waitsend.OrderDetailByWaitSendActivityPresenter;
import com.raldevo.zy.presenter.order.waitsend.OrderListByWaitSendFragmentPresenter;
import com.raldevo.zy.presenter.order.waitsend.SubmitPackageActivityPresenter;
import com.raldevo.zy.presenter.order.waitsend.SubmitPackageSucceedActivityPresenter;

import org.junit.Test;

import standin.OrderApi;

/** J25-J28: forecasting parcels, the order lists, a parcel's and a package's detail, submitting a package. */
public class ShipJobsTest extends AppTestBase {

    /** Clicks as a user does: the screens drop a click within 250 ms (real time) of the one before. */
    private static void tap(View root, int id) {
        try {
            Thread.sleep(260);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        click(root, id);
    }

    private MainActivityPresenter shipTab() {
        MainActivityPresenter main = launch(MainActivityPresenter.class);
        ((LottieAnimationView) main.findViewById(R.id.lav_1)).setProgress(1f);
        click(root(main), R.id.ll_2);
        assertEquals(1, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        return main;
    }

    /** The mine tab's order entries open the order list on their tab. */
    private OrderActivityPresenter mineOrders(int entry) {
        MainActivityPresenter main = shipTab();
        tap(root(main), R.id.ll_3);
        assertEquals(2, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        tap(root(main), entry);
        return next(main, OrderActivityPresenter.class);
    }

    private AddExpressActivityPresenter add;

    /** Forecasts parcels from the ship tab; gives the success page. */
    private ShipSubmitSucceedActivityPresenter forecast(MainActivityPresenter main, String numbers) {
        click(root(main), R.id.tv_input);
        add = next(main, AddExpressActivityPresenter.class);
        type(root(add), R.id.et_order, numbers);
        click(root(add), R.id.tv_add);
        tap(root(add), R.id.tv_submit);
        waitFor("the forecast", () -> shadowOf(add).peekNextStartedActivity() != null);
        return next(add, ShipSubmitSucceedActivityPresenter.class);
    }

    @SuppressWarnings("unchecked")
    private static <T> T fragment(androidx.fragment.app.FragmentActivity activity, Class<T> type) {
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return (T) f;
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The view of a fragment of the given class that the activity hosts. */
    private static View page(androidx.fragment.app.FragmentActivity activity, Class<?> type) {
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The list row that shows the given text, once the list shows (its loading view hides a moment later). */
    private static View row(View page, String text) {
        RecyclerView rv = page.findViewById(R.id.rv_list);
        waitFor(text + " to show", () -> texts(rv).contains(text));
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (texts(rv.getChildAt(i)).contains(text)) return rv.getChildAt(i);
        }
        throw new AssertionError("no row with " + text + " in\n" + texts(rv));
    }

    private static int rows(View page) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) page.findViewById(R.id.rv_list)).getAdapter();
        return adapter == null ? 0 : ((BaseQuickAdapter<?, ?>) adapter).getData().size();
    }

    @Test
    public void forecastParcelsFromTheShipTab() {
        signIn("13800000001", "abc12345");
        String code = server.state.accounts.get(0).get("user_id").getAsString();
        MainActivityPresenter main = shipTab();
        waitFor("the warehouse address", () -> texts(root(main)).contains("福永街道凤凰路18号2栋3楼转运仓-" + code + "号"));
        ShipSubmitSucceedActivityPresenter done = forecast(main, "SF1000001\nYT2000002");
        assertEquals(2, server.state.table("ship_orders").size());
        assertEquals("SF1000001", server.state.table("ship_orders").get(0).get("ship_sn").getAsString());
        waitFor("the QR code", () -> ((ImageView) done.findViewById(R.id.iv_qr)).getDrawable() != null);

        // "Continue" goes back to an empty form for the next parcels.
        tap(root(done), R.id.tv_continue);
        back(done, add);
        assertEquals("", ((TextView) add.findViewById(R.id.et_order)).getText().toString());
        assertEquals(View.GONE, add.findViewById(R.id.rv_list).getVisibility());
    }

    @Test
    public void aForecastParcelWaitsToArriveThenToBeSent() {
        signIn("13800000001", "abc12345");
        ShipSubmitSucceedActivityPresenter done = forecast(shipTab(), "SF1000001");
        tap(root(done), R.id.tv_query);
        OrderActivityPresenter orders = next(done, OrderActivityPresenter.class);
        assertEquals(1, ((ViewPager) orders.findViewById(R.id.pager)).getCurrentItem());
        View waitIn = page(orders, OrderListByWaitInFragmentPresenter.class);
        waitFor("the waiting-to-arrive list", () -> rows(waitIn) == 1);
        String sn = server.state.table("ship_orders").get(0).get("order_sn").getAsString();
        assertTrue(texts(row(waitIn, sn)).contains("待入库"));

        OrderApi.markArrived("SF1000001");
        ((ViewPager) orders.findViewById(R.id.pager)).setCurrentItem(2);
        idle();
        OrderListByWaitSendFragmentPresenter sendPresenter = fragment(orders, OrderListByWaitSendFragmentPresenter.class);
        sendPresenter.onRefresh();
        View waitSend = sendPresenter.getView();
        waitFor("the waiting-to-send list", () -> rows(waitSend) == 1);
        assertTrue(texts(row(waitSend, sn)).contains("SF1000001"));

        // The older detail screen of a parcel waiting to be sent (nothing starts it any more),
        // started as its startThis does, with the list's order.
        Intent intent = new Intent(orders, OrderDetailByWaitSendActivityPresenter.class)
                .putExtra("data", (WaitSendOrder) ((BaseQuickAdapter<?, ?>) ((RecyclerView) waitSend.findViewById(R.id.rv_list)).getAdapter()).getData().get(0));
        OrderDetailByWaitSendActivityPresenter detail = launch(OrderDetailByWaitSendActivityPresenter.class, intent);
        waitFor("the parcel", () -> texts(root(detail)).contains("1.5kg/30*20*10cm"));
        tap(root(detail), button(root(detail), "去寄送").getId());
        assertTrue(detail.isFinishing());
    }

    /** Signs in with an address in the United States and two forecast parcels. */
    private ApiService twoParcels() {
        signIn("13800000001", "abc12345");
        ApiService api = RequestHelper.getInstance().getApiService();
        assertTrue(api.saveReceiveAddress(ParamsUtils.transformMap("consignee", "Li Lei", "country_id", "4",
                "province_id", "401", "city", "Los Angeles", "tel", "2135550100", "zipcode", "90001",
                "address", "1 Main St", "phone_code", "1", "best_time", "1")).blockingFirst().isSuccess());
        assertTrue(api.createNew(ParamsUtils.transformMap("arr", "[{\"sn\":\"SF1000001\"},{\"sn\":\"YT2000002\"}]"))
                .blockingFirst().isSuccess());
        return api;
    }

    /** The same, once both parcels have arrived at the warehouse. */
    private ApiService twoArrivedParcels() {
        ApiService api = twoParcels();
        OrderApi.markArrived("SF1000001");
        OrderApi.markArrived("YT2000002", 2, 40, 30, 20);
        return api;
    }

    /** The view under a row whose tag is the button label the stand-in gave. */
    private static View button(View row, String label) {
        View view = row.findViewWithTag(label);
        assertTrue("no button " + label + " in\n" + texts(row), view != null && view.getVisibility() == View.VISIBLE);
        return view;
    }

    /** Finishes a screen that was started for a result and hands the result to the screen that started it. */
    private static void back(Activity from, Activity to) {
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle();
    }

    /** The ship tab's step 3 opens the waiting-to-send list; all its parcels are chosen and submitted. */
    private SubmitPackageActivityPresenter submitAll() {
        MainActivityPresenter main = shipTab();
        click(root(main), R.id.rl_step3);
        OrderActivityPresenter orders = next(main, OrderActivityPresenter.class);
        View waitSend = page(orders, OrderListByWaitSendFragmentPresenter.class);
        waitFor("the waiting-to-send list", () -> rows(waitSend) == 2);
        click(root(orders), R.id.tv_all_check);
        tap(root(orders), R.id.tv_submit);
        SubmitPackageActivityPresenter submit = next(orders, SubmitPackageActivityPresenter.class);
        waitFor("the checkout", () -> texts(root(submit)).contains("Li Lei"));
        return submit;
    }

    private static View dialogRoot() {
        idleFor(500);
        return latestDialog().getWindow().getDecorView();
    }

    @Test
    public void submitParcelsAsOnePackage() {
        twoArrivedParcels();
        SubmitPackageActivityPresenter submit = submitAll();
        assertTrue(texts(root(submit)).contains("Los Angeles  1 Main St"));

        // Two reinforced packings (10.00 each), insurance of 1000 (5%) and a declared value.
        tap(root(submit), R.id.rl_service);
        View services = dialogRoot();
        ViewGroup list = services.findViewById(R.id.ll_content);
        View packing = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_1);
            if ("加固包装".contentEquals(name.getText())) packing = list.getChildAt(i);
        }
        click(packing, R.id.view_click);
        click(packing, R.id.iv_add);
        click(services, R.id.tv_submit);
        assertTrue(texts(root(submit)).contains("20.00"));
        tap(root(submit), R.id.rl_lost_service);
        View insurance = dialogRoot();
        type(insurance, R.id.tv_input, "1000");
        click(insurance, R.id.tv_submit);
        assertEquals("¥50.00", ((TextView) submit.findViewById(R.id.tv_lost_money)).getText().toString());
        tap(root(submit), R.id.rl_declare);
        View fee = dialogRoot();
        type(fee, R.id.et_input, "200");
        click(fee, R.id.tv_submit);
        assertEquals("$200", ((TextView) submit.findViewById(R.id.tv_fee_money)).getText().toString());

        tap(root(submit), R.id.tv_submit);
        waitFor("the package", () -> shadowOf(submit).peekNextStartedActivity() != null);
        SubmitPackageSucceedActivityPresenter done = next(submit, SubmitPackageSucceedActivityPresenter.class);
        JsonObject pkg = server.state.table("packages").get(0);
        assertEquals("70.00", pkg.get("p_service").getAsString());
        assertEquals("200.00", pkg.get("declaration_amount").getAsString());
        assertEquals("2", pkg.get("_items").getAsJsonArray().size() + "");
        waitFor("the QR code", () -> ((ImageView) done.findViewById(R.id.iv_qr)).getDrawable() != null);

        // The package's detail lists the services with the fees the stand-in computed.
        tap(root(done), R.id.tv_query);
        PkgOrderDetailActivityPresenter detail = next(done, PkgOrderDetailActivityPresenter.class);
        waitFor("the package", () -> texts(root(detail)).contains("¥70.00"));
        tap(root(detail), R.id.rl_service);
        ViewGroup lines = dialogRoot().findViewById(R.id.ll_content);
        assertEquals(2, lines.getChildCount());
        assertEquals("运输保险", ((TextView) lines.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("投保金额: ¥1000.00", ((TextView) lines.getChildAt(0).findViewById(R.id.tv_desc)).getText().toString());
        assertEquals("¥20.00", ((TextView) lines.getChildAt(1).findViewById(R.id.tv_money)).getText().toString());
        assertEquals("数量: 2", ((TextView) lines.getChildAt(1).findViewById(R.id.tv_desc)).getText().toString());
    }

    @Test
    public void editAParcelThenChooseThePackagesLine() {
        ApiService api = twoParcels();
        OrderActivityPresenter orders = mineOrders(R.id.iv_order_2);
        View waitIn = page(orders, OrderListByWaitInFragmentPresenter.class);
        waitFor("the waiting-to-arrive list", () -> rows(waitIn) == 2);
        button(row(waitIn, "SF1000001"), "编辑").performClick();
        EditOrderActivityPresenter edit = next(orders, EditOrderActivityPresenter.class);
        type(root(edit), R.id.et_desc, "易碎品");
        tap(root(edit), R.id.tv_submit);
        waitFor("the note to be saved", edit::isFinishing);
        assertEquals("易碎品", server.state.table("ship_orders").get(0).get("note").getAsString());

        // The warehouse receives both; the user makes them one package (as in the test above) and
        // opens it from the waiting-to-pay list.
        OrderApi.markArrived("SF1000001");
        OrderApi.markArrived("YT2000002", 2, 40, 30, 20);
        String items = "[{\"sn\":\"" + server.state.table("ship_orders").get(0).get("item_sn").getAsString()
                + "\"},{\"sn\":\"" + server.state.table("ship_orders").get(1).get("item_sn").getAsString() + "\"}]";
        assertTrue(api.createCheckout(ParamsUtils.transformMap("lists", items)).blockingFirst().isSuccess());
        String addressId = server.state.table("addresses").get(0).get("address_id").getAsString();
        String sn = api.prePackage(ParamsUtils.transformMap("services", "[]", "address_id", addressId,
                "declaration_amount", "", "postscript", "")).blockingFirst().getData().getOrderSn();
        ((ViewPager) orders.findViewById(R.id.pager)).setCurrentItem(3);
        OrderListByWaitPayFragmentPresenter payList = fragment(orders, OrderListByWaitPayFragmentPresenter.class);
        payList.onRefresh();
        waitFor("the waiting-to-pay list", () -> rows(payList.getView()) == 1);
        row(payList.getView(), sn).performClick();
        idle();
        PkgOrderDetailActivityPresenter detail = next(orders, PkgOrderDetailActivityPresenter.class);
        waitFor("the package", () -> texts(root(detail)).contains("3.5kg"));

        tap(root(detail), R.id.tv_see_all);
        OrderGoodsActivityPresenter goods = next(detail, OrderGoodsActivityPresenter.class);
        assertTrue(texts(root(goods)).contains("易碎品"));

        tap(root(detail), R.id.rl_no_select_line);
        SelectExpressActivityPresenter lines = next(detail, SelectExpressActivityPresenter.class);
        row(root(lines), "美国经济专线").performClick();
        back(lines, detail);
        waitFor("the line", () -> texts(root(detail)).contains("美国经济专线"));

        tap(root(detail), button(root(detail), "立即支付").getId());
        click(dialogRoot(), R.id.tv_confirm);
        waitFor("the fees", () -> !server.state.table("packages").get(0).get("carrier_name").getAsString().isEmpty());
        JsonObject pkg = server.state.table("packages").get(0);
        assertEquals("美国经济专线", pkg.get("carrier_name").getAsString());
        assertTrue(Double.parseDouble(pkg.get("p_freight").getAsString()) > 0);
        assertTrue(texts(root(detail)).contains(pkg.get("p_amount").getAsString()));
    }

    @Test
    public void theAllListPagesByTen() {
        signIn("13800000001", "abc12345");
        StringBuilder numbers = new StringBuilder("[");
        for (int i = 0; i < 12; i++) numbers.append(i == 0 ? "" : ",").append("{\"sn\":\"SF10000").append(10 + i).append("\"}");
        RequestHelper.getInstance().getApiService().createNew(ParamsUtils.transformMap("arr", numbers + "]")).blockingFirst();
        OrderActivityPresenter orders = mineOrders(R.id.iv_order_1);
        OrderListByAllFragmentPresenter all = fragment(orders, OrderListByAllFragmentPresenter.class);
        waitFor("the first page", () -> rows(all.getView()) == 10);
        all.onLoadMore();
        waitFor("the second page", () -> rows(all.getView()) == 12);
    }

    @Test
    public void aTrackingNumberIsNeededOnceAndLongEnough() {
        signIn("13800000001", "abc12345");
        ShipSubmitSucceedActivityPresenter done = forecast(shipTab(), "SF1000001");
        tap(root(done), R.id.tv_continue);
        back(done, add);
        tap(root(add), R.id.tv_add);
        assertEquals(add.getString(R.string.ship_tips_1), toast());
        type(root(add), R.id.et_order, "SF12");
        tap(root(add), R.id.tv_add);
        assertEquals(add.getString(R.string.ship_tips_2), toast());
        type(root(add), R.id.et_order, "SF1000001");
        tap(root(add), R.id.tv_add);
        tap(root(add), R.id.tv_submit);
        waitFor("the stand-in's answer", () -> "快递单号SF1000001已预报".equals(toast()));
        assertEquals(1, server.state.table("ship_orders").size());
    }

    @Test
    public void aPackageNeedsParcelsAnAddressAndInsuranceInRange() {
        twoArrivedParcels();
        server.state.table("addresses").clear();
        MainActivityPresenter main = shipTab();
        click(root(main), R.id.rl_step3);
        OrderActivityPresenter orders = next(main, OrderActivityPresenter.class);
        row(page(orders, OrderListByWaitSendFragmentPresenter.class), "SF1000001");
        click(root(orders), R.id.tv_submit);
        assertEquals(orders.getString(R.string.order_tips_47), toast());
        tap(root(orders), R.id.tv_all_check);
        tap(root(orders), R.id.tv_submit);
        SubmitPackageActivityPresenter submit = next(orders, SubmitPackageActivityPresenter.class);
        waitFor("the checkout", () -> texts(root(submit)).contains("SF1000001"));
        tap(root(submit), R.id.tv_submit);
        assertEquals(submit.getString(R.string.order_tips_68), toast());

        tap(root(submit), R.id.rl_lost_service);
        View insurance = dialogRoot();
        type(insurance, R.id.tv_input, "100");
        click(insurance, R.id.tv_submit);
        assertEquals(submit.getString(R.string.order_tips_56), toast());
        assertEquals("500.0", ((TextView) insurance.findViewById(R.id.tv_input)).getText().toString());
        assertTrue(server.state.table("packages").isEmpty());
    }
}
