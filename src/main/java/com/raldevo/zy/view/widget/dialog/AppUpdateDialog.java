/*
 * Shows a modal update prompt with the text of an AppVersion in an immersive full-screen window,
 * and reports the user's choice to a listener. Callers chain setAppVersion and setListener, then
 * call show. onCreate attaches the two button handlers, and show fills in the content once the
 * window is up. Both buttons dismiss the dialog before calling back.
 */
package com.raldevo.zy.view.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.raldevo.zy.R;
import com.raldevo.zy.bean.common.AppVersion;

public class AppUpdateDialog extends Dialog {

    /**
     * show reads this for the content text, while the enter callback passes whatever value it
     * holds at tap time.
     */
    private AppVersion appVersion;
    private OnBtnClickListener listener;
    private final View customView;

    public AppUpdateDialog(Context context) {
        super(context, R.style.CustomDialog);
        customView = LayoutInflater.from(context).inflate(R.layout.dialog_app_update, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(customView);
        // tv_cancel maps to onCancel, and tv_enter maps to onEnter with the stored version.
        customView.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onCancel(this);
            }
        });
        customView.findViewById(R.id.tv_enter).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onEnter(this, appVersion);
            }
        });

    }


    /**
     * Leaves the layout's text in place when no version is set.
     */
    private void setView() {
        TextView tv_content = findViewById(R.id.tv_content);
        if (appVersion != null) {
            tv_content.setText(appVersion.getContent());
        }
    }

    public AppUpdateDialog setListener(OnBtnClickListener listener) {
        this.listener = listener;
        return this;
    }

    public AppUpdateDialog setAppVersion(AppVersion appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    @Override
    public void show() {
        // The window stays unfocusable while it is added, so the immersive flags reach the decor
        // view before it takes focus; focus is returned right after.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.show();
        fullScreenImmersive(getWindow().getDecorView());
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // Runs after super.show, which has triggered onCreate, so tv_content is already in the
        // window.
        setView();
    }

    private void fullScreenImmersive(View view) {
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        view.setSystemUiVisibility(uiOptions);
    }

    /**
     * Consumes the event without the default handler, so a touch outside does not cancel the
     * dialog through this path.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    public interface OnBtnClickListener {
        void onEnter(AppUpdateDialog dialog, AppVersion appVersion);

        void onCancel(AppUpdateDialog dialog);
    }

}
