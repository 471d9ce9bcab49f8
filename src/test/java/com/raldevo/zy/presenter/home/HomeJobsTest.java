/*
 * Tests the home tab of MainActivityPresenter and the screens it opens, working through the UI
 * where possible and reading the ApiStandIn server's state where the result lies on the server
 * side. The static helpers find the home fragment's view, wait for texts to appear, pick out
 * dialogs belonging to one activity, and tap list rows by their data item rather than by screen
 * position. Several tests run signIn before building the main screen, so it starts with a
 * logged-in user; the tests that need none never call it.
 */
package com.raldevo.zy.presenter.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContextWrapper;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.raldevo.zy.AppTestBase;
import com.raldevo.zy.R;
import com.raldevo.zy.bean.cost.GoodsType;
import com.raldevo.zy.bean.cost.ShipLine;
import com.raldevo.zy.bean.home.ExpressLine;
import com.raldevo.zy.bean.login.CityByFreight;
import com.raldevo.zy.bean.notice.NoticeMessage;
import com.raldevo.zy.common.net.ApiService;
import com.raldevo.zy.common.net.RequestHelper;
import com.raldevo.zy.common.utils.Constant;
import com.raldevo.zy.common.utils.LoginHelper;
import com.raldevo.zy.common.utils.ParamsUtils;
import com.raldevo.zy.presenter.home.msg.MessageCenterActivityPresenter;
import com.raldevo.zy.presenter.home.msg.MessageDetailActivityPresenter;
import com.raldevo.zy.presenter.mine.CouponActivityPresenter;
import com.raldevo.zy.presenter.other.LaunchActivity;
import com.raldevo.zy.presenter.other.WebActivityPresenter;
import com.raldevo.zy.view.widget.dialog.AppUpdateDialog;
import com.raldevo.zy.view.widget.dialog.HomeNoticeDialog;
import com.raldevo.zy.view.widget.dialog.RegisterRedPacketDialog;
import com.hjq.permissions.PermissionFragment;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;
import com.youth.banner.Banner;
import com.zhy.view.flowlayout.TagView;

import java.util.function.Predicate;

import standin.AccountApi;
import standin.OrderApi;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The home tab and what it opens. */
public class HomeJobsTest extends AppTestBase {

    /** Waits until the text shows, letting the clock run so that lists lay out. */
    static void shows(View root, String text) {
        // Each round advances the looper clock by 20 ms as well as idling, so tasks posted with a
        // delay, such as list layout passes, get to run.
        waitFor(text, () -> {
            idleFor(20);
            return texts(root).contains(text);
        });
    }

    static MainActivityPresenter main() {
        MainActivityPresenter main = launch(MainActivityPresenter.class);
        // The main screen counts as ready once the home tab shows a line name that comes from the
        // server's answer.
        shows(home(main), "美国经济专线");
        return main;
    }

