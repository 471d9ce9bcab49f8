package com.raldevo.zy.presenter.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.raldevo.zy.AppTestBase;
import com.raldevo.zy.R;
import com.raldevo.zy.bean.login.City;
import com.raldevo.zy.db.helper.UserUtils;
import com.raldevo.zy.presenter.home.MainActivityPresenter;
import com.raldevo.zy.presenter.other.CropSkinActivityPresenter;
import com.raldevo.zy.presenter.other.SettingActivityPresenter;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.AccountApi;

/** J10–J16: log in, register, find the password, bind a phone, user info, change the password, the mine tab. */
public class AccountJobsTest extends AppTestBase {

    static final String PHONE = "5550100";

    /**
     * Ends the screens a test leaves open, as Android would, so that their pending requests and
     * event subscriptions don't reach into the next test.
     */
    @After
    public void destroyScreens() {
        destroyAll();
    }

    static void destroyAll() {
        for (androidx.test.runner.lifecycle.Stage stage : androidx.test.runner.lifecycle.Stage.values()) {
            if (stage == androidx.test.runner.lifecycle.Stage.DESTROYED) continue;
            for (Activity a : androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(stage)) {
                androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(a);
            }
        }
    }

    static MainActivityPresenter main() {
        MainActivityPresenter main = launch(MainActivityPresenter.class);
        // Robolectric draws no frames, so the home tab's animation is moved to its end (see StartTest).
        ((LottieAnimationView) main.findViewById(R.id.lav_1)).setProgress(1f);
        return main;
    }

