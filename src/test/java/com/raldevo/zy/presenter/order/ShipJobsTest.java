/*
 * Drives the forecasting and packing screens against an in-process server whose tables are read
 * back through server.state. Tests forecast tracking numbers from the ship tab or through the API,
 * mark them arrived, and then follow them through the order list tabs, the checkout that turns
 * arrived parcels into one package, and the package's detail, where a line is chosen and payment
 * begins. Helpers open the ship tab, the mine tab's order entries and the waiting-to-send list,
 * find fragments and rows, and take the latest dialog's root after it opens. The add field keeps
 * the forecast screen so a later test can return to it.
 */
package com.raldevo.zy.presenter.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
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
import com.raldevo.zy.presenter.mine.ReceiveAddressActivityPresenter;
import com.raldevo.zy.presenter.ship.AddExpressActivityPresenter;
import com.raldevo.zy.presenter.ship.ShipSubmitSucceedActivityPresenter;

import com.raldevo.zy.presenter.order.OrderListByAllFragmentPresenter;
import com.raldevo.zy.presenter.order.pkg.PkgOrderDetailActivityPresenter;
import com.raldevo.zy.presenter.order.waitreview.OrderListByWaitReviewFragmentPresenter;
import com.raldevo.zy.presenter.order.waitpay.OrderListByWaitPayFragmentPresenter;
import com.raldevo.zy.presenter.order.waitin.OrderListByWaitInFragmentPresenter;
import com.raldevo.zy.presenter.order.waitsend.OrderListByWaitSendFragmentPresenter;
import com.raldevo.zy.presenter.order.waitsend.SubmitPackageActivityPresenter;
import com.raldevo.zy.presenter.order.waitsend.SubmitPackageSucceedActivityPresenter;

import org.junit.Test;

import java.util.List;

import standin.ApiStandIn;
import standin.OrderApi;

/** Forecasting parcels, the order lists, a parcel's and a package's detail, submitting a package. */
public class ShipJobsTest extends AppTestBase {

    /** Clicks as a user does: the screens drop a click within 250 ms (real time) of the one before. */
    private MainActivityPresenter shipTab() {
        // The tab animation is moved to its end before the ship tab (ll_2) is clicked, and the
        // pager must then show page 1.
        MainActivityPresenter main = launch(MainActivityPresenter.class);
        ((LottieAnimationView) main.findViewById(R.id.lav_1)).setProgress(1f);
        click(root(main), R.id.ll_2);
        assertEquals(1, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        return main;
    }

    /** The mine tab's order entries open the order list on their tab. */
    private OrderActivityPresenter mineOrders(int entry) {
        MainActivityPresenter main = shipTab();
        // ll_3 switches to the mine tab; the entry id then picks which tab of the order list
        // opens.
        tap(root(main), R.id.ll_3);
        tap(root(main), entry);
        return next(main, OrderActivityPresenter.class);
    }

    /**
     * Forecast screen opened by forecast(...), kept so aTrackingNumberIsNeededOnceAndLongEnough
     * can return to it.
     */
    private AddExpressActivityPresenter add;

    /** Forecasts parcels from the ship tab; gives the success page. */
    private ShipSubmitSucceedActivityPresenter forecast(MainActivityPresenter main, String numbers) {
        click(root(main), R.id.tv_input);
        add = next(main, AddExpressActivityPresenter.class);
        // A number must be typed and then added as a row before submit counts it.
        type(root(add), R.id.et_order, numbers);
        click(root(add), R.id.tv_add);
        tap(root(add), R.id.tv_submit);
        // The success screen is started only after the server answers the forecast.
        waitFor("the forecast", () -> shadowOf(add).peekNextStartedActivity() != null);
        return next(add, ShipSubmitSucceedActivityPresenter.class);
    }

    private static <T extends Fragment> T fragment(OrderActivityPresenter orders, Class<T> type) {
        // Returns the first fragment of the type; no such fragment is a test failure.
        for (Fragment f : orders.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static View page(OrderActivityPresenter orders, Class<? extends Fragment> type) {
        return fragment(orders, type).getView();
    }

    /** The row that shows the text, once shown (a loading view hides a moment after the answer). */
    private static View row(ViewGroup list, String text) {
        // Waits for the text because rows appear only after the list's data loads.
        waitFor(text + " to show", () -> texts(list).contains(text));
        // Only children already laid out are searched, so a row scrolled out of view is not found.
        for (int i = 0; i < list.getChildCount(); i++) if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        throw new AssertionError("no row with " + text);
    }

    private static View row(View page, String text) {
        return row((ViewGroup) page.findViewById(R.id.rv_list), text);
    }

    private static List<?> rows(View page) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) page.findViewById(R.id.rv_list)).getAdapter();
        // A list without an adapter yet reads as empty.
        return adapter == null ? List.of() : ((BaseQuickAdapter<?, ?>) adapter).getData();
    }

