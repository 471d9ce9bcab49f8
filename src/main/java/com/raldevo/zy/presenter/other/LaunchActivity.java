/*
 * Splash screen that decides whether to show the privacy and terms dialog, then waits AD_TIME_OUT
 * milliseconds and replaces itself with the main screen. onCreate sets up a full-screen layout and
 * creates the disposable container before loadData, because startLoad adds its timer to that
 * container and onDestroy disposes it. The dialog's agree button initializes analytics and records
 * acceptance before loading; disagree loads without either. A "notice_data" parcel in the
 * launching intent is forwarded to the main screen.
 */
package com.raldevo.zy.presenter.other;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.raldevo.zy.R;
import com.raldevo.zy.bean.notice.NoticeExtras;
import com.raldevo.zy.common.net.subscriber.DefaultSubscriber;
import com.raldevo.zy.common.utils.LanguageUtils;
import com.raldevo.zy.common.utils.RouteUtils;
import com.raldevo.zy.common.utils.SharedPreferencesUtils;
import com.raldevo.zy.presenter.home.MainActivityPresenter;
import com.raldevo.zy.view.widget.dialog.CustomDialog;
import com.raldevo.zy.view.widget.text.ProtocolClickSpan;
import com.raldevo.zy.view.widget.text.ProtocolTouchMovementMethod;
import com.hjq.permissions.XXPermissions;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 闪屏
 */
public class LaunchActivity extends AppCompatActivity {

    /**
     * Splash delay, in milliseconds, before the main screen opens.
     */
    private static final int AD_TIME_OUT = 1500;

    /**
     * Holds the splash timer. Disposing it in onDestroy cancels the timer, so leaving early never
     * starts the main screen.
     */
    private CompositeDisposable compositeDisposable;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the locale from LanguageUtils, so the splash and dialog
        // strings use the app's chosen language.
        super.attachBaseContext(LanguageUtils.build(newBase).setLocal(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ImmersionBar bar = ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.statusBarColor)
                .fitsSystemWindows(false);
        // Hides the status and navigation bars while the splash shows.
        bar.hideBar(BarHide.FLAG_HIDE_BAR);
        bar.init();

        // Must be created before loadData, since startLoad adds to it and onDestroy dereferences
        // it.
        compositeDisposable = new CompositeDisposable();
        loadData();
    }

    @Override
    protected void onDestroy() {
        if (!compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning under request code 1024 resumes loading, whatever the result code.
        if (requestCode == 1024) {
            checkPermission();
        }
    }

    private void loadData() {
        // When isShowPrivacyPolicy is true, loading waits for the user's choice in the dialog;
        // otherwise it begins at once.
        if (SharedPreferencesUtils.isShowPrivacyPolicy()) {
            firstShowDialog();
        } else {
            checkPermission();
        }
    }

    private void checkPermission() {
        // No permission is checked here; loading starts directly.
        startLoad();
    }

    private void startLoad() {
        compositeDisposable.add(Flowable.timer(AD_TIME_OUT, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DefaultSubscriber<Long>() {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // finish only schedules teardown, so the intent below is still built and
                        // started from this activity.
                        finish();
                        Intent intent = new Intent(LaunchActivity.this, MainActivityPresenter.class);
                        // Read from the launching intent so that notification data can be passed
                        // on; a missing extra is skipped.
                        NoticeExtras data = getIntent().getParcelableExtra("notice_data");
                        if (null != data) {
                            intent.putExtra("notice_data", data);
                        }
                        startActivity(intent);
                    }
                }));
    }

    //显示一次
    private void firstShowDialog() {
        int color1 = Color.parseColor("#298DFF");
        int color2 = Color.parseColor("#166CF6");
        String tips = getString(R.string.please_watch_privacy);
        SpannableStringBuilder spannable = new SpannableStringBuilder(tips);

        String text1 = getString(R.string.please_watch_privacy_1);
        // indexOf returns -1 when the link text is absent from tips, and setSpan then throws. So
        // every translation of please_watch_privacy must contain both link strings exactly.
        int index1 = tips.indexOf(text1);
        ProtocolClickSpan clickableSpan1 = new ProtocolClickSpan(color1, color2) {
            @Override
            public void onMultiClick(View widget) {
                RouteUtils.startPrivacyPolicy(LaunchActivity.this);
            }
        };
        // With tips "Read the Privacy Policy and Terms" and text1 "Privacy Policy", index1 is 9
        // and the span covers 9 to 23. EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out
        // of the link.
        spannable.setSpan(clickableSpan1, index1, index1 + text1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        String text2 = getString(R.string.please_watch_privacy_2);
        int index2 = tips.indexOf(text2);
        ProtocolClickSpan clickableSpan2 = new ProtocolClickSpan(color1, color2) {
            @Override
            public void onMultiClick(View widget) {
                RouteUtils.startTermsOfUse(LaunchActivity.this);
            }
        };
        spannable.setSpan(clickableSpan2, index2, index2 + text2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Clickable spans in dialog text receive taps only through a movement method, which is set
        // here.
        CustomDialog dialog = new CustomDialog(this)
                .setTitle(getString(R.string.privacy_policy_terms_of_use))
                .setSpannable(spannable)
                .setMovementMethod(new ProtocolTouchMovementMethod())
                .setPositive(getString(R.string.agree))
                .setNegative(getString(R.string.disagree))
                .setOnBtnClickListener(new DialogListener());
        // Back presses and outside taps cannot dismiss it, leaving only the two buttons.
        dialog.setCancelable(false);
        dialog.show();
    }

    //权限设置
    private void permissionSettingDialog(int type) {
        CustomDialog dialog = new CustomDialog(this)
                .setContentId(type == 0 ? R.string.setting_please_allow_storage : R.string.permission_get_phone_fail)
                .setPositive(getString(R.string.setting))
                .setNegative(getString(R.string.cancel))
                .setOnBtnClickListener(new CustomDialog.OnBtnClickListener() {
                    @Override
                    public void onCancel(CustomDialog dialog) {
                        startLoad();
                    }

                    @Override
                    public void onEnter(CustomDialog dialog) {
                        XXPermissions.startPermissionActivity(LaunchActivity.this, new String[]{type == 0 ? Manifest.permission.READ_EXTERNAL_STORAGE : Manifest.permission.READ_PHONE_STATE});
                    }
                });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Handles the privacy dialog's two buttons; both lead to startLoad, but only agree records
     * acceptance.
     */
    private class DialogListener implements CustomDialog.OnBtnClickListener {

        @Override
        public void onCancel(CustomDialog dialog) {
            // Disagree continues to the main screen without initializing analytics or calling
            // finishPrivacyPolicy.
            startLoad();
        }

        @Override
        public void onEnter(CustomDialog dialog) {
            try {
                // Analytics starts only after the user agrees, with the google channel and the
                // phone device type.
                UMConfigure.init(LaunchActivity.this,
                        "YOUR_UMENG_APP_KEY",
                        "google",
                        UMConfigure.DEVICE_TYPE_PHONE, "");
                MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
                // Recorded before startLoad. If UMConfigure.init or setPageCollectionMode throws,
                // the catch only prints the exception, so neither acceptance nor loading happens
                // and the splash stays open.
                SharedPreferencesUtils.finishPrivacyPolicy();
                startLoad();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
