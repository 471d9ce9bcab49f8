/*
 * Drives the account screens end to end under Robolectric, using AppTestBase helpers to launch
 * presenter activities, type into fields, tap buttons and wait on results. The static helpers
 * chain screens by taking the activity that opened the next one, so calls follow the app's
 * navigation: main(), then loginFrom or mineTab, then the screen under test. Each step is
 * confirmed by a finishing activity, a toast, local user rows, or account fields held in
 * server.state, and account(key) only ever reads the first account there.
 */
package com.raldevo.zy.presenter.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raldevo.zy.AppTestBase;
import com.raldevo.zy.R;
import com.raldevo.zy.bean.login.City;
import com.raldevo.zy.common.net.RequestHelper;
import com.raldevo.zy.common.utils.ParamsUtils;
import com.raldevo.zy.common.utils.SharedPreferencesUtils;
import com.raldevo.zy.db.helper.UserUtils;
import com.raldevo.zy.db.table.HeroUser;
import com.raldevo.zy.presenter.home.MainActivityPresenter;
import com.raldevo.zy.presenter.other.AboutActivityPresenter;
import com.raldevo.zy.presenter.other.CropSkinActivityPresenter;
import com.raldevo.zy.presenter.other.SettingActivityPresenter;
import com.raldevo.zy.view.widget.dialog.AppUpdateDialog;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.AccountApi;
import standin.ApiStandIn;
import standin.OrderApi;

/** Log in, register, reset and change the password, bind a phone, user info, mine tab, settings. */
public class AccountJobsTest extends AppTestBase {

    /**
     * Seven-digit number shared by sign-in, sms() lookups and bind screens; the mine-tab checks
     * wait for text containing its last four digits, 0100.
     */
    static final String PHONE = "5550100";

    /**
     * Every test calls this, so the animation is settled before any tab is tapped.
     */
    static MainActivityPresenter main() {
        MainActivityPresenter main = launch(MainActivityPresenter.class);
        // No frames are drawn: the home tab's animation is moved to its end (see StartTest).
        ((LottieAnimationView) main.findViewById(R.id.lav_1)).setProgress(1f);
        return main;
    }

    /**
     * Reads a TextView's current text as a String; an id naming another view type throws
     * ClassCastException.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first attached fragment that is an instance of type, subclasses included, and
     * fails the test instead of returning null when none is attached.
     */
    static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The test's one account at the stand-in. */
    String account(String key) {
        // Accounts are Gson JsonObjects, so a key the server never wrote makes get return null and
        // getAsString throw; read only fields the flow under test has set.
        return server.state.accounts.get(0).get(key).getAsString();
    }

    /** Opens the login screen as a logged-out user does: the mine tab. */
    static LoginActivityPresenter loginFrom(MainActivityPresenter main) {
        // For a logged-out user the ll_3 tab opens the login screen instead of showing the mine
        // page.
        tap(root(main), R.id.ll_3);
        LoginActivityPresenter login = next(main, LoginActivityPresenter.class);
        // The country code is filled in asynchronously; waiting for a leading "+" keeps the
        // country picker from being opened before it has data.
        waitFor("the country code", () -> text(login, R.id.tv_tel_code).startsWith("+"));
        return login;
    }

    /** The mine tab of a signed-in user, once the user centre has arrived. */
    static View mineTab(MainActivityPresenter main) {
        tap(root(main), R.id.ll_3);
        // The fragment is already attached once the tab is tapped, but its user centre text
        // arrives later, hence the wait on its view.
        View mine = fragment(main, MineFragmentPresenter.class).getView();
        waitFor("the user centre", () -> texts(mine).contains("用户0100"));
        return mine;
    }

    /** Types each field's text, then taps the button. */
    static void enter(View r, int button, Object... fieldsAndTexts) {
        // Arguments alternate a view id and its text, e.g. (R.id.et_phone, PHONE, R.id.et_pwd,
        // "secret1") types two fields; an odd count throws ArrayIndexOutOfBoundsException and a
        // swapped pair throws ClassCastException.
        for (int i = 0; i < fieldsAndTexts.length; i += 2) type(r, (Integer) fieldsAndTexts[i], (String) fieldsAndTexts[i + 1]);
        tap(r, button);
    }