    @Test
    public void forecastParcelsFromTheShipTab() {
        signIn("13800000001", "abc12345");
        // The warehouse address ends with the account's user_id, so this code is read from the
        // server's account row.
        String code = server.state.accounts.get(0).get("user_id").getAsString();
        MainActivityPresenter main = shipTab();
        waitFor("the warehouse address", () -> texts(root(main)).contains("福永街道凤凰路18号2栋3楼转运仓-" + code + "号"));
        // Tracking numbers copied elsewhere are pasted in one go.
        ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", "SF1000001\nYT2000002\nZT3000003"));
        click(root(main), R.id.tv_input);
        add = next(main, AddExpressActivityPresenter.class);
        // tv_quick pastes all three numbers from the clipboard as rows, which enables submit.
        click(root(add), R.id.tv_quick);
        assertTrue(add.findViewById(R.id.tv_submit).isEnabled());
        // A note typed on one row stays when another row is removed.
        RecyclerView parcels = add.findViewById(R.id.rv_list);
        EditText note = parcels.getChildAt(0).findViewById(R.id.et_desc);
        // The note is focused and typed, so the removal below must keep text still being edited.
        note.requestFocus();
        note.setText("shoes");
        // Removing row 1 and confirming leaves SF1000001 and ZT3000003, so two parcels are stored.
        tap(parcels.getChildAt(1), R.id.tv_remove);
        click(latestDialog().getWindow().getDecorView(), R.id.tv_confirm);
        tap(root(add), R.id.tv_submit);
        waitFor("the forecast", () -> shadowOf(add).peekNextStartedActivity() != null);
        ShipSubmitSucceedActivityPresenter done = next(add, ShipSubmitSucceedActivityPresenter.class);
        assertEquals(2, server.state.table("ship_orders").size());
        // The first stored parcel keeps the note typed on its row.
        assertEquals("shoes", server.state.table("ship_orders").get(0).get("note").getAsString());
        waitFor("the QR code", () -> ((ImageView) done.findViewById(R.id.iv_qr)).getDrawable() != null);
    }

    @Test
    public void aForecastParcelWaitsToArriveThenToBeSent() {
        signIn("13800000001", "abc12345");
        ShipSubmitSucceedActivityPresenter done = forecast(shipTab(), "SF1000001");
        tap(root(done), R.id.tv_query);
        OrderActivityPresenter orders = next(done, OrderActivityPresenter.class);
        // tv_query opens the order list on page 1, the waiting-to-arrive tab.
        assertEquals(1, ((ViewPager) orders.findViewById(R.id.pager)).getCurrentItem());
        String sn = server.state.table("ship_orders").get(0).get("order_sn").getAsString();
        assertTrue(texts(row(page(orders, OrderListByWaitInFragmentPresenter.class), sn)).contains("待入库"));

        // Once arrived, the parcel moves to page 2, whose fragment is refreshed by hand to load
        // it.
        OrderApi.markArrived("SF1000001");
        ((ViewPager) orders.findViewById(R.id.pager)).setCurrentItem(2);
        fragment(orders, OrderListByWaitSendFragmentPresenter.class).onRefresh();
        // The arrived row shows the weight and size the server recorded.
        assertTrue(texts(row(page(orders, OrderListByWaitSendFragmentPresenter.class), sn)).contains("1.5kg/30*20*10cm"));
    }

