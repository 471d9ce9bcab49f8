/*
 * Handles the About screen. Tapping the rl_1 row asks the server about the app version; when the
 * server returns version data, an update dialog appears whose confirm button opens the Google Play
 * listing.
 */
package com.raldevo.zy.presenter.other;

import com.raldevo.zy.R;
import com.raldevo.zy.bean.base.BaseResponse;
import com.raldevo.zy.bean.common.AppVersion;
import com.raldevo.zy.common.net.rx.RxHelper;
import com.raldevo.zy.common.net.subscriber.ProgressDialogSubscriber;
import com.raldevo.zy.common.utils.ParamsUtils;
import com.raldevo.zy.common.utils.RouteUtils;
import com.raldevo.zy.presenter.base.ActivityPresenter;
import com.raldevo.zy.view.other.AboutDelegate;
import com.raldevo.zy.view.widget.dialog.AppUpdateDialog;

public class AboutActivityPresenter extends ActivityPresenter<AboutDelegate> {

    @Override
    protected Class<AboutDelegate> getDelegateClass() {
        return AboutDelegate.class;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // Each tap on rl_1 starts a new version request.
        viewDelegate.setOnClickListener(v -> appUpdate(), R.id.rl_1);
    }

    private void appUpdate() {
        // The version sent is this fixed string, not one read from the installed package, so the
        // server always compares against 3.4.0.
        String v = "3.4.0";
        // The request parameters are the pairs platform=Android and version=3.4.0; the schedulers
        // come from RxHelper, and the progress-dialog subscriber receives the response.
        addDisposable(apiService.appVersion(ParamsUtils.transformMap("platform", "Android", "version", v))
                .compose(RxHelper.scheduler())
                .subscribeWith(new ProgressDialogSubscriber<BaseResponse<AppVersion>>(this) {
                    @Override
                    public void onNext(BaseResponse<AppVersion> response) {
                        super.onNext(response);
                        if (response.isSuccess()) {
                            AppVersion appVersion = response.getData();
                            // A successful response with null data shows no dialog and no message.
                            if (null != appVersion) {
                                new AppUpdateDialog(AboutActivityPresenter.this)
                                        .setAppVersion(appVersion)
                                        .setListener(new AppUpdateDialog.OnBtnClickListener() {
                                            @Override
                                            public void onCancel(AppUpdateDialog dialog) {
                                            }

                                            @Override
                                            public void onEnter(AppUpdateDialog dialog, AppVersion appVersion) {
                                                // Confirm routes to the Google Play page whatever
                                                // appVersion is passed in; cancel does nothing.
                                                RouteUtils.goGooglePlay(AboutActivityPresenter.this);
                                            }
                                        })
                                        .show();
                            }
                        } else {
                            // On failure, the server's own text is shown.
                            viewDelegate.toast(response.getText());
                        }
                    }
                }));
    }

    @Override
    protected int getTitleTextId() {
        return R.string.setting_tips_7;
    }
}
