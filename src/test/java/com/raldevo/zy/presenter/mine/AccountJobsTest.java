package com.raldevo.zy.presenter.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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

import org.junit.Test;

import standin.AccountApi;

/** J10–J16: log in, register, find the password, bind a phone, user info, change the password, the mine tab. */
public class AccountJobsTest extends AppTestBase {

    static final String PHONE = "5550100";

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
}