    /** A user's tap: the screens drop a click within 250 ms (of the real clock) of the one before. */
    static void tap(View root, int id) {
        try {
            Thread.sleep(260);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        click(root, id);
    }

    /** Gives the caller the result the called screen set, as Android does when it finishes. */
    static void returnTo(Activity caller, Activity called) {
        assertTrue(called.isFinishing());
        shadowOf(caller).receiveResult(called.getIntent(), shadowOf(called).getResultCode(), shadowOf(called).getResultIntent());
        idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static <T extends Fragment> T fragment(androidx.fragment.app.FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    JsonObject account(String phone) {
        for (JsonObject a : server.state.accounts) if (phone.equals(a.get("mobile").getAsString())) return a;
        return null;
    }

    /** An account that exists at the stand-in while the app is logged out. */
    void registered(String phone, String pwd) {
        signIn(phone, pwd);
        UserUtils.clearUser();
    }

    /** Opens the login screen as a logged-out user does: the mine tab. */
    static LoginActivityPresenter loginFrom(MainActivityPresenter main) {
        tap(root(main), R.id.ll_3);
        LoginActivityPresenter login = next(main, LoginActivityPresenter.class);
        waitFor("the country code", () -> text(login, R.id.tv_tel_code).startsWith("+"));
        return login;
    }

    /** The mine tab of a signed-in user, once the user centre has arrived. */
    static View mineTab(MainActivityPresenter main) {
        tap(root(main), R.id.ll_3);
        View mine = fragment(main, MineFragmentPresenter.class).getView();
        waitFor("the user centre", () -> texts(mine).contains("用户0100"));
        return mine;
    }

    /** Saves on a fragment of the user info screen and waits for the stand-in to hold the value. */
    void save(UpdateUserInfoActivityPresenter info, Class<? extends Fragment> type, int field, String value, String key) {
        View page = fragment(info, type).getView();
        type(page, field, value);
        tap(page, R.id.tv_save);
        waitFor(key, () -> value.equals(account(PHONE).get(key).getAsString()));
    }

    @Test
    public void logInByPasswordWithACountryCodeAndBySmsCode() {
        registered(PHONE, "secret1");
        MainActivityPresenter main = main();
        LoginActivityPresenter login = loginFrom(main);

        tap(root(login), R.id.tv_tel_code);
        Dialog countries = latestDialog();
        RecyclerView list = countries.findViewById(R.id.rv_list);
        waitFor("the countries", () -> list.getAdapter() != null);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        int uk = -1;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i) instanceof City && "44".equals(((City) adapter.getItem(i)).getCode())) uk = i;
        }
        adapter.getOnItemClickListener().onItemClick(adapter, list, uk);
        idle();
        assertEquals("+44", text(login, R.id.tv_tel_code));
        assertFalse(countries.isShowing());

        type(root(login), R.id.et_phone, PHONE);
        type(root(login), R.id.et_pwd, "secret1");
        tap(root(login), R.id.tv_login);
        waitFor("the login", login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(PHONE, UserUtils.getUser().getUserName());
        assertTrue(UserUtils.isLogin());

        returnTo(main, login);
        assertEquals(2, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        View mine = fragment(main, MineFragmentPresenter.class).getView();
        waitFor("the user on the mine tab", () -> texts(mine).contains("用户0100"));

        // By SMS code: the code the stand-in "sent to the phone" is typed in.
        UserUtils.clearUser();
        LoginActivityPresenter byCode = launch(LoginActivityPresenter.class);
        tap(root(byCode), R.id.tv_login_msg);
        type(root(byCode), R.id.et_phone, PHONE);
        tap(root(byCode), R.id.tv_get_msg);
        waitFor("the code", () -> AccountApi.lastCode(PHONE) != null);
        waitFor("the send", () -> byCode.getString(R.string.send_succeed).equals(toast()));
        type(root(byCode), R.id.et_msg, AccountApi.lastCode(PHONE));
        tap(root(byCode), R.id.tv_login);
        waitFor("the login", byCode::isFinishing);
        assertEquals(PHONE, UserUtils.getUser().getUserName());
    }

    @Test
    public void registerWithAnSmsCode() {
        LoginActivityPresenter login = loginFrom(main());
        tap(root(login), R.id.tv_register);
        RegisterActivityPresenter register = next(login, RegisterActivityPresenter.class);
        type(root(register), R.id.et_phone, PHONE);
        tap(root(register), R.id.tv_get_msg);
        waitFor("the code", () -> AccountApi.lastCode(PHONE) != null);
        type(root(register), R.id.et_msg, AccountApi.lastCode(PHONE));
        type(root(register), R.id.et_pwd, "secret1");
        tap(root(register), R.id.tv_register);
        waitFor("the register", register::isFinishing);
        assertNotNull(account(PHONE));
        assertEquals(PHONE, UserUtils.getUser().getUserName());
        returnTo(login, register);
        assertTrue(login.isFinishing());
    }

    @Test
    public void findThePasswordThenLogInWithTheNewOne() {
        registered(PHONE, "secret1");
        LoginActivityPresenter login = loginFrom(main());
        tap(root(login), R.id.tv_right);
        FindPwdActivityPresenter find = next(login, FindPwdActivityPresenter.class);
        type(root(find), R.id.et_phone, PHONE);
        tap(root(find), R.id.tv_get_msg);
        waitFor("the code", () -> AccountApi.lastCode(PHONE) != null);
        type(root(find), R.id.et_msg, AccountApi.lastCode(PHONE));
        type(root(find), R.id.et_pwd, "newpass2");
        tap(root(find), R.id.tv_finish);
        waitFor("the reset", find::isFinishing);
        assertEquals(find.getString(R.string.find_pwd_succeed), toast());
        returnTo(login, find);

        type(root(login), R.id.et_phone, PHONE);
        type(root(login), R.id.et_pwd, "newpass2");
        tap(root(login), R.id.tv_login);
        waitFor("the login", login::isFinishing);
        assertTrue(UserUtils.isLogin());
    }

    @Test
    public void bindAPhoneAfterAThirdPartySignIn() {
        // The stand-in answers a WeChat sign-in it has no account for with status 2, "bind a phone",
        // and the login screen then opens the bind screen as here.
        assertEquals(2, com.raldevo.zy.common.net.RequestHelper.getInstance().getApiService().loginByThird(
                com.raldevo.zy.common.utils.ParamsUtils.transformMap("type", "wechat", "open_id", "wx-1", "nickname", "Wei"))
                .blockingFirst().getStatus());
        LoginActivityPresenter login = loginFrom(main());
        BindPhoneActivityPresenter.startThis(login, 97, "wx-1", "Wei");
        BindPhoneActivityPresenter bind = next(login, BindPhoneActivityPresenter.class);
        type(root(bind), R.id.et_phone, PHONE);
        tap(root(bind), R.id.tv_get_msg);
        waitFor("the next step", () -> shadowOf(bind).peekNextStartedActivity() != null);
        SetBindPhoneActivityPresenter set = next(bind, SetBindPhoneActivityPresenter.class);
        waitFor("the code", () -> AccountApi.lastCode(PHONE) != null);
        type(root(set), R.id.et_msg, AccountApi.lastCode(PHONE));
        type(root(set), R.id.et_pwd, "secret1");
        tap(root(set), R.id.tv_bind);
        waitFor("the bind", set::isFinishing);
        assertEquals("wx-1", account(PHONE).get("_open_id").getAsString());
        assertEquals(PHONE, UserUtils.getUser().getUserName());
        returnTo(bind, set);
        returnTo(login, bind);
        assertTrue(login.isFinishing());
    }

    @Test
    public void editTheUserInfoAndAvatar() throws Exception {
        signIn(PHONE, "secret1");
        MainActivityPresenter main = main();
        tap(mineTab(main), R.id.tv_edit);
        UpdateUserInfoActivityPresenter info = next(main, UpdateUserInfoActivityPresenter.class);
        View page = fragment(info, UserInfoFragmentPresenter.class).getView();

        tap(page, R.id.layout_2);
        save(info, ChangeUserNickNameFragmentPresenter.class, R.id.et_name, "Ann", "nickname");
        tap(page, R.id.layout_5);
        save(info, BindUserEmailFragmentPresenter.class, R.id.et_email, "ann@example.com", "contact_email");
        tap(page, R.id.layout_6);
        save(info, BindThirdAccountFragmentPresenter.class, R.id.et_account, "ann_wx", "wechat");
        tap(page, R.id.layout_3);
        View sex = latestDialog().getWindow().getDecorView();
        tap(sex, R.id.rl_2);
        tap(sex, R.id.tv_save);
        waitFor("the sex", () -> "1".equals(account(PHONE).get("sex").getAsString()));
        tap(page, R.id.layout_4);
        tap(latestDialog().getWindow().getDecorView(), R.id.tv_finish);
        waitFor("the birthday", () -> !account(PHONE).get("birthday").getAsString().isEmpty());
        assertTrue(texts(page).contains("Ann\n"));
        assertTrue(texts(page).contains("ann@example.com"));

        // A new avatar: picked, cropped, uploaded.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(page, R.id.layout_1);
        tap(latestDialog().getWindow().getDecorView(), R.id.tv_select_photo);
        Intent pick = shadowOf(info).getNextStartedActivity();
        java.io.File picture = new java.io.File(info.getCacheDir(), "picked.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitFor("the crop screen", () -> shadowOf(info).peekNextStartedActivity() != null);
        CropSkinActivityPresenter crop = next(info, CropSkinActivityPresenter.class);
        tap(root(crop), R.id.tv_ok);
        waitFor("the crop", crop::isFinishing);
        returnTo(info, crop);
        waitFor("the upload", () -> account(PHONE).get("user_pic").getAsString().contains("upload/"));

        info.onBackPressed();
        returnTo(main, info);
        waitFor("the new name on the mine tab", () -> texts(fragment(main, MineFragmentPresenter.class).getView()).contains("Ann"));
    }

    @Test
    public void changeThePasswordFromSettings() {
        signIn(PHONE, "secret1");
        MainActivityPresenter main = main();
        tap(mineTab(main), R.id.iv_func_9);
        SettingActivityPresenter setting = next(main, SettingActivityPresenter.class);
        tap(root(setting), R.id.rl_1);
        UpdatePwdActivityPresenter change = next(setting, UpdatePwdActivityPresenter.class);
        type(root(change), R.id.et_old_pwd, "secret1");
        type(root(change), R.id.et_pwd, "newpass2");
        tap(root(change), R.id.tv_finish);
        waitFor("the change", change::isFinishing);
        assertEquals("newpass2", account(PHONE).get("_password").getAsString());
        // Settings then logs out and opens the login screen.
        returnTo(setting, change);
        assertFalse(UserUtils.isLogin());
        next(setting, LoginActivityPresenter.class);
    }

    @Test
    public void mineTabShowsTheUserCentreAndOpensItsEntries() {
        signIn(PHONE, "secret1");
        account(PHONE).addProperty("_balance", 12.5);
        com.raldevo.zy.common.net.RequestHelper.getInstance().getApiService().createNew(com.raldevo.zy.common.utils.ParamsUtils
                .transformMap("arr", "[{\"sn\":\"SF1001\"},{\"sn\":\"SF1002\"}]")).blockingFirst();
        standin.OrderApi.markArrived("SF1002");
        MainActivityPresenter main = main();
        View mine = mineTab(main);
        assertEquals("12.50", ((TextView) mine.findViewById(R.id.tv_money)).getText().toString());
        assertEquals("100", ((TextView) mine.findViewById(R.id.tv_integral)).getText().toString());
        assertEquals("1", ((TextView) mine.findViewById(R.id.iv_order_unread_1)).getText().toString());
        assertEquals("1", ((TextView) mine.findViewById(R.id.iv_order_unread_2)).getText().toString());

        int[] ids = {R.id.tv_edit, R.id.tv_header_1, R.id.tv_integral, R.id.tv_coupon, R.id.iv_order_1, R.id.iv_order_5,
                R.id.iv_func_1, R.id.iv_func_2, R.id.iv_func_3, R.id.iv_func_4, R.id.iv_func_5, R.id.iv_func_6,
                R.id.iv_func_7, R.id.iv_func_8, R.id.iv_func_9};
        String[] screens = {"UpdateUserInfo", "UserBalance", "IntegralShop", "Coupon", "Order", "Order",
                "ReceiveAddress", "Warehouse", "FreightEstimate", "HelpCenter", "AdvisoryMessage", "ExclusiveCustomer",
                "Feedback", "PromoteFirst", "Setting"};
        for (int i = 0; i < ids.length; i++) {
            tap(mine, ids[i]);
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i] + "ActivityPresenter", started.getComponent().getClassName().replaceAll(".*\\.", ""));
            if (ids[i] == R.id.iv_order_5) assertEquals(4, started.getIntExtra("index", -1));
        }
    }

    @Test
    public void settingsLanguageCacheAboutAndLogOut() {
        signIn(PHONE, "secret1");
        MainActivityPresenter main = main();
        tap(mineTab(main), R.id.iv_func_9);
        SettingActivityPresenter setting = next(main, SettingActivityPresenter.class);

        // Language: the main screen opens again in the chosen one.
        String[] choices = {"中文简体", "English", setting.getString(R.string.auto)};
        String[] tabs = {"我的", "Me", "Me"};
        for (int i = 0; i < choices.length; i++) {
            tap(root(setting), R.id.rl_7);
            View list = latestDialog().getWindow().getDecorView();
            for (View v : list.getTouchables()) {
                if (v instanceof android.view.ViewGroup && texts(v).startsWith(choices[i])) v.performClick();
            }
            idle();
            MainActivityPresenter again = next(setting, MainActivityPresenter.class);
            assertTrue(texts(root(again)).contains(tabs[i]));
            assertTrue(setting.isFinishing());
            setting = launch(SettingActivityPresenter.class);
            assertEquals(choices[i], text(setting, R.id.tv_language));
        }

        SettingActivityPresenter last = setting;
        tap(root(last), R.id.rl_5);
        waitFor("the cache cleared", () -> last.getString(R.string.setting_tips_11).equals(toast()));

        tap(root(last), R.id.rl_4);
        com.raldevo.zy.presenter.other.AboutActivityPresenter about = next(last, com.raldevo.zy.presenter.other.AboutActivityPresenter.class);
        tap(root(about), R.id.rl_1);
        waitFor("the update dialog", () -> org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().anyMatch(d ->
                d instanceof com.raldevo.zy.view.widget.dialog.AppUpdateDialog
                        && ((android.content.ContextWrapper) d.getContext()).getBaseContext() == about));

        // Log out: the user row is gone and the main screen goes back to home.
        tap(root(last), R.id.tv_logout);
        tap(latestDialog().getWindow().getDecorView(), R.id.tv_confirm);
        assertTrue(last.isFinishing());
        assertFalse(UserUtils.isLogin());
        assertTrue(org.litepal.LitePal.findAll(com.raldevo.zy.db.table.HeroUser.class).isEmpty());
        assertEquals(0, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        // Logged out, the mine tab asks for login again.
        tap(root(main), R.id.ll_3);
        next(main, LoginActivityPresenter.class);
    }
}
