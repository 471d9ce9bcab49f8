/*
 * Bottom popup that takes an amount, shows a fee of five percent of it while typing, and returns
 * both to a listener after a range check. A TextWatcher on the input calls setFee on each change,
 * and setFee writes the formatted fee into tvMoney. On submit the fee is read back from that
 * label, not recomputed. Range, starting text and listener come from chained setters before init
 * runs. An out-of-range submission is clamped to the nearest bound and keeps the popup open.
 */
package com.raldevo.zy.view.widget.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.NonNull;

import com.raldevo.zy.R;
import com.raldevo.zy.common.utils.ToastUtils;
import com.raldevo.zy.view.widget.font.NumberEditView;
import com.raldevo.zy.view.widget.font.NumberTextView;
import com.lxj.xpopup.core.BottomPopupView;

import java.math.BigDecimal;

public class InputLostServiceDialog extends BottomPopupView implements View.OnClickListener {

    /**
     * Default inclusive bounds; the hint built in init ends with "500.0-7000.0" for these
     * defaults, because doubles are concatenated.
     */
    private double min = 500;
    private double max = 7000;

    private OnInputCompleteListener listener;

    private String current;
    private NumberEditView etMoney;
    private NumberTextView tvMoney;

    public InputLostServiceDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();
        findViewById(R.id.tv_submit).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        etMoney = findViewById(R.id.tv_input);
        tvMoney = findViewById(R.id.tv_money);
        etMoney.addTextChangedListener(new TextWatcher(){

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputes on every edit, so tvMoney follows the field.
                String str = s.toString();
                setFee(str);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Built from min and max as they are when init runs, so setMin and setMax must be called
        // first for the hint to show them.
        etMoney.setHint("投保金额范围" + min + "-" + max);
        if (!TextUtils.isEmpty(current)) {
            etMoney.setText(current);
            etMoney.setSelection(current.length());
            setFee(etMoney.getText().toString());
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_submit) {
            try {
                String money = etMoney.getText().toString();
                if (!TextUtils.isEmpty(money)) {
                    double amount = Double.parseDouble(money);
                    if (amount < min) {
                        ToastUtils.showShortToast(getContext(), R.string.order_tips_56);
                        etMoney.setText(String.valueOf(min));
                        etMoney.setSelection(etMoney.getText().toString().length());
                        return;
                    } else if (amount > max) {
                        ToastUtils.showShortToast(getContext(), R.string.order_tips_57);
                        etMoney.setText(String.valueOf(max));
                        etMoney.setSelection(etMoney.getText().toString().length());
                        return;
                    }
                }

                if (listener != null) {
                    // The fee is parsed back by stripping the "¥" prefix, so this depends on the
                    // format setFee writes.
                    String fee = tvMoney.getText().toString().replace("¥", "");
                    double feeValue = Double.parseDouble(fee);
                    // A zero fee is sent as "", for example after an empty field, where setFee
                    // wrote "¥0.00".
                    if (feeValue == 0) {
                        fee = "";
                    }
                    // The fee comes first, then the raw amount text.
                    listener.onInputComplete(fee, money);
                    dismiss();
                }
            } catch (NumberFormatException e) {
                ToastUtils.showShortToast(getContext(), "请输入正确的金额");
            }
        } else if (v.getId() == R.id.iv_close) {
            dismiss();
        }
    }

    /**
     * Takes 5% of the amount, truncated toward zero to two decimals: "1234.56" × 0.05 = 61.7280,
     * shown as "¥61.72". Empty text becomes 0.
     */
    private void setFee(String str) {
        try {
            if (TextUtils.isEmpty(str)) {
                str = "0";
            }
            // A lone "." would make new BigDecimal throw, so it is mapped to 0.
            if (etMoney.getText().toString().equals(".")) {
                str = "0";
            }

            BigDecimal fee = new BigDecimal(str);
            BigDecimal rate = new BigDecimal("0.05");
            fee = fee.multiply(rate);
            fee = fee.setScale(2, BigDecimal.ROUND_DOWN);
            str = fee.toString();
            tvMoney.setText("¥" + str);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public InputLostServiceDialog setListener(OnInputCompleteListener listener) {
        this.listener = listener;
        return this;
    }

    public InputLostServiceDialog setMin(double min) {
        this.min = min;
        return this;
    }

    public InputLostServiceDialog setMax(double max) {
        this.max = max;
        return this;
    }

    public InputLostServiceDialog setCurrent(String current) {
        this.current = current;
        return this;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_input_lost_service;
    }





    public interface OnInputCompleteListener {
        void onInputComplete(String fee, String invest);
    }


}
