/*
 * Bottom popup that collects a money amount, checks it against a min and max, and hands the
 * entered text to a listener. Chained setters set the range, the starting text and the listener.
 * init wires the submit, close and rule views and prefills the field. On submit, an out-of-range
 * amount is replaced by the nearest bound with a toast and the popup stays open, and unparsable
 * text shows a toast. A valid or empty entry goes to the listener, and the popup is dismissed only
 * when a listener is set.
 */
package com.raldevo.zy.view.widget.dialog;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.raldevo.zy.R;
import com.raldevo.zy.common.utils.ToastUtils;
import com.raldevo.zy.presenter.home.ArticleDetailActivityPresenter;
import com.raldevo.zy.view.widget.font.NumberEditView;
import com.lxj.xpopup.core.BottomPopupView;

public class InputFeeDialog extends BottomPopupView implements View.OnClickListener {

    /**
     * Inclusive bounds: an amount equal to min or max is accepted.
     */
    private double min = 0;
    private double max = 99999;


    private OnInputCompleteListener listener;

    /**
     * Read only in init, where it also places the cursor after the prefilled text.
     */
    private String current;
    private NumberEditView etMoney;

    public InputFeeDialog(@NonNull Context context) {
        super(context);
    }
    @Override
    protected void init() {
        super.init();
        findViewById(R.id.tv_submit).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_rule).setOnClickListener(this);
        etMoney = findViewById(R.id.et_input);
        if (!TextUtils.isEmpty(current)) {
            etMoney.setText(current);
            etMoney.setSelection(current.length());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_submit) {
            try {
                String money = etMoney.getText().toString();
                // Empty text skips the range check and is passed on as "".
                if (!TextUtils.isEmpty(money)) {
                    double amount = Double.parseDouble(money);
                    if (amount < min) {
                        ToastUtils.showShortToast(getContext(), R.string.order_tips_65);
                        etMoney.setText(String.valueOf(min));
                        etMoney.setSelection(etMoney.getText().toString().length());
                        return;
                    } else if (amount > max) {
                        ToastUtils.showShortToast(getContext(), R.string.order_tips_66);
                        // Example: with the default max, 120000 shows the over-max toast and
                        // rewrites the field to "99999.0", since String.valueOf(double) keeps the
                        // decimal part.
                        etMoney.setText(String.valueOf(max));
                        etMoney.setSelection(etMoney.getText().toString().length());
                        return;
                    }
                }

                if (listener != null) {
                    // The raw text is passed rather than the parsed number, so "012.50" reaches
                    // the listener as typed.
                    listener.onInputComplete(money);
                    dismiss();
                }
            } catch (NumberFormatException e) {
                ToastUtils.showShortToast(getContext(), "请输入正确的金额");
            }
        } else if (v.getId() == R.id.iv_close) {
            dismiss();
        } else if (v.getId() == R.id.tv_rule) {
            // Opens a fixed article page, with its title taken from resources.
            Intent intent = new Intent(getContext(), ArticleDetailActivityPresenter.class);
            intent.putExtra("articleId", "979");
            intent.putExtra("title", getContext().getString(R.string.order_tips_64));
            getContext().startActivity(intent);
        }
    }

    public InputFeeDialog setListener(OnInputCompleteListener listener) {
        this.listener = listener;
        return this;
    }

    public InputFeeDialog setMin(double min) {
        this.min = min;
        return this;
    }

    public InputFeeDialog setMax(double max) {
        this.max = max;
        return this;
    }

    public InputFeeDialog setCurrent(String current) {
        this.current = current;
        return this;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_input_fee;
    }

    public interface OnInputCompleteListener {
        void onInputComplete(String money);
    }


}
