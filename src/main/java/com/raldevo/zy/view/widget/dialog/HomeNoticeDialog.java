/*
 * Shows a notice with a title and a body in an immersive full-screen dialog. A close icon and an
 * enter button each dismiss the dialog, then report to a listener. setData stores the texts,
 * onCreate finds the views and wires the two handlers, and show writes the texts once the window
 * is up.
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

public class HomeNoticeDialog extends Dialog {

    private OnBtnClickListener listener;
    private String title;
    private String content;

    private TextView tvTitle;
    private TextView tvContent;
    private final View customView;

    public HomeNoticeDialog(Context context) {
        super(context, R.style.CustomDialog);
        customView = LayoutInflater.from(context).inflate(R.layout.dialog_home_notice, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(customView);
        // These are looked up on the inflated view; setView needs them, which holds because it
        // runs after super.show has triggered onCreate.
        tvTitle = customView.findViewById(R.id.tv_title);
        tvContent = customView.findViewById(R.id.tv_content);
        // The close icon maps to onCancel and tv_enter maps to onEnter, each after dismiss.
        customView.findViewById(R.id.iv_close).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onCancel(this);
            }
        });
        customView.findViewById(R.id.tv_enter).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onEnter(this);
            }
        });

    }


    /**
     * Writes both texts as stored, with no empty check, unlike the other dialogs.
     */
    private void setView() {
        tvTitle.setText(title);
        tvContent.setText(content);
    }

    public HomeNoticeDialog setListener(OnBtnClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Both values replace the earlier ones and are written on the next show.
     */
    public HomeNoticeDialog setData(String title, String content) {
        this.title = title;
        this.content = content;
        return this;
    }

    @Override
    public void show() {
        // The window stays unfocusable while it is added, so the immersive flags are applied
        // before it takes focus.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.show();
        fullScreenImmersive(getWindow().getDecorView());
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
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
     * Consumes touches without the default handler, so a touch outside does not cancel the dialog.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    public interface OnBtnClickListener {
        void onEnter(HomeNoticeDialog dialog);

        void onCancel(HomeNoticeDialog dialog);
    }

}
