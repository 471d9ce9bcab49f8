/*
 * Shows a bottom popup of optional order services, each a row that can be checked and, depending
 * on its input type, takes text or a quantity. selectItems holds the checked entries and is shared
 * with the caller through setSelectItems, so rows for services already in it start checked with
 * their saved value or quantity. Every change calls countMoney, which recomputes the selected
 * count, each row's price and the total, and copies inputs into each checked item's value. Submit
 * checks the text inputs and passes the count, total and items to the listener. The service list
 * and selections must be set before the popup initializes.
 */
package com.raldevo.zy.view.widget.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.raldevo.zy.R;
import com.raldevo.zy.bean.order.OrderService;
import com.raldevo.zy.bean.order.ServiceSelectItem;
import com.raldevo.zy.common.utils.ToastUtils;
import com.raldevo.zy.view.widget.font.NumberTextView;
import com.lxj.xpopup.core.BottomPopupView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SelectOtherServiceDialog extends BottomPopupView implements View.OnClickListener {
    private OnInputCompleteListener listener;
    private TextView tvNum;
    private NumberTextView tvTotal;
    private LinearLayout llContent;
    private String totalPrice;
    private List<OrderService> serviceList;
    /**
     * The caller's list is stored as is, so checking and unchecking rows changes that same list.
     */
    private List<ServiceSelectItem> selectItems = new ArrayList<>();
    /**
     * Holds the price labels of non-free rows by service id, so countMoney can show price times
     * quantity.
     */
    private final ArrayMap<String, TextView> priceViews = new ArrayMap<>();

    public SelectOtherServiceDialog(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();
        findViewById(R.id.tv_submit).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        llContent = findViewById(R.id.ll_content);
        tvNum = findViewById(R.id.tv_num);
        tvTotal = findViewById(R.id.tv_total);
        // Cleared so that only the labels of rows built in this pass are registered.
        priceViews.clear();
        setData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_submit) {
            // Recomputes first so each checked item's value reflects its latest text or quantity.
            countMoney();
            if (listener != null) {
                // Any type 2 or 3 item in the list with empty input blocks submission with a toast
                // and keeps the popup open. The count reported is the list size, not the checked
                // count.
                for (ServiceSelectItem item : selectItems) {
                    if ((TextUtils.equals("2", item.getType()) ||
                            TextUtils.equals("3", item.getType())) &&
                            TextUtils.isEmpty(item.getInput())) {
                        ToastUtils.showShortToast(getContext(), R.string.order_tips_114);
                        return;
                    }
                }
                listener.onSelectComplete(selectItems.size(), totalPrice, selectItems);
                dismiss();
            }
        } else if (v.getId() == R.id.iv_close) {
            dismiss();
        }
    }

    private void setData() {
        llContent.removeAllViews();
        if (serviceList != null && serviceList.size() != 0) {
            for (int i = 0; i < serviceList.size(); i++) {
                View view = createItemView(serviceList.get(i));
                llContent.addView(view);
            }
        }
        countMoney();
    }

    /**
     * Returns the matching selected item, or a new item that is in no list until its row is
     * checked.
     */
    private ServiceSelectItem getItemById(String id) {
        for (ServiceSelectItem item : selectItems) {
            if (TextUtils.equals(item.getId(), id)) {
                return item;
            }
        }
        return new ServiceSelectItem();
    }

    private View createItemView(OrderService service) {
        ServiceSelectItem item = getItemById(service.getId());
        // A new item gets the service id and input type, while a matching selected item keeps its
        // saved state.
        if (TextUtils.isEmpty(item.getId())) {
            item.setId(service.getId());
            item.setType(service.getInputType());
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View inflate = inflater.inflate(R.layout.item_other_service, null, false);
        ImageView ivCheck = inflate.findViewById(R.id.iv_check);
        TextView tv1 = inflate.findViewById(R.id.tv_1);
        tv1.setText(service.getIncrementName());
        ivCheck.setSelected(item.isCheck());
        TextView tvFree = inflate.findViewById(R.id.tv_free);
        boolean free = TextUtils.equals("1", service.getChargeMode());
        tvFree.setVisibility(free ? View.VISIBLE : View.GONE);
        TextView tvDesc = inflate.findViewById(R.id.tv_desc);
        tvDesc.setText(service.getDescription());
        NumberTextView tv2 = inflate.findViewById(R.id.tv_2);
        tv2.setText("¥" + service.getIncrementPrice());
        // The unit price is copied into the item because countMoney works only from items.
        item.setPrice(service.getIncrementPrice());
        EditText etValue = inflate.findViewById(R.id.et_1);
        RelativeLayout rlSum = inflate.findViewById(R.id.rl_sum);
        // Free rows get no entry here, so countMoney never rewrites their hidden price label.
        if (!free) {
            priceViews.put(item.getId(), tv2);
        }
        //输入类型 2,3 文本输入 4, 数量
        String inputType = service.getInputType();
        tvDesc.setVisibility(View.VISIBLE);
        tv2.setVisibility(free ? View.INVISIBLE : View.VISIBLE);
        if (TextUtils.equals("2", inputType) || TextUtils.equals("3", inputType)) {
            etValue.setVisibility(ivCheck.isSelected() ? View.VISIBLE : View.GONE);
            etValue.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Every keystroke updates input, but value only follows it when countMoney
                    // runs for a checked item.
                    item.setInput(s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            // Restoring a saved value triggers the watcher above, so input is filled as well.
            if (!TextUtils.isEmpty(item.getValue())) {
                etValue.setText(item.getValue());
                etValue.setSelection(item.getValue().length());
            }
        }
        TextView tvInput = inflate.findViewById(R.id.tv_input);
        if (TextUtils.equals("4", inputType)) {
            // Quantity controls stay in the layout as invisible when unchecked, while the text
            // field is removed with GONE.
            rlSum.setVisibility(ivCheck.isSelected() ? View.VISIBLE : View.INVISIBLE);
            tvInput.setText(item.getNum() + "");
        }
        inflate.findViewById(R.id.view_click).setOnClickListener(v -> {
            ivCheck.setSelected(!ivCheck.isSelected());
            // 勾选状态
            item.setCheck(ivCheck.isSelected());
            if (TextUtils.equals("4", inputType)) {
                rlSum.setVisibility(ivCheck.isSelected() ? View.VISIBLE : View.INVISIBLE);
                // Unchecking a quantity row resets its quantity to 1 and its label to the unit
                // price.
                if (!ivCheck.isSelected()) {
                    item.setNum(1);
                    tvInput.setText("1");
                    tv2.setText("¥" + service.getIncrementPrice());
                }
            }
            if (TextUtils.equals("2", inputType) || TextUtils.equals("3", inputType)) {
                etValue.setVisibility(ivCheck.isSelected() ? View.VISIBLE : View.GONE);
            }
            // The item enters or leaves the shared list on each toggle. A previously selected row
            // starts checked, so its first tap removes it rather than adding it twice.
            if (ivCheck.isSelected()) {
                selectItems.add(item);
            } else {
                selectItems.remove(item);
            }
            countMoney();
        });
        inflate.findViewById(R.id.iv_add).setOnClickListener(view -> {
            // The quantity is read back from its label and kept between 1 and 999.
            int i = Integer.parseInt(tvInput.getText().toString()) + 1;
            i = Math.min(i, 999);
            tvInput.setText(i + "");
            item.setNum(i);
            countMoney();
        });
        inflate.findViewById(R.id.iv_sub).setOnClickListener(view -> {
            int i = Integer.parseInt(tvInput.getText().toString()) - 1;
            i = Math.max(i, 1);
            tvInput.setText(i + "");
            item.setNum(i);
            countMoney();
        });
        return inflate;
    }

    private void countMoney() {
        BigDecimal totalMoney = new BigDecimal("0");
        int selectCount = 0;
        for (ServiceSelectItem item : selectItems) {
            // Each amount is price times quantity, so price 12.50 and quantity 3 give 37.50. Only
            // checked items add to the count and total, and truncating to two decimals drops
            // digits, so 0.125 becomes 0.12.
            BigDecimal itemMoney = new BigDecimal(item.getPrice()).multiply(new BigDecimal(item.getNum()));
            if (item.isCheck()) {
                // 是否勾选
                selectCount++;
                totalMoney = totalMoney.add(itemMoney).setScale(2, BigDecimal.ROUND_DOWN);
                String type = item.getType();
                if (TextUtils.equals("2", type) || TextUtils.equals("3", type)) {
                    item.setValue(item.getInput());
                } else if (TextUtils.equals("4", type)) {
                    item.setValue(item.getNum() + "");
                }
            }
            // Labels of listed items show their line amount whether or not the item is checked.
            TextView tv = priceViews.get(item.getId());
            if (tv != null) {
                tv.setText("¥" + itemMoney.setScale(2, BigDecimal.ROUND_DOWN));
            }
        }
        String str = String.format(getContext().getString(R.string.order_tips_67), selectCount + "");
        SpannableString spannableString = new SpannableString(str);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        // Colors only the character at index 3 of the formatted text.
        spannableString.setSpan(colorSpan, 3, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvNum.setText(spannableString);
        // With nothing checked the total is 0, since the starting zero is never given a scale.
        totalPrice = totalMoney.toString();
        tvTotal.setText("¥" + totalPrice);
    }

    public SelectOtherServiceDialog setListener(OnInputCompleteListener listener) {
        this.listener = listener;
        return this;
    }

    public SelectOtherServiceDialog setServiceList(List<OrderService> serviceList) {
        this.serviceList = serviceList;
        return this;
    }

    public SelectOtherServiceDialog setSelectItems(List<ServiceSelectItem> selectItems) {
        this.selectItems = selectItems;
        return this;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_select_other_service;
    }

    public interface OnInputCompleteListener {
        void onSelectComplete(int count, String price, List<ServiceSelectItem> selectItems);
    }
}