    /** The SMS code the stand-in "sent to the phone". */
    static String sms() {
        // A code exists only after a get-message button was tapped for PHONE, so callers must tap
        // that first; the value is read again after the wait succeeds.
        waitFor("the code", () -> AccountApi.lastCode(PHONE) != null);
        return AccountApi.lastCode(PHONE);
    }

    /** The bind screen that a WeChat sign-in without an account opens, with the number entered and its next step started. */
    static BindPhoneActivityPresenter bindScreen(LoginActivityPresenter login, String openId) {
        BindPhoneActivityPresenter.startThis(login, 97, openId, "Wei");
        BindPhoneActivityPresenter bind = next(login, BindPhoneActivityPresenter.class);
        enter(root(bind), R.id.tv_get_msg, R.id.et_phone, PHONE);
        // Peeks rather than takes the started intent, so the caller can still claim it with
        // next(bind, SetBindPhoneActivityPresenter.class).
        waitFor("the next step", () -> shadowOf(bind).peekNextStartedActivity() != null);
        return bind;
    }

    static View dialog() {
        // Always the dialog shown last, so call it right after the tap that opens one.
        return latestDialog().getWindow().getDecorView();
    }

    /** Opens a user info page from its row, saves a value and waits for the stand-in to hold it. */
    void save(UpdateUserInfoActivityPresenter info, int row, Class<? extends Fragment> type, int field, String value, String key) {
        // Each call starts from the info list fragment, so the previous save must have returned
        // there; success is judged by the server's copy under key, not by the screen.
        tap(fragment(info, UserInfoFragmentPresenter.class).getView(), row);
        enter(fragment(info, type).getView(), R.id.tv_save, field, value);
        waitFor(key, () -> value.equals(account(key)));
    }

    @Test
    public void logInByPasswordWithACountryCodeAndBySmsCode() {
        signIn(PHONE, "secret1");
        UserUtils.clearUser();
        MainActivityPresenter main = main();
        LoginActivityPresenter login = loginFrom(main);
        // The account's number is a +1 one: with +44 it is refused, with +1 it logs in.
        for (String code : new String[]{"44", "1"}) {
            tap(root(login), R.id.tv_tel_code);
            RecyclerView list = dialog().findViewById(R.id.rv_list);
            waitFor("the countries", () -> list.getAdapter() != null);
            BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
            // Clicks every row whose City code matches through the adapter's own click listener,
            // the same path a user's tap takes; the instanceof check skips rows that are not
            // cities.
            for (int i = 0; i < adapter.getItemCount(); i++) {
                Object c = adapter.getItem(i);
                if (c instanceof City && code.equals(((City) c).getCode())) adapter.getOnItemClickListener().onItemClick(adapter, list, i);
            }
            // The chosen row must have updated the code label before any login is tried.
            assertEquals("+" + code, text(login, R.id.tv_tel_code));
            enter(root(login), R.id.tv_login, R.id.et_phone, PHONE, R.id.et_pwd, "secret1");
            // Only the +44 pass waits for the refusal toast; the +1 pass types both fields again
            // and its result is awaited after the loop.
            if ("44".equals(code)) waitFor("the refusal", () -> login.getString(R.string.login_tip_5).equals(toast()));
        }
        waitFor("the login", login::isFinishing);
        // LoginIn reached the main screen (it counts logins) and the user row is kept.
        assertEquals(1, SharedPreferencesUtils.getLoginCount());
        assertEquals(PHONE, LitePal.findAll(HeroUser.class).get(0).getUserName());
        back(login, main);
        // Back on main, the pager shows index 2, the tab that ll_3 opened.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        waitFor("the user on the mine tab", () -> texts(fragment(main, MineFragmentPresenter.class).getView()).contains("用户0100"));

        UserUtils.clearUser();
        LoginActivityPresenter byCode = launch(LoginActivityPresenter.class);
        // Switches the login screen to SMS-code mode before its phone field is used.
        tap(root(byCode), R.id.tv_login_msg);
        enter(root(byCode), R.id.tv_get_msg, R.id.et_phone, PHONE);
        // sms() is evaluated after the get-message tap above, so a code has been issued by then.
        enter(root(byCode), R.id.tv_login, R.id.et_msg, sms());
        waitFor("the login", byCode::isFinishing);
        assertEquals(PHONE, UserUtils.getUser().getUserName());
    }

