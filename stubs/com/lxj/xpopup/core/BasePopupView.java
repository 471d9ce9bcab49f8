// Stand-in for XPopup (com.lxj.xpopup), not served by any registry here: a popup is this view shown as the content of an android.app.Dialog.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * The layout of getImplLayoutId is inflated into this view when it is built, so setters may look up
 * views before show. show() puts the view in a Dialog (ShadowDialog.getLatestDialog() finds it),
 * runs init() the first time, and dismiss() closes it; with isDestroyOnDismiss, onDestroy() follows.
 */
public abstract class BasePopupView extends FrameLayout {

    public PopupInfo popupInfo = new PopupInfo();
    private Dialog dialog;
    private boolean initialized;

    public BasePopupView(@NonNull Context context) {
        super(context);
        int layoutId = getImplLayoutId();
        if (layoutId != 0) {
            LayoutInflater.from(context).inflate(layoutId, this, true);
        }
    }

    protected abstract int getImplLayoutId();

    /**
     * Runs once, before the popup is first shown.
     */
    protected void init() {
    }

    /**
     * Runs after a dismiss when the builder asked for isDestroyOnDismiss.
     */
    public void onDestroy() {
    }

    public BasePopupView show() {
        if (dialog != null && dialog.isShowing()) {
            return this;
        }
        removeFromParent();
        final Dialog shown = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
        dialog = shown;
        shown.setContentView(this);
        shown.setCanceledOnTouchOutside(true);
        Window window = shown.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (popupInfo.hasShadowBg) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(0.5f);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        if (popupInfo.isClickThrough) {
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        }
        window.setSoftInputMode(popupInfo.moveUpToKeyboard
                ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        placeWindow(window);
        shown.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (dialog != shown) {
                    return;
                }
                dialog = null;
                removeFromParent();
                if (popupInfo.isDestroyOnDismiss) {
                    onDestroy();
                }
            }
        });
        if (!initialized) {
            initialized = true;
            init();
        }
        // No show or dismiss animation runs in this stub, unlike XPopup, which animates each popup
        // in and out.
        shown.show();
        return this;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Places the dialog's window; by default in the centre, as wide as its content.
     */
    protected void placeWindow(Window window) {
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(android.view.Gravity.CENTER);
    }

    private void removeFromParent() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
