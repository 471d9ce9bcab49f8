/*
 * Shows a bottom sheet listing value-added service lines, each with a name, an amount and an
 * optional description. The list comes from setItemList and is turned into rows in init by
 * setData, so it must be set before the popup is shown. The submit button only closes the sheet.
 */
package com.raldevo.zy.view.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldevo.zy.R;
import com.lxj.xpopup.core.BottomPopupView;

import java.util.List;

public class ValueAddedServiceDetailDialog extends BottomPopupView {

    /**
     * Assigned in init; setData depends on it, so setData cannot run earlier.
     */
    private LinearLayout llContent;
    private List<ItemDetail> itemDetails;


    public ValueAddedServiceDetailDialog(Context context) {
        super(context);
    }


    @Override
    protected void init() {
        super.init();

        llContent = findViewById(R.id.ll_content);

        findViewById(R.id.tv_submit).setOnClickListener((v)->{
            dismiss();
        });

        setData();
    }

    private void setData() {
        // Clearing first keeps rows from piling up if setData runs again. A null or empty list
        // leaves the container empty.
        llContent.removeAllViews();
        if(itemDetails == null || itemDetails.size() == 0){
            return;
        }

        for (int i = 0; i < itemDetails.size(); i++) {
            View view = createItemView(itemDetails.get(i));
            llContent.addView(view);
        }
    }

    private View createItemView(ItemDetail detail) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_value_added_service_detail,null,false);
        TextView tvName = view.findViewById(R.id.tv_name);
        TextView tvMoney = view.findViewById(R.id.tv_money);
        TextView tvDesc = view.findViewById(R.id.tv_desc);

        tvName.setText(detail.getName());
        // The amount is displayed exactly as the caller formatted it.
        tvMoney.setText(detail.getMoney());

        // The description view is shown only for non-empty text. Otherwise it keeps whatever
        // visibility the row layout gives it.
        if(!TextUtils.isEmpty(detail.getDesc())){
            tvDesc.setText(detail.getDesc());
            tvDesc.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_value_added_service_detail;
    }

    public ValueAddedServiceDetailDialog setItemList(List<ItemDetail> itemDetails) {
        this.itemDetails = itemDetails;
        return this;
    }

    /**
     * Holder for one service row; all three fields are strings filled in by the caller.
     */
    public static class ItemDetail{
        private String name;
        private String desc;
        private String money;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }
    }

}
