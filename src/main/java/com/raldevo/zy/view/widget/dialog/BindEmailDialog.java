/*
 * Asks for an email address in a modal dialog and hands the typed text to a listener. Callers set
 * optional content, button labels, a full-screen flag and a listener, then call show. onCreate
 * looks up the views and wires the buttons, and show applies the stored texts. A confirm tap on an
 * empty field shows a toast and keeps the dialog open; otherwise the dialog closes and onEnter
 * receives the text as typed.
 */
package com.raldevo.zy.view.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.raldevo.zy.R;
import com.raldevo.zy.common.utils.ToastUtils;

public class BindEmailDialog extends Dialog {

    private OnBtnClickListener onBtnClickListener;
    /**
     * When true, show hides the system bars; otherwise the window keeps the theme's default.
     */
    private boolean isFull;

    /**
     * These texts are applied only during show and only when non-empty, so null or "" keeps the
     * layout's own text.
     */
    private String content;
    private String btnText1;
    private String btnText2;

    private TextView tvContent;
    private TextView tvCancel;
    private TextView tvEnter;
    private final View customView;

    public BindEmailDialog(Context context) {
        super(context, R.style.CustomDialog);
        // Inflated here so getContentView returns the view before show; a subclass can swap the
        // layout by overriding getLayoutID.
        customView = LayoutInflater.from(context).inflate(getLayoutID(), null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(customView);
        tvContent = findViewById(R.id.tv_content);
        tvCancel = findViewById(R.id.tv_cancel);
        tvEnter = findViewById(R.id.tv_confirm);
        EditText etEmail = findViewById(R.id.et_email);
        // Either button may be missing from the layout, in which case it simply gets no handler.
        if (null != tvCancel) {
            tvCancel.setOnClickListener(v -> {
                dismiss();
                if (onBtnClickListener != null) {
                    onBtnClickListener.onCancel(this);
                }
            });
        }
        if (null != tvEnter) {
            tvEnter.setOnClickListener(v -> {
                // Starts empty so that a null Editable counts as no input.
                String email = "";
                if (etEmail.getText() != null) {
                    email = etEmail.getText().toString();
                }
                // Only zero-length text is refused; the input is neither trimmed nor
                // pattern-checked, so " " passes through to onEnter.
                if (TextUtils.isEmpty(email)) {
                    ToastUtils.showShortToast(getContext(),R.string.order_tips_160);
                    return;
                }

                // Dismissal waits until the check passes, so after a refused tap the dialog stays
                // open with its text.
                dismiss();
                if (onBtnClickListener != null) {
                    onBtnClickListener.onEnter(this, email);
                }
            });
        }
    }

    protected int getLayoutID() {
        return R.layout.dialog_bind_email;
    }

    public View getContentView() {
        return customView;
    }

    public BindEmailDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public BindEmailDialog setFull(boolean isFull) {
        this.isFull = isFull;
        return this;
    }


    public BindEmailDialog setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
        this.onBtnClickListener = onBtnClickListener;
        return this;
    }

    public BindEmailDialog setPositive(String btnText1) {
        this.btnText1 = btnText1;
        return this;
    }

    public BindEmailDialog setNegative(String btnText2) {
        this.btnText2 = btnText2;
        return this;
    }

    /**
     * Runs from show after onCreate, so the view fields are set; btnText1 labels tv_confirm and
     * btnText2 labels tv_cancel.
     */
    private void setView() {
        if (null != tvContent) {
            if (!TextUtils.isEmpty(content)) {
                tvContent.setText(content);
            }
        }
        if (null != tvEnter) {
            if (!TextUtils.isEmpty(btnText1)) {
                tvEnter.setText(btnText1);
            }
        }

        if (null != tvCancel) {
            if (!TextUtils.isEmpty(btnText2)) {
                tvCancel.setText(btnText2);
            }
        }
    }

    @Override
    public void show() {
        // With isFull, the window is unfocusable while it is added so that the immersive flags
        // apply first; focus is returned after they are set.
        if (isFull) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        super.show();
        if (isFull) {
            fullScreenImmersive(getWindow().getDecorView());
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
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
     * Skips the default handler, so a touch outside does not cancel the dialog this way.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    public interface OnBtnClickListener {
        void onEnter(BindEmailDialog dialog, String message);

        void onCancel(BindEmailDialog dialog);
    }

}
