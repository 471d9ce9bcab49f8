/*
 * Checks the refusals of the login, register, reset and change-password screens. It reuses
 * AccountJobsTest's static helpers and its PHONE, and it reads the test server's accounts and SMS
 * codes. Each refusal is awaited either as a toast or as the text of an error label. Each test
 * ends by checking that no login happened, no account was added, no code was sent, or the screen
 * stayed open.
 */
package com.raldevo.zy.presenter.mine;

import static com.raldevo.zy.presenter.mine.AccountJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.raldevo.zy.AppTestBase;
import com.raldevo.zy.R;
import com.raldevo.zy.db.helper.UserUtils;

import org.junit.Test;

import standin.AccountApi;

/** What the login, register, reset and change-password screens refuse. */
public class AccountRulesTest extends AppTestBase {

    @Test
    public void loginRefusesAnEmptyOrBadPhoneAWrongPasswordAndAWrongCode() {
        signIn(PHONE, "secret1");
        UserUtils.clearUser();
        LoginActivityPresenter login = loginFrom(main());
        View r = root(login);
        type(r, R.id.et_pwd, "wrong12");
        // With only a password typed and the phone field empty, the login button stays disabled.
        assertFalse(login.findViewById(R.id.tv_login).isEnabled());
        // The phone field is filled with "12", a number too short to be a phone, while the wrong
        // password is still in place. The refusal appears in the first error label.
        enter(r, R.id.tv_login, R.id.et_phone, "12");
        waitFor("the phone refused", () -> login.getString(R.string.user_register_error_1).equals(text(login, R.id.tv_error_1)));
        // The same wrong password with a real phone reaches the server and is refused there with a
        // toast.
        enter(r, R.id.tv_login, R.id.et_phone, PHONE);
        waitFor("the password refused", () -> login.getString(R.string.login_tip_5).equals(toast()));
        tap(r, R.id.tv_login_msg);
        tap(r, R.id.tv_get_msg);
        // Appending a digit to the recorded code makes it wrong, for example 1234 becomes 12349.
        // The server's message is shown in the second error label.
        enter(r, R.id.tv_login, R.id.et_msg, sms() + "9");
        waitFor("the stand-in's answer", () -> "验证码错误".equals(text(login, R.id.tv_error_2)));
        assertFalse(UserUtils.isLogin());
    }

    @Test
    public void registerRefusesATakenPhoneUncheckedTermsAndAShortPassword() {
        signIn(PHONE, "secret1");
        UserUtils.clearUser();
        LoginActivityPresenter login = loginFrom(main());
        tap(root(login), R.id.tv_register);
        RegisterActivityPresenter register = next(login, RegisterActivityPresenter.class);
        View r = root(register);
        enter(r, R.id.tv_get_msg, R.id.et_phone, PHONE);
        waitFor("the phone refused", () -> register.getString(R.string.user_register_error_7).equals(text(register, R.id.tv_error_1)));
        enter(r, R.id.tv_get_msg, R.id.et_phone, "5550199");
        waitFor("the code", () -> AccountApi.lastCode("5550199") != null);
        // The first tap on the check box makes the register attempt end at the login_tip_4 toast
        // before any password check. The second tap below restores the box, so that the short
        // password is what gets refused.
        tap(r, R.id.iv_check);
        enter(r, R.id.tv_register, R.id.et_msg, AccountApi.lastCode("5550199"), R.id.et_pwd, "123");
        assertEquals(register.getString(R.string.login_tip_4), toast());
        tap(r, R.id.iv_check);
        tap(r, R.id.tv_register);
        waitFor("the password refused", () -> register.getString(R.string.user_register_error_4).equals(text(register, R.id.tv_error_3)));
        // Only the account from signIn exists; none of the refused attempts created another.
        assertEquals(1, server.state.accounts.size());
    }

    @Test
    public void resetRefusesAnUnknownPhoneAndChangeAWrongOldPassword() {
        LoginActivityPresenter login = loginFrom(main());
        tap(root(login), R.id.tv_right);
        FindPwdActivityPresenter find = next(login, FindPwdActivityPresenter.class);
        // Before signIn no account exists for PHONE, so the reset is refused and no code is
        // recorded.
        enter(root(find), R.id.tv_get_msg, R.id.et_phone, PHONE);
        waitFor("the phone refused", () -> find.getString(R.string.user_register_error_2).equals(text(find, R.id.tv_error_1)));
        assertNull(AccountApi.lastCode(PHONE));

        signIn(PHONE, "secret1");
        UpdatePwdActivityPresenter change = launch(UpdatePwdActivityPresenter.class);
        enter(root(change), R.id.tv_finish, R.id.et_old_pwd, "wrong12", R.id.et_pwd, "newpass2");
        // The server's message for a wrong old password is shown as a toast, and the screen stays
        // open.
        waitFor("the stand-in's answer", () -> "原密码错误".equals(toast()));
        assertFalse(change.isFinishing());
    }
}