    /** Signs in with an address in the United States and two forecast parcels, arrived if asked. */
    private ApiService twoParcels(boolean arrived) {
        signIn("13800000001", "abc12345");
        ApiService api = RequestHelper.getInstance().getApiService();
        // This first address (with phone code 1) is the one the checkout shows by default.
        api.saveReceiveAddress(ParamsUtils.transformMap("consignee", "Li Lei", "country_id", "4", "province_id", "401",
                "city", "Los Angeles", "tel", "2135550100", "zipcode", "90001", "address", "1 Main St", "phone_code", "1")).blockingFirst();
        api.createNew(ParamsUtils.transformMap("arr", "[{\"sn\":\"SF1000001\"},{\"sn\":\"YT2000002\"}]")).blockingFirst();
        if (arrived) arrive();
        return api;
    }

    private static void arrive() {
        OrderApi.markArrived("SF1000001");
        // The second parcel arrives with its own weight and size, which change the package's total
        // weight and billing later.
        OrderApi.markArrived("YT2000002", 2, 40, 30, 20);
    }

    /** The view under a row whose tag is the button label the stand-in gave. */
    private static View button(View row, String label) {
        View view = row.findViewWithTag(label);
        assertTrue(label, view != null && view.getVisibility() == View.VISIBLE);
        return view;
    }

    /** The ship tab's step 3 opens the waiting-to-send list. */
    private OrderActivityPresenter waitSendList() {
        MainActivityPresenter main = shipTab();
        click(root(main), R.id.rl_step3);
        OrderActivityPresenter orders = next(main, OrderActivityPresenter.class);
        // Waits for the second parcel's row, so both arrived parcels are listed before any tap.
        row(page(orders, OrderListByWaitSendFragmentPresenter.class), "YT2000002");
        return orders;
    }

    /** All parcels of the list are chosen and submitted. */
    private static SubmitPackageActivityPresenter submitAll(OrderActivityPresenter orders) {
        // Selects every parcel, then submits them as one checkout.
        tap(root(orders), R.id.tv_all_check);
        tap(root(orders), R.id.tv_submit);
        SubmitPackageActivityPresenter submit = next(orders, SubmitPackageActivityPresenter.class);
        waitFor("the checkout", () -> texts(root(submit)).contains("SF1000001"));
        return submit;
    }

    private static View dialogRoot() {
        // Idles 500 ms so the dialog opened by the tap is showing before its window is read.
        idleFor(500);
        return latestDialog().getWindow().getDecorView();
    }

