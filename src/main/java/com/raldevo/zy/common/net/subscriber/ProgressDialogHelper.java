/*
 * Owns one loading dialog that is built at construction. showDialog records when the dialog
 * appeared. Of the two hide methods, one dismisses at once and the other handles a dialog that has
 * only just appeared, as well as an Activity that is finishing. Cancelling by back press is
 * possible only when canDismiss is true, and a cancel is reported to the OnProgressCancelListener.
 */
package com.raldevo.zy.common.net.subscriber;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.widget.TextView;

import com.raldevo.zy.R;
import com.raldevo.zy.view.widget.dialog.CustomDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class ProgressDialogHelper {

    private final boolean isFull;//true全屏
    private final String text;
    private final OnProgressCancelListener mListener;
    private CustomDialog mDialog;
    private boolean canDismiss = true;
    /**
     * Wall-clock milliseconds of the latest showDialog call; dismissDialog measures against it.
     */
    private long showTime;
    /**
     * The pending deferred dismissal. Each deferred call disposes the previous one before
     * replacing it.
     */
    private Disposable disposable;
    private final Context context;

    public ProgressDialogHelper(Context context, String text, boolean canDismiss, boolean full, OnProgressCancelListener listener) {
        this.context = context;
        mListener = listener;
        this.text = text;
        this.canDismiss = canDismiss;
        this.isFull = full;
        initProgressDialog();
    }

    /**
     * 初始化小菊花
     */
    private void initProgressDialog() {
        if (mDialog == null) {
            // The anonymous subclass only supplies the loading layout used for the dialog's
            // content.
            mDialog = new CustomDialog(context) {
                @Override
                protected int getLayoutID() {
                    return R.layout.dialog_common_loading;
                }
            };
            // Without text, the layout's own tip text is left unchanged.
            if (!TextUtils.isEmpty(text)) {
                TextView textView = mDialog.getContentView().findViewById(R.id.tipTextView);
                textView.setText(text);
            }
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setCancelable(canDismiss);//true可以隐藏，false不可以隐藏
            mDialog.setOnCancelListener(dialog -> {
                if (mListener != null) {
                    mListener.onCancelProgress();
                }
            });
            mDialog.setFull(isFull);
            if (mDialog.getWindow() != null) {//使dialog背景透明，且背景不变暗
                mDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
                mDialog.getWindow().setDimAmount(0f);
            }
        }
    }

    /**
     * 显示小菊花
     */
    public void showDialog() {
        // Guarded so that a second show while the dialog is visible does not reset showTime.
        if (mDialog != null && !mDialog.isShowing()) {
            showTime = System.currentTimeMillis();
            mDialog.show();
        }
    }

    public void promptlyDismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            long endTime = System.currentTimeMillis();
            // A dialog shown for more than 250 ms closes now. For example, shown at 1000 and
            // dismissed at 1300 gives 300, so it closes at once; dismissed at 1200 gives 200,
            // which falls through to the deferred path.
            if (endTime - showTime > 250) {
                mDialog.dismiss();
                return;
            }
            if (disposable != null && !disposable.isDisposed()) {
                disposable.dispose();
            }
            // The zero-delay timer runs the dismissal on a later main-thread pass. If the context
            // is a finishing Activity, the listener is notified and the dialog reference is
            // dropped instead, so later show and dismiss calls do nothing.
            disposable = Observable.timer(0, TimeUnit.MILLISECONDS, Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(arg0 -> {
                        if (context != null && context instanceof Activity) {
                            if (!((Activity) context).isFinishing()) {
                                mDialog.dismiss();
                            } else {
                                mListener.onCancelProgress();
                                mDialog = null;
                            }
                        }
                    });
        }
    }

    /**
     * 进度框取消回调
     */
    public interface OnProgressCancelListener {
        void onCancelProgress();
    }
}
