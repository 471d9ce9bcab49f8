package com.raldevo.zy.presenter.mine;

import static com.raldevo.zy.presenter.mine.AccountJobsTest.PHONE;
import static com.raldevo.zy.presenter.mine.AccountJobsTest.tap;
import static com.raldevo.zy.presenter.mine.AccountJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.raldevo.zy.AppTestBase;
import com.raldevo.zy.R;
import com.raldevo.zy.db.helper.UserUtils;

import org.junit.After;
import org.junit.Test;

import standin.AccountApi;

/** The rules the account jobs rest on: what the login, register, reset and change-password screens refuse. */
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
        type(root(login), R.id.et_pwd, "secret1");
        assertFalse(login.findViewById(R.id.tv_login).isEnabled());

        type(root(login), R.id.et_phone, "12");
        tap(root(login), R.id.tv_login);
        waitFor("the phone refused", () -> login.getString(R.string.user_register_error_1).equals(text(login, R.id.tv_error_1)));

        type(root(login), R.id.et_phone, PHONE);
        type(root(login), R.id.et_pwd, "wrong12");
        tap(root(login), R.id.tv_login);
        waitFor("the password refused", () -> login.getString(R.string.login_tip_5).equals(toast()));

        tap(root(login), R.id.tv_login_msg);
        tap(root(login), R.id.tv_get_msg);
        waitFor("the code", () -> AccountApi.lastCode(PHONE) != null);
        type(root(login), R.id.et_msg, "000000");
        tap(root(login), R.id.tv_login);
        waitFor("the code refused", () -> "验证码错误".equals(text(login, R.id.tv_error_2)));
        assertFalse(login.isFinishing());
        assertFalse(UserUtils.isLogin());
    }

    @Test
    public void registerRefusesATakenPhoneUncheckedTermsAndAShortPassword() {
        signIn(PHONE, "secret1");
        UserUtils.clearUser();
        RegisterActivityPresenter register = launch(RegisterActivityPresenter.class);
        waitFor("the country code", () -> text(register, R.id.tv_tel_code).startsWith("+"));
        type(root(register), R.id.et_phone, PHONE);
        tap(root(register), R.id.tv_get_msg);
        waitFor("the phone refused", () -> register.getString(R.string.user_register_error_7).equals(text(register, R.id.tv_error_1)));

        type(root(register), R.id.et_phone, "5550199");
        tap(root(register), R.id.tv_get_msg);
        waitFor("the code", () -> AccountApi.lastCode("5550199") != null);
        type(root(register), R.id.et_msg, AccountApi.lastCode("5550199"));
        type(root(register), R.id.et_pwd, "123");
        tap(root(register), R.id.iv_check);
        tap(root(register), R.id.tv_register);
        assertEquals(register.getString(R.string.login_tip_4), toast());

        tap(root(register), R.id.iv_check);
        tap(root(register), R.id.tv_register);
        waitFor("the password refused", () -> register.getString(R.string.user_register_error_4).equals(text(register, R.id.tv_error_3)));
        assertEquals(1, server.state.accounts.size());
    }

    @Test
    public void resetAndChangeRefuseAnUnknownPhoneAndAWrongOldPassword() {
        FindPwdActivityPresenter find = launch(FindPwdActivityPresenter.class);
        waitFor("the country code", () -> text(find, R.id.tv_tel_code).startsWith("+"));
        type(root(find), R.id.et_phone, PHONE);
        tap(root(find), R.id.tv_get_msg);
        waitFor("the phone refused", () -> find.getString(R.string.user_register_error_2).equals(text(find, R.id.tv_error_1)));
        assertEquals(null, AccountApi.lastCode(PHONE));

        signIn(PHONE, "secret1");
        UpdatePwdActivityPresenter change = launch(UpdatePwdActivityPresenter.class);
        type(root(change), R.id.et_old_pwd, "secret1");
        type(root(change), R.id.et_pwd, "123");
        tap(root(change), R.id.tv_finish);
        assertEquals(change.getString(R.string.user_register_error_4), text(change, R.id.tv_error_2));

        type(root(change), R.id.et_old_pwd, "wrong12");
        type(root(change), R.id.et_pwd, "newpass2");
        tap(root(change), R.id.tv_finish);
        waitFor("the stand-in's answer", () -> "原密码错误".equals(toast()));
        assertFalse(change.isFinishing());
        assertTrue(UserUtils.isLogin());
    }
}