    @Test
    public void submitParcelsAsOnePackage() {
        // A second address, with no phone code, is added so it can be picked instead of the
        // default.
        twoParcels(true).saveReceiveAddress(ParamsUtils.transformMap("consignee", "Han Meimei", "country_id", "7",
                "province_id", "701", "city", "London", "tel", "2079460000", "zipcode", "SW1A", "address", "2 High St")).blockingFirst();
        SubmitPackageActivityPresenter submit = submitAll(waitSendList());
        assertTrue(texts(root(submit)).contains("Li Lei\n+1  2135550100\n美国  加利福尼亚州  Los Angeles  1 Main St"));
        // Another of the user's addresses is chosen from the address list.
        tap(root(submit), R.id.rl_show_address);
        ReceiveAddressActivityPresenter addresses = next(submit, ReceiveAddressActivityPresenter.class);
        row(root(addresses), "Han Meimei").performClick();
        // Going back hands the chosen address to the checkout, which then shows the London
        // address.
        back(addresses, submit);
        assertTrue(texts(root(submit)).contains("英国  英格兰  London  2 High St"));

        // Two reinforced packings (10.00 each), insurance of 1000 (5%) and a declared value.
        tap(root(submit), R.id.rl_service);
        View services = dialogRoot();
        View packing = row((ViewGroup) services.findViewById(R.id.ll_content), "加固包装");
        // view_click selects the packing and iv_add raises its count to 2.
        click(packing, R.id.view_click);
        click(packing, R.id.iv_add);
        click(services, R.id.tv_submit);
        tap(root(submit), R.id.rl_lost_service);
        View insurance = dialogRoot();
        type(insurance, R.id.tv_input, "1000");
        click(insurance, R.id.tv_submit);
        // Insurance of 1000 at 5% costs ¥50.00.
        assertTrue(texts(root(submit)).contains("¥50.00"));
        tap(root(submit), R.id.rl_declare);
        View fee = dialogRoot();
        type(fee, R.id.et_input, "200");
        click(fee, R.id.tv_submit);
        assertTrue(texts(root(submit)).contains("$200"));

        tap(root(submit), R.id.tv_submit);
        waitFor("the package", () -> shadowOf(submit).peekNextStartedActivity() != null);
        SubmitPackageSucceedActivityPresenter done = next(submit, SubmitPackageSucceedActivityPresenter.class);
        JsonObject pkg = server.state.table("packages").get(0);
        // 70.00 is 2 packings at 10.00 plus 50.00 insurance.
        assertEquals("70.00", pkg.get("p_service").getAsString());
        assertEquals("200.00", pkg.get("declaration_amount").getAsString());
        assertEquals("London", pkg.get("city").getAsString());

        // The package's detail lists the services with the fees the stand-in computed.
        tap(root(done), R.id.tv_query);
        PkgOrderDetailActivityPresenter detail = next(done, PkgOrderDetailActivityPresenter.class);
        waitFor("the package", () -> texts(root(detail)).contains("¥70.00"));
        tap(root(detail), R.id.rl_service);
        ViewGroup lines = dialogRoot().findViewById(R.id.ll_content);
        // The service list shows insurance first and packing second, with the amounts stored on
        // the package.
        assertEquals("运输保险\n¥50.00\n投保金额: ¥1000.00\n", texts(lines.getChildAt(0)));
        assertEquals("加固包装\n¥20.00\n数量: 2\n", texts(lines.getChildAt(1)));
    }