    @Test
    public void registerWithAnSmsCode() {
        LoginActivityPresenter login = loginFrom(main());
        tap(root(login), R.id.tv_register);
        RegisterActivityPresenter register = next(login, RegisterActivityPresenter.class);
        enter(root(register), R.id.tv_get_msg, R.id.et_phone, PHONE);
        enter(root(register), R.id.tv_register, R.id.et_msg, sms(), R.id.et_pwd, "secret1");
        waitFor("the register", register::isFinishing);
        assertEquals(PHONE, UserUtils.getUser().getUserName());
        back(register, login);
    }

    @Test
    public void findThePasswordThenLogInWithTheNewOne() {
        // signIn creates the account with this password; clearUser then drops only the local login
        // so the login screen is offered.
        signIn(PHONE, "secret1");
        UserUtils.clearUser();
        LoginActivityPresenter login = loginFrom(main());
        tap(root(login), R.id.tv_right);
        FindPwdActivityPresenter find = next(login, FindPwdActivityPresenter.class);
        enter(root(find), R.id.tv_get_msg, R.id.et_phone, PHONE);
        enter(root(find), R.id.tv_finish, R.id.et_msg, sms(), R.id.et_pwd, "newpass2");
        waitFor("the reset", find::isFinishing);
        assertEquals(find.getString(R.string.find_pwd_succeed), toast());
        back(find, login);
        enter(root(login), R.id.tv_login, R.id.et_phone, PHONE, R.id.et_pwd, "newpass2");
        waitFor("the login", login::isFinishing);
    }

    @Test
    public void bindAPhoneAfterAThirdPartySignIn() {
        // A WeChat sign-in the stand-in has no account for answers status 2, and the login screen opens the bind screen.
        assertEquals(2, RequestHelper.getInstance().getApiService().loginByThird(ParamsUtils.transformMap("type", "wechat", "open_id", "wx-1", "nickname", "Wei"))
                .blockingFirst().getStatus());
        LoginActivityPresenter login = loginFrom(main());
        BindPhoneActivityPresenter bind = bindScreen(login, "wx-1");
        SetBindPhoneActivityPresenter set = next(bind, SetBindPhoneActivityPresenter.class);
        enter(root(set), R.id.tv_bind, R.id.et_msg, sms(), R.id.et_pwd, "secret1");
        waitFor("the bind", set::isFinishing);
        // The bind stored the third-party id on the phone's account under "_open_id".
        assertEquals("wx-1", account("_open_id"));
        back(set, bind);
        back(bind, login);
        assertTrue(login.isFinishing() && UserUtils.isLogin());

        // The number has an account now: a second WeChat id binds to it by the code alone. A success that
        // brings no user is a failed request and logs nobody in.
        UserUtils.clearUser();
        // This second bind screen reaches the code-only step because PHONE already has an account.
        SetBindPhoneActivityPresenter byCode = next(bindScreen(loginFrom(main()), "wx-2"), SetBindPhoneActivityPresenter.class);
        // on returns the handler it replaces, kept here so it can be put back; the replacement
        // answers every connect call with null.
        ApiStandIn.Handler connect = server.on("passport", "connect", call -> null);
        enter(root(byCode), R.id.tv_bind, R.id.et_msg, sms());
        waitFor("the failure", () -> byCode.getString(R.string.request_fail).equals(toast()));
        // Neither finishing nor a local user may follow from the empty answer.
        assertFalse(byCode.isFinishing() || UserUtils.isLogin());
        server.on("passport", "connect", connect);
        // The code typed earlier is still in the field, so one tap retries the bind against the
        // restored handler.
        tap(root(byCode), R.id.tv_bind);
        waitFor("the bind", byCode::isFinishing);
        assertEquals(byCode.getString(R.string.login_bind_succeed), toast());
        assertEquals("wx-2", account("_open_id"));
    }

