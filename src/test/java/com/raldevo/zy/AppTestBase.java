/*
 * Base class for Robolectric tests that run real app screens against the ApiStandIn server with
 * the main looper paused. Before each test it starts the server, empties its state and clears the
 * app's logged-in user, event bus and static caches; after each test it destroys every activity
 * still alive. Because the looper is paused, nothing posted to the main thread runs until idle,
 * idleFor or waitFor is called, so the helpers that act on a screen (launch, click, back, next)
 * idle right after acting. Network answers arrive from other threads, so waitFor repeats idling in
 * real time until its condition holds.
 */
package com.raldevo.zy;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.raldevo.zy.bean.base.BaseResponse;
import com.raldevo.zy.common.net.ApiService;
import com.raldevo.zy.common.net.RequestHelper;
import com.raldevo.zy.common.utils.DataCache;
import com.raldevo.zy.common.utils.LoginHelper;
import com.raldevo.zy.common.utils.ParamsUtils;
import com.raldevo.zy.db.helper.UserUtils;
import com.raldevo.zy.db.table.HeroUser;
import com.raldevo.zy.presenter.home.MainActivityPresenter;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import standin.AccountApi;
import standin.ApiStandIn;

/**
 * Starts the API stand-in before the app, with empty state, and drives screens as a user does:
 * the app's network answers come back on the main looper, so waits idle it until a condition holds.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestBase {

    /**
     * Set anew in every test's startServer, so tests do not keep a reference from an earlier test.
     */
    protected ApiStandIn server;

    @Before
    public void startServer() throws ReflectiveOperationException {
        server = ApiStandIn.start();
        // Reset after start, so records that earlier tests left in the server state are gone.
        server.state.reset();
        UserUtils.clearUser();
        // Each test is a fresh start of the app: screens of earlier tests no longer get its events.
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // These statics keep their values between tests run in the same process, so they are
        // cleared to the state a fresh start of the app has.
        DataCache.userInfo = null;
        DataCache.provinces = null;
        DataCache.cities = null;
        DataCache.counties = null;
        MainActivityPresenter.isLive = false;
    }

    /** Ends the screens a test left open, so their pending requests don't reach into the next test. */
    @After
    public void destroyAll() {
        // DESTROYED is skipped because those activities have already gone through onDestroy.
        for (Stage stage : Stage.values()) {
            if (stage == Stage.DESTROYED) continue;
            for (Activity a : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(stage)) {
                InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(a);
            }
        }
    }

    /**
     * Registers an account through the app's own API (as the register screen does, with the code the
     * stand-in sent "to the phone") and keeps it as the logged-in user, as LoginHelper does after a login.
     */
    protected HeroUser signIn(String phone, String password) {
        // The calls run through the app's own ApiService, and blockingFirst waits on the test
        // thread for each answer, so the code exists before register is sent.
        ApiService api = RequestHelper.getInstance().getApiService();
        api.senSMS(ParamsUtils.transformMap("nation_code", "1", "tel", phone)).blockingFirst();
        // AccountApi.lastCode supplies the code the server issued for this phone in the senSMS
        // call just above.
        BaseResponse<HeroUser> response = api.register(ParamsUtils.transformMap("register_type", "2", "nation_code", "1",
                "tel", phone, "sms_code", AccountApi.lastCode(phone), "password", password)).blockingFirst();
        // On failure, the assertion message is the server's response text.
        assertTrue(response.getText(), response.isSuccess());
        LoginHelper.loginSucceed(response.getData());
        // Runs what loginSucceed posted to the main looper before the stored user is read back.
        idle();
        return UserUtils.getUser();
    }

    /**
     * Runs every main-looper task that is due now; in PAUSED mode the clock does not move, so
     * delayed tasks stay queued.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper's clock run on, e.g. through an animation. */
    protected static void idleFor(long millis) {
        // Advances the looper clock by millis and runs the tasks that fall due on the way.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** Idles the main looper until the condition holds, for up to ten seconds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // The deadline is wall-clock time, because the answers come from threads that the looper
        // clock does not control.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            // The condition is checked after each idle and before the deadline, so a condition
            // that becomes true in the last round still passes.
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                // The short sleep gives background threads time to post their results before the
                // next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        // An explicit intent with no extras.
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible; idle then runs
        // what those callbacks posted.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the activity that the given one asked Android to start, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the queue, so it can be taken only once;
        // callers that need the intent later peek at it first.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from, intent);
        // Compares class names, so an intent to any other screen fails with both names in the
        // message.
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName() + ", not " + type.getName());
        }
        return launch(type, intent);
    }

    protected static Dialog latestDialog() {
        // Whichever dialog was shown last, from any activity; HomeJobsTest.shown narrows this down
        // to one activity.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", dialog);
        return dialog;
    }

    protected static void click(View root, int id) {
        View view = root.findViewById(id);
        // The failure message gives the id's resource entry name rather than its number.
        assertNotNull("no view " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id), view);
        view.performClick();
        idle();
    }

    /** Hands a finished screen's result back to the screen that started it, as Android does. */
    protected static void back(Activity from, Activity to) {
        // The screen must already be finishing, since that is when Android would deliver its
        // result.
        assertTrue(from.isFinishing());
        // Passes the finished screen's own intent together with its result code and data, matching
        // the request under which it was started.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle();
    }

    /** A user's tap: the app drops a click within 250 ms (of real time) of the one before. */
    protected static void tap(View root, int id) {
        try {
            // 260 ms of real sleep is 10 ms more than the 250 ms click guard.
            Thread.sleep(260);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        click(root, id);
    }

    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** Every text shown under a view, one per line. */
    protected static String texts(View view) {
        // Texts are gathered depth first in child order, each followed by a newline.
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // An INVISIBLE or GONE view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons and EditTexts are TextViews too, so their texts are included.
        if (view instanceof TextView) sb.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), sb);
        }
    }

    /** The text of the app's latest toast (ToastUtils shows its own view). */
    protected static String toast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        // Returns null when no toast has been shown; otherwise it reads the tvToast view that the
        // app's toast layout contains.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tvToast)).getText().toString();
    }

    protected static View root(Activity activity) {
        // Dialogs have their own windows, so their views are not under this decor view.
        return activity.getWindow().getDecorView();
    }
}