    @Test
    public void editAParcelThenChooseThePackagesLine() {
        ApiService api = twoParcels(false);
        OrderActivityPresenter orders = mineOrders(R.id.iv_order_2);
        // The waiting-to-arrive row's edit button opens the parcel's note for editing.
        button(row(page(orders, OrderListByWaitInFragmentPresenter.class), "SF1000001"), "编辑").performClick();
        EditOrderActivityPresenter edit = next(orders, EditOrderActivityPresenter.class);
        type(root(edit), R.id.et_desc, "易碎品");
        tap(root(edit), R.id.tv_submit);
        // The edit screen finishes once the note is saved; the stored note is then checked.
        waitFor("the note to be saved", edit::isFinishing);
        assertEquals("易碎品", server.state.table("ship_orders").get(0).get("note").getAsString());

        // Both arrive and become one package (as above, here through the API); the waiting-to-pay list opens it.
        arrive();
        List<JsonObject> parcels = server.state.table("ship_orders");
        api.createCheckout(ParamsUtils.transformMap("lists", "[{\"sn\":\"" + parcels.get(0).get("item_sn").getAsString()
                + "\"},{\"sn\":\"" + parcels.get(1).get("item_sn").getAsString() + "\"}]")).blockingFirst();
        // prePackage's answer carries the new package's order sn, used to find its row.
        String sn = api.prePackage(ParamsUtils.transformMap("services", "[]", "address_id", server.state.table("addresses")
                .get(0).get("address_id").getAsString(), "declaration_amount", "", "postscript", "")).blockingFirst().getData().getOrderSn();
        ((ViewPager) orders.findViewById(R.id.pager)).setCurrentItem(3);
        // Page 3 is the waiting-to-pay tab; it is refreshed by hand so the new package appears.
        fragment(orders, OrderListByWaitPayFragmentPresenter.class).onRefresh();
        row(page(orders, OrderListByWaitPayFragmentPresenter.class), sn).performClick();
        PkgOrderDetailActivityPresenter detail = next(orders, PkgOrderDetailActivityPresenter.class);
        // 3.5 kg is the two parcels' weights together.
        waitFor("the package", () -> texts(root(detail)).contains("3.5kg"));

        tap(root(detail), R.id.tv_see_all);
        OrderGoodsActivityPresenter goods = next(detail, OrderGoodsActivityPresenter.class);
        // The goods list shows the note saved by the edit above.
        assertTrue(texts(root(goods)).contains("易碎品"));

        tap(root(detail), R.id.rl_no_select_line);
        SelectExpressActivityPresenter lines = next(detail, SelectExpressActivityPresenter.class);
        View economy = row(root(lines), "美国经济专线");
        // The line's fee detail: its freight by first and additional weight.
        economy.findViewById(R.id.tv_fee).performClick();
        idle();
        TextView freight = latestDialog().findViewById(R.id.tv_11);
        // The fee dialog shows a freight amount in yuan and the billed weight.
        assertTrue(freight.getText().toString().startsWith("¥"));
        // Billed on the 6 kg of its volume (40*30*30 cm), not its 3.5 kg.
        assertEquals("6000g", ((TextView) latestDialog().findViewById(R.id.tv_5)).getText().toString());
        latestDialog().dismiss();
        economy.performClick();
        // Going back with the line chosen makes the detail show that line.
        back(lines, detail);
        waitFor("the line", () -> texts(root(detail)).contains("美国经济专线"));

        tap(root(detail), button(root(detail), "立即支付").getId());
        // Confirming the pay dialog makes the server store the line's fees, waited for through
        // carrier_name.
        click(dialogRoot(), R.id.tv_confirm);
        waitFor("the fees", () -> !server.state.table("packages").get(0).get("carrier_name").getAsString().isEmpty());
        JsonObject pkg = server.state.table("packages").get(0);
        assertEquals("美国经济专线", pkg.get("carrier_name").getAsString());
        assertTrue(Double.parseDouble(pkg.get("p_freight").getAsString()) > 0);
        // The detail shows the amount the server stored.
        assertTrue(texts(root(detail)).contains(pkg.get("p_amount").getAsString()));

        // Once paid and sent, the package waits to be received and reviewed, with the amount paid.
        pkg.addProperty("order_status", "2");
        OrderApi.ship(sn);
        ((ViewPager) orders.findViewById(R.id.pager)).setCurrentItem(4);
        fragment(orders, OrderListByWaitReviewFragmentPresenter.class).onRefresh();
        // The row shows the paid amount label followed by the stored amount.
        assertTrue(texts(row(page(orders, OrderListByWaitReviewFragmentPresenter.class), sn))
                .contains(orders.getString(R.string.label_w_paid_money) + "\n¥" + pkg.get("p_amount").getAsString()));
    }

