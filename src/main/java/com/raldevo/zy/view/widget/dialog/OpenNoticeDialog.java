/*
 * Shows a notice dialog with a close icon and a confirm button. Each button dismisses the dialog
 * and then calls the matching method on an optional listener. The layout is inflated once in the
 * constructor and attached in onCreate. show() wraps the window's display in focus and immersive
 * system-UI steps. Touches that reach the dialog itself are swallowed, so tapping outside the
 * content does not cancel it.
 */
package com.raldevo.zy.view.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.raldevo.zy.R;

/**
 * @Description: 开启通知提示的弹出框样式
 */
public class OpenNoticeDialog extends Dialog {

    /**
     * Inflated once per instance, so every later show reuses the same view tree and the click
     * handlers bound in onCreate.
     */
    private final View customView;
    private OnBtnClickListener listener;

    public OpenNoticeDialog(Context context) {
        super(context, R.style.CustomDialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        //加载弹框布局
        customView = inflater.inflate(R.layout.dialog_home_notice_tips, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置弹框视图
        this.setContentView(customView);
        // Dismisses before calling back, so the listener always receives a dialog that is already
        // closing; with no listener set the button only closes it.
        customView.findViewById(R.id.iv_close).setOnClickListener(view -> {
            this.dismiss();
            if (listener != null) {
                listener.onCancel(this);
            }
        });
        customView.findViewById(R.id.tv_enter).setOnClickListener(view -> {
            this.dismiss();
            if (listener != null) {
                listener.onEnter(this);
            }
        });
    }

    public OpenNoticeDialog setListener(OnBtnClickListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnBtnClickListener {
        void onCancel(OpenNoticeDialog dialog);

        void onEnter(OpenNoticeDialog dialog);
    }

    /**
     * The window is made non-focusable before super.show, so it cannot take focus until the
     * immersive flags are on its decor view; focus is restored right after so the buttons can
     * still be used.
     */
    @Override
    public void show() {
        //设置窗口不可获取焦点
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.show();
        //设置全屏沉浸式
        fullScreenImmersive(getWindow().getDecorView());
        //设置窗口可获取焦点
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        setView();
    }

    //设置全屏沉浸式
    private void fullScreenImmersive(View view) {
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        view.setSystemUiVisibility(uiOptions);
    }

    private void setView() {
    }

    /**
     * Returns true without calling Dialog.onTouchEvent, which skips the default
     * cancel-on-touch-outside handling; the back key path is unaffected.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
