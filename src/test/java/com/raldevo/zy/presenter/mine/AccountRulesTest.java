package com.raldevo.zy.presenter.mine;

import static com.raldevo.zy.presenter.mine.AccountJobsTest.PHONE;
import static com.raldevo.zy.presenter.mine.AccountJobsTest.tap;
import static com.raldevo.zy.presenter.mine.AccountJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.raldevo.zy.AppTestBase;
import com.raldevo.zy.R;
import com.raldevo.zy.db.helper.UserUtils;

import org.junit.After;
import org.junit.Test;

import standin.AccountApi;

/** What the login, register, reset and change-password screens refuse. */
public class AccountRulesTest extends AppTestBase {

    @After
    public void destroyScreens() {
        AccountJobsTest.destroyAll();
    }

    @Test
    public void loginRefusesAnEmptyOrBadPhoneAWrongPasswordAndAWrongCode() {
        signIn(PHONE, "secret1");
        UserUtils.clearUser();
        LoginActivityPresenter login = AccountJobsTest.loginFrom(AccountJobsTest.main());
        View r = root(login);
        type(r, R.id.et_pwd, "wrong12");
        assertFalse(login.findViewById(R.id.tv_login).isEnabled());
        type(r, R.id.et_phone, "12");
        tap(r, R.id.tv_login);
        waitFor("the phone refused", () -> login.getString(R.string.user_register_error_1).equals(text(login, R.id.tv_error_1)));
        type(r, R.id.et_phone, PHONE);
        tap(r, R.id.tv_login);
        waitFor("the password refused", () -> login.getString(R.string.login_tip_5).equals(toast()));

        tap(r, R.id.tv_login_msg);
        tap(r, R.id.tv_get_msg);
        waitFor("the code", () -> AccountApi.lastCode(PHONE) != null);
        type(r, R.id.et_msg, "000000");
        tap(r, R.id.tv_login);
        waitFor("the stand-in's answer", () -> "验证码错误".equals(text(login, R.id.tv_error_2)));
        assertFalse(UserUtils.isLogin());
    }

    @Test
    public void registerRefusesATakenPhoneUncheckedTermsAndAShortPassword() {
        signIn(PHONE, "secret1");
        UserUtils.clearUser();
        LoginActivityPresenter login = AccountJobsTest.loginFrom(AccountJobsTest.main());
        tap(root(login), R.id.tv_register);
        RegisterActivityPresenter register = next(login, RegisterActivityPresenter.class);
        View r = root(register);
        type(r, R.id.et_phone, PHONE);
        tap(r, R.id.tv_get_msg);
        waitFor("the phone refused", () -> register.getString(R.string.user_register_error_7).equals(text(register, R.id.tv_error_1)));

        type(r, R.id.et_phone, "5550199");
        tap(r, R.id.tv_get_msg);
        waitFor("the code", () -> AccountApi.lastCode("5550199") != null);
        type(r, R.id.et_msg, AccountApi.lastCode("5550199"));
        type(r, R.id.et_pwd, "123");
        tap(r, R.id.iv_check);
        tap(r, R.id.tv_register);
        assertEquals(register.getString(R.string.login_tip_4), toast());
        tap(r, R.id.iv_check);
        tap(r, R.id.tv_register);
        waitFor("the password refused", () -> register.getString(R.string.user_register_error_4).equals(text(register, R.id.tv_error_3)));
        assertEquals(1, server.state.accounts.size());
    }

    @Test
    public void resetRefusesAnUnknownPhoneAndChangeAWrongOldPassword() {
        LoginActivityPresenter login = AccountJobsTest.loginFrom(AccountJobsTest.main());
        tap(root(login), R.id.tv_right);
        FindPwdActivityPresenter find = next(login, FindPwdActivityPresenter.class);
        type(root(find), R.id.et_phone, PHONE);
        tap(root(find), R.id.tv_get_msg);
        waitFor("the phone refused", () -> find.getString(R.string.user_register_error_2).equals(text(find, R.id.tv_error_1)));
        assertNull(AccountApi.lastCode(PHONE));

        signIn(PHONE, "secret1");
        UpdatePwdActivityPresenter change = launch(UpdatePwdActivityPresenter.class);
        type(root(change), R.id.et_old_pwd, "wrong12");
        type(root(change), R.id.et_pwd, "newpass2");
        tap(root(change), R.id.tv_finish);
        waitFor("the stand-in's answer", () -> "原密码错误".equals(toast()));
        assertFalse(change.isFinishing());
    }
}
