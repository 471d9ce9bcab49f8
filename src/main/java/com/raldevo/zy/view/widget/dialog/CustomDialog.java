/*
 * A general confirm dialog that fills a title, a message, two button labels and an enter-button
 * colour from chained setters, then reports which button was tapped. The message can come from a
 * plain string, a string resource id, or a spannable with a movement method, and setView chooses
 * among them in a fixed order. Views are looked up in onCreate and texts are applied in show, so
 * setters called before show take effect on that show. Both buttons dismiss the dialog before the
 * listener is called.
 */
package com.raldevo.zy.view.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.MovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.raldevo.zy.R;

public class CustomDialog extends Dialog {

    private OnBtnClickListener onBtnClickListener;
    private boolean isFull;
    private String title;
    /**
     * When true, show hides both tv_cancel and the line2 divider.
     */
    private boolean hideCancel;
    private String content;
    /**
     * Used only when content is empty.
     */
    private SpannableStringBuilder messageSpannable;
    private MovementMethod movementMethod;
    /**
     * A string resource id; 0 means unset.
     */
    private int contentId;
    private String btnText1;
    private String btnText2;
    /**
     * A colour int for the enter label; 0 keeps the layout's colour.
     */
    private int enterColor;

    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvCancel;
    private TextView tvEnter;
    private View line2;
    private final View customView;

    public CustomDialog(Context context) {
        super(context, R.style.CustomDialog);
        // Inflated in the constructor so getContentView works before show; subclasses can change
        // the layout through getLayoutID.
        customView = LayoutInflater.from(context).inflate(getLayoutID(), null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(customView);
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        tvCancel = findViewById(R.id.tv_cancel);
        tvEnter = findViewById(R.id.tv_confirm);
        // line2 is hidden together with tv_cancel when hideCancel is set.
        line2 = findViewById(R.id.line2);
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
                dismiss();
                if (onBtnClickListener != null) {
                    onBtnClickListener.onEnter(this);
                }
            });
        }
    }

    protected int getLayoutID() {
        return R.layout.dialog_common;
    }

    public View getContentView() {
        return customView;
    }

    public CustomDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CustomDialog setPositiveColor(int enterColor) {
        this.enterColor = enterColor;
        return this;
    }

    public CustomDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public CustomDialog setContentId(int contentId) {
        this.contentId = contentId;
        return this;
    }

    public CustomDialog setFull(boolean isFull) {
        this.isFull = isFull;
        return this;
    }

    public CustomDialog setHideCancel(boolean hideCancel) {
        this.hideCancel = hideCancel;
        return this;
    }

    public CustomDialog setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
        this.onBtnClickListener = onBtnClickListener;
        return this;
    }

    public CustomDialog setMovementMethod(MovementMethod movementMethod) {
        this.movementMethod = movementMethod;
        return this;
    }

    public CustomDialog setSpannable(SpannableStringBuilder messageSpannable) {
        this.messageSpannable = messageSpannable;
        return this;
    }

    public CustomDialog setPositive(String btnText1) {
        this.btnText1 = btnText1;
        return this;
    }

    public CustomDialog setNegative(String btnText2) {
        this.btnText2 = btnText2;
        return this;
    }

    /**
     * Message order: a non-empty content is shown when no spannable is set. With empty content,
     * contentId is applied first, and then the spannable replaces it when present. Example:
     * content "", a nonzero contentId and a spannable end with the spannable shown.
     */
    private void setView() {
        if (null != tvTitle) {
            if (!TextUtils.isEmpty(title)) {
                tvTitle.setText(title);
                // The title is made visible here and is never hidden in this method.
                tvTitle.setVisibility(View.VISIBLE);
            }
        }
        if (null != tvContent) {
            if (!TextUtils.isEmpty(content)) {
                if (messageSpannable == null) {
                    tvContent.setText(content);
                }
            }
        }
        if (null != tvContent) {
            if (TextUtils.isEmpty(content)) {
                if (contentId != 0) {
                    tvContent.setText(contentId);
                }
            }
        }
        if (null != tvContent) {
            if (TextUtils.isEmpty(content)) {
                if (messageSpannable != null) {
                    tvContent.setText(messageSpannable);
                    // The movement method lets clickable spans react to taps, and the transparent
                    // highlight keeps a tapped span from being tinted.
                    tvContent.setMovementMethod(movementMethod);
                    tvContent.setHighlightColor(Color.TRANSPARENT);
                }
            }
        }
        if (hideCancel) {
            if (null != tvCancel) {
                tvCancel.setVisibility(View.GONE);
                // line2 has no null check, so a layout that has tv_cancel must also have line2
                // when hideCancel is used.
                line2.setVisibility(View.GONE);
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
        if (enterColor != 0) {
            if (null != tvEnter) {
                tvEnter.setTextColor(enterColor);
            }
        }
    }

    @Override
    public void show() {
        // With isFull, the window is unfocusable while it is added, so the immersive flags are set
        // before it takes focus.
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
     * Returning true without the default handler means a touch outside does not cancel the dialog
     * through this path.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    public interface OnBtnClickListener {
        void onEnter(CustomDialog dialog);

        void onCancel(CustomDialog dialog);
    }

}
