/*
 * Drives the first start of the app: LaunchActivity shows the privacy dialog, and after the splash
 * it starts MainActivityPresenter, whose pager holds three tabs. The tests confirm what accepting
 * or refusing the dialog stores, and how the tabs, the login gate and the back button respond on
 * the main screen.
 */
package com.raldevo.zy.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;

import com.raldevo.zy.AppTestBase;
import com.raldevo.zy.R;
import com.raldevo.zy.common.utils.SharedPreferencesUtils;
import com.raldevo.zy.presenter.home.MainActivityPresenter;
import com.raldevo.zy.presenter.mine.LoginActivityPresenter;
import com.raldevo.zy.presenter.other.LaunchActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The privacy dialog, the splash and the main screen with its three tabs. */
public class StartTest extends AppTestBase {

    private MainActivityPresenter splashThrough(LaunchActivity launch) {
        // peekNextStartedActivity leaves the intent queued, so next can take it afterwards and
        // launch the main screen.
        waitFor("the splash to end", () -> shadowOf(launch).peekNextStartedActivity() != null);
        assertTrue(launch.isFinishing());
        return next(launch, MainActivityPresenter.class);
    }

    @Test
    public void agreeingLeadsToTheMainScreenAndItsTabs() {
        LaunchActivity launch = launch(LaunchActivity.class);
        Dialog privacy = latestDialog();
        // The dialog's texts must contain the app's first privacy string.
        assertTrue(texts(privacy.getWindow().getDecorView()).contains(launch.getString(R.string.please_watch_privacy_1)));
        click(privacy.getWindow().getDecorView(), R.id.tv_confirm);
        // Confirming stores that the privacy dialog need not be shown again.
        assertFalse(SharedPreferencesUtils.isShowPrivacyPolicy());

        MainActivityPresenter main = splashThrough(launch);
        ViewPager pager = main.findViewById(R.id.pager);
        // The main screen's pager has three pages, one per tab.
        assertEquals(3, pager.getAdapter().getCount());
        // Another tab can be chosen once the home tab's animation has run to its end; Robolectric
        // draws no frames, so the test moves it there.
        ((LottieAnimationView) main.findViewById(R.id.lav_1)).setProgress(1f);
        click(root(main), R.id.ll_2);
        // Page index 1 is the second tab.
        assertEquals(1, pager.getCurrentItem());
        // The mine tab needs a login: the login screen opens and the page stays.
        click(root(main), R.id.ll_3);
        // Without a logged-in user the pager stays on page 1, and a login screen is started
        // instead.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(LoginActivityPresenter.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // A single back press only shows the exit toast; the activity is not finishing.
        main.onBackPressed();
        assertEquals(main.getString(R.string.exit_app), toast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void disagreeingGoesOnButAsksAgainNextStart() {
        LaunchActivity launch = launch(LaunchActivity.class);
        click(latestDialog().getWindow().getDecorView(), R.id.tv_cancel);
        splashThrough(launch);
        // Cancelling still reaches the main screen, but the flag that shows the dialog remains
        // set.
        assertTrue(SharedPreferencesUtils.isShowPrivacyPolicy());

        // Clearing the flag directly stands for having agreed on an earlier start.
        SharedPreferencesUtils.finishPrivacyPolicy();
        int dialogs = ShadowDialog.getShownDialogs().size();
        LaunchActivity again = launch(LaunchActivity.class);
        // Counting shown dialogs before and after the second launch proves that no privacy dialog
        // came up this time.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        splashThrough(again);
    }
}