    @Test
    public void theAllListPagesByTen() {
        signIn("13800000001", "abc12345");
        ApiService api = RequestHelper.getInstance().getApiService();
        // i runs from 10 to 21: twelve parcels, ten on page 1 and two on page 2.
        for (int i = 10; i < 22; i++) api.createNew(ParamsUtils.transformMap("arr", "[{\"sn\":\"SF10000" + i + "\"}]")).blockingFirst();
        OrderActivityPresenter orders = mineOrders(R.id.iv_order_1);
        View all = page(orders, OrderListByAllFragmentPresenter.class);
        waitFor("the first page", () -> rows(all).size() == 10);
        // A refused second page is asked for again when the load-more footer is tapped.
        boolean[] refused = {false};
        // Takes the current getLists handler so the one installed next can fall back to it.
        ApiStandIn.Handler lists = server.on("order", "getLists", null);
        server.on("order", "getLists", call -> {
            // Only the first request for page 2 is refused; every other call goes to the saved
            // handler.
            if (call.get("page").equals("2") && !refused[0]) {
                refused[0] = true;
                throw new ApiStandIn.Failure("busy");
            }
            return lists.handle(call);
        });
        fragment(orders, OrderListByAllFragmentPresenter.class).onLoadMore();
        // The refusal shows the server's text as a toast.
        waitFor("the refusal", () -> "busy".equals(toast()));
        ((BaseQuickAdapter<?, ?>) ((RecyclerView) all.findViewById(R.id.rv_list)).getAdapter()).getLoadMoreModule().loadMoreToLoading();
        // The retried second page adds its 2 rows: 10 plus 2 gives 12.
        waitFor("the second page", () -> rows(all).size() == 12);
    }

    @Test
    public void aTrackingNumberIsNeededOnceAndLongEnough() {
        signIn("13800000001", "abc12345");
        ShipSubmitSucceedActivityPresenter done = forecast(shipTab(), "SF1000001");
        // "Continue" leaves an empty form for the next parcels.
        tap(root(done), R.id.tv_continue);
        // tv_continue returns to the same forecast screen, now with no parcel rows listed.
        back(done, add);
        assertEquals(View.GONE, add.findViewById(R.id.rv_list).getVisibility());
        tap(root(add), R.id.tv_add);
        // Adding with no number is refused with ship_tips_1.
        assertEquals(add.getString(R.string.ship_tips_1), toast());
        type(root(add), R.id.et_order, "SF12");
        tap(root(add), R.id.tv_add);
        // SF12 is refused with ship_tips_2, while SF1000001 below is accepted.
        assertEquals(add.getString(R.string.ship_tips_2), toast());
        type(root(add), R.id.et_order, "SF1000001");
        tap(root(add), R.id.tv_add);
        tap(root(add), R.id.tv_submit);
        // The same number a second time is accepted by the screen but refused by the server with a
        // toast naming it.
        waitFor("the stand-in's answer", () -> "快递单号SF1000001已预报".equals(toast()));
        // The refused forecast stores no second parcel.
        assertEquals(1, server.state.table("ship_orders").size());
    }

    @Test
    public void aPackageNeedsParcelsAnAddressAndInsuranceInRange() {
        twoParcels(true);
        // Clearing the addresses leaves the checkout with no address to send to.
        server.state.table("addresses").clear();
        OrderActivityPresenter orders = waitSendList();
        click(root(orders), R.id.tv_submit);
        // Submitting before any parcel is selected is refused with order_tips_47.
        assertEquals(orders.getString(R.string.order_tips_47), toast());
        SubmitPackageActivityPresenter submit = submitAll(orders);
        tap(root(submit), R.id.tv_submit);
        // With parcels selected but no address, submitting is refused with order_tips_68.
        assertEquals(submit.getString(R.string.order_tips_68), toast());

        tap(root(submit), R.id.rl_lost_service);
        View insurance = dialogRoot();
        type(insurance, R.id.tv_input, "100");
        click(insurance, R.id.tv_submit);
        // Insurance of 100 is refused with order_tips_56 and the field is reset to 500.0.
        assertEquals(submit.getString(R.string.order_tips_56), toast());
        assertEquals("500.0", ((TextView) insurance.findViewById(R.id.tv_input)).getText().toString());
        // None of the refused steps created a package.
        assertTrue(server.state.table("packages").isEmpty());
    }
}