    @Test
    public void editTheUserInfoAndAvatar() throws Exception {
        signIn(PHONE, "secret1");
        MainActivityPresenter main = main();
        tap(mineTab(main), R.id.tv_edit);
        UpdateUserInfoActivityPresenter info = next(main, UpdateUserInfoActivityPresenter.class);
        View page = fragment(info, UserInfoFragmentPresenter.class).getView();
        save(info, R.id.layout_2, ChangeUserNickNameFragmentPresenter.class, R.id.et_name, "Ann", "nickname");
        save(info, R.id.layout_5, BindUserEmailFragmentPresenter.class, R.id.et_email, "ann@example.com", "contact_email");
        save(info, R.id.layout_6, BindThirdAccountFragmentPresenter.class, R.id.et_account, "ann_wx", "wechat");
        tap(page, R.id.layout_3);
        View sex = dialog();
        // Picks the second option in the sex dialog, which the server then holds as "1".
        tap(sex, R.id.rl_2);
        tap(sex, R.id.tv_save);
        waitFor("the sex", () -> "1".equals(account("sex")));
        tap(page, R.id.layout_4);
        // Confirming the date dialog with its preset date is enough; only a non-empty birthday is
        // checked.
        tap(dialog(), R.id.tv_finish);
        waitFor("the birthday", () -> !account("birthday").isEmpty());

        // A new avatar: picked, cropped, uploaded.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(page, R.id.layout_1);
        tap(dialog(), R.id.tv_select_photo);
        // Takes the picker intent off the queue so it can be answered below with receiveResult.
        Intent pick = shadowOf(info).getNextStartedActivity();
        File picture = new File(info.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 200x200 JPEG, so the crop screen gets a file it can decode.
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Peeks so that next() can still take the crop intent.
        waitFor("the crop screen", () -> shadowOf(info).peekNextStartedActivity() != null);
        CropSkinActivityPresenter crop = next(info, CropSkinActivityPresenter.class);
        tap(root(crop), R.id.tv_ok);
        waitFor("the crop", crop::isFinishing);
        back(crop, info);
        // The upload is done once user_pic holds a path containing "upload/".
        waitFor("the upload", () -> account("user_pic").contains("upload/"));
        // Leaves the info page so main shows again and the mine tab can show the saved nickname.
        info.onBackPressed();
        back(info, main);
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
        enter(root(change), R.id.tv_finish, R.id.et_old_pwd, "secret1", R.id.et_pwd, "newpass2");
        waitFor("the change", change::isFinishing);
        // The server keeps the password under "_password", so the change is checked there rather
        // than by logging in.
        assertEquals("newpass2", account("_password"));
        // Settings then logs out and opens the login screen.
        back(change, setting);
        assertFalse(UserUtils.isLogin());
        next(setting, LoginActivityPresenter.class);
    }

    @Test
    public void mineTabShowsTheUserCentreAndOpensItsEntries() {
        signIn(PHONE, "secret1");
        // Set before the mine tab loads; it must appear formatted with two decimals as "12.50".
        server.state.accounts.get(0).addProperty("_balance", 12.5);
        // Creates two orders and marks one arrived, so each unread badge has something to count.
        RequestHelper.getInstance().getApiService().createNew(ParamsUtils.transformMap("arr", "[{\"sn\":\"SF1001\"},{\"sn\":\"SF1002\"}]")).blockingFirst();
        OrderApi.markArrived("SF1002");
        MainActivityPresenter main = main();
        View mine = mineTab(main);
        int[] figures = {R.id.tv_money, R.id.tv_integral, R.id.iv_order_unread_1, R.id.iv_order_unread_2};
        String shown = "";
        // Joins each figure with a trailing space, which is why the expected string ends in one.
        for (int id : figures) shown += ((TextView) mine.findViewById(id)).getText() + " ";
        assertEquals("12.50 100 1 1 ", shown);

        // Pairs of view id name and the simple class name prefix of the activity it should open.
        String[] entries = ("tv_edit UpdateUserInfo tv_header_1 UserBalance tv_integral IntegralShop tv_coupon Coupon iv_order_5 Order "
                + "iv_func_1 ReceiveAddress iv_func_2 Warehouse iv_func_3 FreightEstimate iv_func_4 HelpCenter iv_func_5 AdvisoryMessage "
                + "iv_func_6 ExclusiveCustomer iv_func_7 Feedback iv_func_8 PromoteFirst iv_func_9 Setting").split(" ");
        for (int i = 0; i < entries.length; i += 2) {
            // getIdentifier resolves the id name at run time and yields 0 for a name that is not
            // in R.id.
            tap(mine, main.getResources().getIdentifier(entries[i], "id", main.getPackageName()));
            Intent started = shadowOf(main).getNextStartedActivity();
            // The regex strips the package, leaving the simple class name for comparison.
            assertEquals(entries[i + 1] + "ActivityPresenter", started.getComponent().getClassName().replaceAll(".*\\.", ""));
            // Index 8 is the iv_order_5 pair, whose Order screen must open on tab index 4.
            if (i == 8) assertEquals(4, started.getIntExtra("index", -1));
        }
    }

    @Test
    public void settingsLanguageCacheAboutAndLogOut() {
        signIn(PHONE, "secret1");
        MainActivityPresenter main = main();
        tap(mineTab(main), R.id.iv_func_9);
        SettingActivityPresenter setting = next(main, SettingActivityPresenter.class);
        // Language: the main screen opens again in the chosen one.
        String[] choices = {"中文简体", "中文繁體", "English", setting.getString(R.string.auto)};
        // Tab label expected for each choice in the same position; the automatic choice expects
        // the English label under the test's locale.
        String[] tabs = {"转运", "轉運", "Forwarding", "Forwarding"};
        for (int i = 0; i < choices.length; i++) {
            tap(root(setting), R.id.rl_7);
            // Clicks the dialog row whose text begins with the choice; only clickable ViewGroups
            // are tried, so a bare label inside a row is not clicked.
            for (View v : dialog().getTouchables()) if (v instanceof ViewGroup && texts(v).startsWith(choices[i])) v.performClick();
            idle();
            // The choice relaunches MainActivityPresenter, whose tabs must use the new language.
            assertTrue(texts(root(next(setting, MainActivityPresenter.class))).contains(tabs[i]));
            // Settings is opened anew for each choice, and its language row must show the choice
            // just made.
            setting = launch(SettingActivityPresenter.class);
            assertEquals(choices[i], text(setting, R.id.tv_language));
        }

        // An effectively final copy, needed because the lambdas below cannot capture the
        // reassigned setting.
        SettingActivityPresenter last = setting;
        tap(root(last), R.id.rl_5);
        waitFor("the cache cleared", () -> last.getString(R.string.setting_tips_11).equals(toast()));
        tap(root(last), R.id.rl_4);
        AboutActivityPresenter about = next(last, AboutActivityPresenter.class);
        tap(root(about), R.id.rl_1);
        // Other dialogs may also be showing, so the match requires an update dialog whose base
        // context is the about screen.
        waitFor("the update dialog", () -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AppUpdateDialog
                && ((ContextWrapper) d.getContext()).getBaseContext() == about));

        // Log out: the user row is gone, the main screen is back on home and the mine tab asks for login.
        tap(root(last), R.id.tv_logout);
        // Logging out happens only after the confirm dialog's button is tapped.
        tap(dialog(), R.id.tv_confirm);
        assertTrue(LitePal.findAll(HeroUser.class).isEmpty());
        // Logging out returns main's pager to index 0.
        assertEquals(0, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        tap(root(main), R.id.ll_3);
        // With no user left, the ll_3 tab opens the login screen again.
        next(main, LoginActivityPresenter.class);
    }
}
