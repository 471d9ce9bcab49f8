/*
 * Subscriber that shows a loading dialog when the subscription starts and hides it in onFinish,
 * which DefaultSubscriber calls after both onError and onComplete. Cancelling the dialog disposes
 * the subscription, which stops further delivery.
 */
package com.raldevo.zy.common.net.subscriber;

import android.content.Context;

import com.raldevo.zy.R;

public abstract class ProgressDialogSubscriber<T> extends DefaultSubscriber<T>
        implements ProgressDialogHelper.OnProgressCancelListener {

    private final ProgressDialogHelper mHelper;

    public ProgressDialogSubscriber(Context context) {
        // Default setup: the please_wait string, cancellable by back press, not full screen.
        mHelper = new ProgressDialogHelper(context, context.getResources().getString(R.string.please_wait), true, false, this);
    }

    public ProgressDialogSubscriber(Context context, boolean canDismiss, boolean full) {
        mHelper = new ProgressDialogHelper(context, context.getResources().getString(R.string.please_wait), canDismiss, full, this);
    }

    public ProgressDialogSubscriber(Context context, int resId) {
        mHelper = new ProgressDialogHelper(context, context.getResources().getString(resId), true, false, this);
    }

    public ProgressDialogSubscriber(Context context, String text) {
        mHelper = new ProgressDialogHelper(context, text, true, false, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (isShowDialog()) {
            mHelper.showDialog();
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        dismiss();
    }

    @Override
    public void onCancelProgress() {
        dispose();
    }

    private void dismiss() {
        if (isShowDialog()) {
            if (isPromptlyDismiss()) {
                mHelper.promptlyDismissDialog();
            } else {
                mHelper.dismissDialog();
            }
        }
    }

    /**
     * Defaults to an immediate dismiss. Override it to return false to use the helper's timed
     * dismissDialog path.
     */
    protected boolean isPromptlyDismiss() {
        return true;
    }

    protected boolean isShowDialog() {
        return true;
    }
}