    /** The home tab's view (its icon ids are also the bottom bar's). */
    static View home(MainActivityPresenter main) {
        // The first fragment that is a HomeFragmentPresenter supplies the view; the lookup fails
        // when none is attached.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragmentPresenter) return f.getView();
        }
        throw new AssertionError("no home tab");
    }

    /** The latest dialog of the type on the activity (main screens of earlier tests still get the app's events). */
    @SuppressWarnings("unchecked")
    static <T extends Dialog> T shown(Class<T> type, Activity on) {
        // A dialog's context wraps the activity it was built with, so comparing the wrapped base
        // context picks out dialogs of this activity only.
        Predicate<Dialog> mine = d -> type.isInstance(d) && ((ContextWrapper) d.getContext()).getBaseContext() == on;
        waitFor(type.getSimpleName(), () -> ShadowDialog.getShownDialogs().stream().anyMatch(mine));
        // reduce keeps the last matching dialog in the shown list, that is, the latest one.
        return (T) ShadowDialog.getShownDialogs().stream().filter(mine).reduce((a, b) -> b).get();
    }

    /** Taps the first row of a BaseQuickAdapter list whose item matches. */
    static void clickRow(RecyclerView rv, Predicate<Object> match) {
        // getData holds only the items, while adapter positions also count header views: with one
        // header, item index 2 is position 3.
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rv.getAdapter();
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (!match.test(adapter.getData().get(i))) continue;
            int position = i + adapter.getHeaderLayoutCount();
            // The row must be scrolled to and laid out before findViewHolderForAdapterPosition can
            // return its holder.
            rv.scrollToPosition(position);
            idleFor(20);
            rv.findViewHolderForAdapterPosition(position).itemView.performClick();
            idle();
            return;
        }
        throw new AssertionError("no such row");
    }

    /** Taps a view as a user does, later than the app's 250 ms guard against double taps. */
    static String clip() {
        // Reads the first item of the clipboard's primary clip as text, which the screen's copy
        // button has just set.
        return RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void homeTabShowsItsContentAndTheStartDialogs() {
        MainActivityPresenter main = main();
        assertTrue(texts(home(main)).contains("仓库地址"));
        // getRealCount counts the banner's items, which must number three.
        assertEquals(3, ((Banner) home(main).findViewById(R.id.banner)).getRealCount());
        // A hot line tab shows its own lines.
        ((TabLayout) home(main).findViewById(R.id.tabs)).getTabAt(2).select();
        shows(home(main), "日本海运专线");
        RecyclerView list = home(main).findViewById(R.id.rv_list);
        // Scrolling to the last item makes its row get bound, and texts() sees only the views that
        // exist.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shows(home(main), "按新手指南操作很顺利");
        // The stand-in's version 3.5.0 is newer than the app's 3.4.0.
        assertTrue(texts(shown(AppUpdateDialog.class, main).getWindow().getDecorView()).contains("新增包裹合箱预估运费"));
        // The notice dialog must also be shown on this activity, after the update dialog.
        HomeNoticeDialog notice = shown(HomeNoticeDialog.class, main);
        assertTrue(texts(notice.getWindow().getDecorView()).contains("五一假期仓库作业安排"));
        click(notice.getWindow().getDecorView(), R.id.tv_enter);
        MessageDetailActivityPresenter detail = next(main, MessageDetailActivityPresenter.class);
        shows(root(detail), "五一假期仓库作业安排");

        // A register logs in as the register screen does: the red packets are shown and claimed.
        ApiService api = RequestHelper.getInstance().getApiService();
        // The registration goes through the API directly, but loginSucceedForRegister is the app's
        // post-registration path, and it triggers the red packet dialog.
        api.senSMS(ParamsUtils.transformMap("nation_code", "1", "tel", "5550001")).blockingFirst();
        LoginHelper.loginSucceedForRegister(api.register(ParamsUtils.transformMap("register_type", "2", "nation_code", "1",
                "tel", "5550001", "sms_code", AccountApi.lastCode("5550001"), "password", "secret12")).blockingFirst().getData());
        RegisterRedPacketDialog packet = shown(RegisterRedPacketDialog.class, main);
        assertTrue(texts(packet.getWindow().getDecorView()).contains("首单立减券"));
        // Claiming is checked on the server: three coupon records must exist.
        waitFor("the coupons", () -> server.state.table("coupons").size() == 3);
        // The dialog's query button leads to the coupon list.
        click(packet.getWindow().getDecorView(), R.id.iv_query);
        next(main, CouponActivityPresenter.class);
    }

    @Test
    public void freightEstimateListsLineCostsAndOpensALine() {
        MainActivityPresenter main = main();
        // Opens the line estimate from the first home row whose item is an ExpressLine.
        clickRow(home(main).findViewById(R.id.rv_list), item -> item instanceof ExpressLine);
        FreightEstimateActivityPresenter estimate = next(main, FreightEstimateActivityPresenter.class);

        click(root(estimate), R.id.rl_area);
        View countries = latestDialog().getWindow().getDecorView();
        // The country list's adapter is set only after the countries arrive.
        waitFor("the countries", () -> ((RecyclerView) countries.findViewById(R.id.rv_list)).getAdapter() != null);
        // A search after the search was cleared shows its results again.
        EditText search = countries.findViewById(R.id.et_search);
        RecyclerView found = countries.findViewById(R.id.rv_list);
        for (String word : new String[] {"United", "", "United"}) {
            search.setText(word);
            search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            // For a word the list must show exactly 4 rows; for the empty search it must show any
            // other count, so the third search has to restore the 4 rows.
            waitFor("the rows for " + word, () -> (found.getAdapter().getItemCount() == 4) == !word.isEmpty());
        }
        // Picks the country row with id 4.
        clickRow(countries.findViewById(R.id.rv_list), item -> item instanceof CityByFreight && "4".equals(((CityByFreight) item).getId()));
        assertTrue(texts(root(estimate)).contains("United States  美国"));

        // tap rather than click, since rl_area was clicked less than 250 ms earlier in real time.
        tap(root(estimate), R.id.rl_type);
        SelectGoodsTypeActivityPresenter types = next(estimate, SelectGoodsTypeActivityPresenter.class);
        shows(root(types), "服装鞋帽");
        // Choosing the category row makes its tags show, so the next step can tap one of them.
        clickRow(root(types).findViewById(R.id.rv_list), item -> "特殊货物".equals(((GoodsType) item).getTitle()));
        tapTag(root(types), "带电产品");
        click(root(types), R.id.tv_submit);
        // The request intent is peeked rather than taken, and the types screen's result is
        // returned under it.
        shadowOf(estimate).receiveResult(shadowOf(estimate).peekNextStartedActivityForResult().intent,
                shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        idle();

        type(root(estimate), R.id.et_num, "2");
        tap(root(estimate), R.id.tv_start);
        FreightLineActivityPresenter lines = next(estimate, FreightLineActivityPresenter.class);
        // Lines that carry batteries are priced; the others show why they can't take the parcel.
        shows(root(lines), "该线路不可寄送带电产品");
        // The first line that is not disabled, that is, one that gets a price.
        clickRow(root(lines).findViewById(R.id.rv_list), item -> !((ShipLine) item).isDisable());
        FreightLineDetailActivityPresenter detail = next(lines, FreightLineDetailActivityPresenter.class);
        assertTrue(texts(root(detail)).contains("运费：首重¥98/500g，续重¥38/500g"));
        click(root(detail), R.id.tv_cl_3_6);
        // The tip dialog must show the app's own string for this entry.
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains(detail.getString(R.string.freight_estimate_tips_28)));
    }

    static void tapTag(View root, String title) {
        // Climbs from the matching TextView through its parents to the TagView that handles the
        // tap.
        View tag = findText(root, title);
        while (!(tag instanceof TagView)) tag = (View) tag.getParent();
        tag.performClick();
        idle();
    }

    static TextView findText(View root, String text) {
        // contentEquals compares characters, so styled text matches too; unlike texts(), the
        // search also finds invisible views and returns the first match depth first.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = findText(g.getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    @Test
    public void warehouseAddressIsCopied() {
        // Logs in before the main screen is built, so the screen starts with the user.
        signIn("5550002", "secret12");
        MainActivityPresenter main = main();
        click(home(main), R.id.ll_1);
        WarehouseActivityPresenter warehouse = next(main, WarehouseActivityPresenter.class);
        // The warehouse code shown is the user_id of the only account the server holds.
        String code = server.state.accounts.get(0).get("user_id").getAsString();
        shows(root(warehouse), "ZY转运" + code);
        click(root(warehouse), R.id.tv_copy_4);
        // The copied address ends with the same code.
        assertEquals("广东省深圳市宝安区福永街道凤凰路18号2栋3楼转运仓-" + code + "号", clip());
        assertEquals(warehouse.getString(R.string.copy_succeed), toast());
    }

    @Test
    public void embargoedGoodsOpenOneByOne() {
        MainActivityPresenter main = main();
        click(home(main), R.id.ll_2);
        EmbargoActivityPresenter embargo = next(main, EmbargoActivityPresenter.class);
        shows(root(embargo), "易燃易爆物品");
        // Before the first row is expanded, its items are not shown.
        assertFalse(texts(root(embargo)).contains("打火机"));
        RecyclerView rv = root(embargo).findViewById(R.id.rv_list);
        // Taps the title inside row 0, which opens that row's items.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_title).performClick();
        shows(root(embargo), "打火机");
    }

    @Test
    public void tutorialHelpArticlesAndWebPages() {
        MainActivityPresenter main = main();
        click(home(main), R.id.ll_3);
        NewcomerTutorialActivityPresenter tutorial = next(main, NewcomerTutorialActivityPresenter.class);
        assertTrue(texts(root(tutorial)).contains(tutorial.getString(R.string.home_hint_6)));

        // Logging in while the main screen is open, then finishing the home animation, lets the
        // mine tab be chosen.
        signIn("5550004", "secret12");
        ((LottieAnimationView) main.findViewById(R.id.lav_1)).setProgress(1f);
        click(root(main), R.id.ll_3);
        // tap, since the mine tab was clicked just before.
        tap(root(main), R.id.tv_func_4);
        HelpCenterActivityPresenter help = next(main, HelpCenterActivityPresenter.class);
        shows(root(help), "如何获取我的仓库地址？");

        // The coupon screen is launched directly, and its right-hand button leads to the rules
        // article.
        CouponActivityPresenter coupons = launch(CouponActivityPresenter.class);
        click(root(coupons), R.id.tv_right);
        ArticleDetailActivityPresenter article = next(coupons, ArticleDetailActivityPresenter.class);
        shows(root(article), "优惠券使用规则");

        // The privacy link of the first start's dialog hands the policy's address to the web view.
        LaunchActivity launch = launch(LaunchActivity.class);
        TextView tips = latestDialog().findViewById(R.id.tv_content);
        ((Spanned) tips.getText()).getSpans(0, tips.length(), ClickableSpan.class)[0].onClick(tips);
        WebActivityPresenter web = next(launch, WebActivityPresenter.class);
        waitFor("the page", () -> shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl() != null);
        // The web view must have loaded exactly the policy address held in Constant.
        assertEquals(Constant.LETE_PRIVACY_POLICY_LOCAL_EN, shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl());
    }

    @Test
    public void customerServiceAndTheFloatingButton() {
        MainActivityPresenter main = main();
        click(home(main), R.id.ll_4);
        ExclusiveCustomerActivityPresenter service = next(main, ExclusiveCustomerActivityPresenter.class);
        shows(root(service), "专属客服 小林");
        click(root(service), R.id.tv_copy);
        assertEquals("zy_kefu_lin", clip());
        // Saving the QR code asks for storage: an interrupted request saves nothing, a granted one saves.
        waitFor("the QR code", () -> ((ImageView) service.findViewById(R.id.iv_qr)).getDrawable() != null);
        tap(root(service), R.id.tv_save);
        // The permission request runs in a PermissionFragment added to the activity.
        PermissionFragment asking = (PermissionFragment) service.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PermissionFragment).findFirst().get();
        // Request code 1025 with empty permission and result arrays delivers a request that ended
        // without an answer.
        asking.onRequestPermissionsResult(1025, new String[0], new int[0]);
        assertEquals(service.getString(R.string.setting_please_allow_storage), toast());
        // Granting both storage permissions before the second tap lets the save go through.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(root(service), R.id.tv_save);
        // Saving finishes off the main thread, so the test waits for the success toast.
        waitFor("the QR code saved", () -> service.getString(R.string.save_succeed).equals(toast()));
        // The floating button on every screen opens the chat, where it is not shown.
        tap(root(service), R.id.fab_layout);
        MQConversationActivity chat = next(service, MQConversationActivity.class);
        // Neither the chat screen nor the launch screen has the floating button.
        assertNull(chat.findViewById(R.id.fab_layout));
        assertNull(launch(LaunchActivity.class).findViewById(R.id.fab_layout));
    }

    @Test
    public void messageCentreReadsAndClearsTheUnreadDot() {
        signIn("5550003", "secret12");
        // A parcel forecast as the ship tab does; the warehouse receives it and asks about it.
        RequestHelper.getInstance().getApiService().createNew(ParamsUtils.transformMap("arr", "[{\"sn\":\"SF1001\",\"memo\":\"\"}]")).blockingFirst();
        OrderApi.markArrived("SF1001");
        // The pending question is attached to the order the forecast created, which is the first
        // ship order on the server.
        OrderApi.addPending(server.state.table("ship_orders").get(0).get("order_sn").getAsString(), "外箱破损，是否继续发货？");
        MainActivityPresenter main = main();
        View dot = home(main).findViewById(R.id.iv_home_unread);
        waitFor("the unread dot", () -> dot.getVisibility() == View.VISIBLE);
        click(home(main), R.id.iv_msg);
        // The request intent is peeked and kept, because next() takes it from the queue and the
        // result is returned under it later.
        Intent toCentre = shadowOf(main).peekNextStartedActivityForResult().intent;
        MessageCenterActivityPresenter centre = next(main, MessageCenterActivityPresenter.class);
        shows(root(centre), "新人福利已到账");
        // Three welcome messages and three notices are unread.
        assertEquals("6", ((TextView) centre.findViewById(R.id.tv_unread_1)).getText().toString());

        clickRow(centre.findViewById(R.id.rv_list), item -> "新人福利已到账".equals(((NoticeMessage) item).getTitle()));
        MessageDetailActivityPresenter detail = next(centre, MessageDetailActivityPresenter.class);
        shows(root(detail), "新人福利已到账");
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.content)).getLastLoadDataWithBaseURL().data.contains("新人注册赠送100积分"));

        tap(root(centre), R.id.cl_tab_2);
        shows(root(centre), "包裹已入库");
        // The second tab's counter shows 2.
        assertEquals("2", ((TextView) centre.findViewById(R.id.tv_unread_2)).getText().toString());
        tap(root(centre), R.id.cl_tab_3);
        shows(root(centre), "外箱破损，是否继续发货？");

        tap(root(centre), R.id.tv_right);
        waitFor("all read", () -> centre.findViewById(R.id.tv_unread_1).getVisibility() == View.GONE
                && centre.findViewById(R.id.tv_unread_2).getVisibility() == View.GONE);
        // Even a cancelled result with no data must be enough for the home dot to become
        // INVISIBLE.
        shadowOf(main).receiveResult(toCentre, Activity.RESULT_CANCELED, null);
        waitFor("the dot to go", () -> dot.getVisibility() == View.INVISIBLE);
    }
}
