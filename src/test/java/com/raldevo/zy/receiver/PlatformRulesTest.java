/*
 * Checks the rules behind push routing and behind the push alias and tags across a logout, and
 * checks that registration reports to analytics with the user name as its id. A helper opens one
 * notification at a time and reads back the one activity it started, which keeps each routing
 * assertion apart from earlier starts. Like the rest of the suite, it works through AppTestBase's
 * screen helpers and reads the last values that the push and analytics classes hold in static
 * fields.
 */
package com.raldevo.zy.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.my.tracker.MyTracker;
import com.raldevo.zy.AppTestBase;
import com.raldevo.zy.R;
import com.raldevo.zy.common.utils.DataCache;
import com.raldevo.zy.db.helper.UserUtils;
import com.raldevo.zy.presenter.home.MainActivityPresenter;
import com.raldevo.zy.presenter.mine.AdvisoryMessageActivityPresenter;
import com.raldevo.zy.presenter.mine.LoginActivityPresenter;
import com.raldevo.zy.presenter.mine.RegisterActivityPresenter;
import com.raldevo.zy.presenter.other.SettingActivityPresenter;
import com.yandex.metrica.YandexMetrica;

import java.util.Arrays;
import java.util.LinkedHashSet;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.AccountApi;

/** The rules under push (routing, alias and tags) and analytics (renamed ids). */
public class PlatformRulesTest extends AppTestBase {

    /** Taps a notification with these extras and gives the class of what it opened, or null. */
    private static String open(String extrasJson) {
        // Draining the started-activity queue first means that whatever is read after the tap can
        // only have come from this notification.
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drops what was started before
        }
        NotificationMessage message = new NotificationMessage();
        message.notificationExtras = extrasJson;
        new PushReceiver().onNotifyMessageOpened(app, message);
        // A notice that starts no activity yields null, which the callers assert for the codes
        // that must open nothing.
        Intent started = shadowOf(app).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void noticesOpenedWhileTheAppRunsAndAfterLogout() {
        signIn("2025550201", "secret1");
        // The main screen is launched first so that notices are opened while the app is running.
        launch(MainActivityPresenter.class);
        // The feedback code opens the advisory message screen directly.
        assertEquals(AdvisoryMessageActivityPresenter.class.getName(), open("{\"code\":\"feedback\"}"));
        // An order notice without its order number, an unknown code and broken JSON open nothing.
        assertNull(open("{\"code\":\"order_transfer\"}"));
        assertNull(open("{\"code\":\"coupon\"}"));
        assertNull(open("{code"));

        // Logging out through settings and its confirm dialog must clear the stored user, delete
        // the push alias and replace the tags with the logged-out set at Level_0.
        SettingActivityPresenter setting = launch(SettingActivityPresenter.class);
        click(root(setting), R.id.tv_logout);
        click(latestDialog().getWindow().getDecorView(), R.id.tv_confirm);
        assertNull(UserUtils.getUser());
        assertNull(JPushInterface.alias);
        assertEquals(new LinkedHashSet<>(Arrays.asList("未登录用户", "android", "Level_0")), JPushInterface.tags);
        // Logged out, a notice opens nothing.
        assertNull(open("{\"code\":\"feedback\"}"));
    }

    @Test
    public void registeringIsTrackedUnderTheRenamedIds() throws InterruptedException {
        LoginActivityPresenter login = launch(LoginActivityPresenter.class);
        // A set DataCache.cities is taken as the sign that the login screen's country codes have
        // loaded, and registering waits for them.
        waitFor("the country codes", () -> DataCache.cities != null);
        click(root(login), R.id.tv_register);
        RegisterActivityPresenter register = next(login, RegisterActivityPresenter.class);
        type(root(register), R.id.et_phone, "2025550202");
        click(root(register), R.id.tv_get_msg);
        waitFor("the code", () -> register.getString(R.string.send_succeed).equals(toast()));
        // The verification code is the one the server sent to this phone, read back from its
        // record.
        type(root(register), R.id.et_msg, AccountApi.lastCode("2025550202"));
        type(root(register), R.id.et_pwd, "secret1");
        // The terms box starts ticked; the screen takes taps 250 ms apart (of real time).
        Thread.sleep(300);
        click(root(register), R.id.tv_register);
        waitFor("the registration", register::isFinishing);

        // Registering leaves the new user stored, and that user supplies the name the register
        // event and MyTracker's registration id must carry; the push alias is set to the user's
        // unique id, as it is at sign-in.
        String userName = UserUtils.getUser().getUserName();
        assertEquals("register {\"userid\":\"" + userName + "\"}", YandexMetrica.EVENTS.get(YandexMetrica.EVENTS.size() - 1));
        assertEquals(userName, MyTracker.registrationUserId);
        assertEquals(UserUtils.getUser().getUniqueId(), JPushInterface.alias);
    }
}
