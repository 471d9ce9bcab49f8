/*
 * Builds a bottom sheet breaking down the shipping fee of one ShipLine: charge mode, billed
 * weight, first and additional weight fees, optional surcharge rows and the total. Everything is
 * filled once in init from the ShipLine passed to setShipLine, so that call must come first. With
 * no ShipLine only the confirm button works, and with no fee details the fee fields stay as laid
 * out. Optional rows are inflated through createItemView and inserted into ll_content, and the
 * info icons open a CustomDialog with an explanatory message.
 */
package com.raldevo.zy.view.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldevo.zy.R;
import com.raldevo.zy.bean.cost.ShipLine;
import com.raldevo.zy.common.utils.ValidateUtils;
import com.lxj.xpopup.core.BottomPopupView;

public class ShowLineFeeDetailDialog extends BottomPopupView {

    private ShipLine shipLine;


    public ShowLineFeeDetailDialog(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_show_line_fee_detail;
    }

    @Override
    protected void init() {
        super.init();

        findViewById(R.id.tv_enter).setOnClickListener((v)->dismiss());

        if(shipLine != null){
            TextView tvChargeMode = findViewById(R.id.tv_3);

            ImageView ivTip = findViewById(R.id.iv_1);
            tvChargeMode.setText(shipLine.getChargeModeName());

            // The tip icon beside the charge mode appears only for modes 2 and 3.
            ivTip.setVisibility(shipLine.getChargeMode() == 2 || shipLine.getChargeMode() == 3 ? View.VISIBLE : View.GONE);
            ivTip.setOnClickListener((v)->{
                CustomDialog customDialog = new CustomDialog(getContext());
                customDialog.setContent(getContext().getString(R.string.freight_estimate_tips_28))
                        .setPositive(getContext().getString(R.string.known)).setHideCancel(true).show();
            });

            ShipLine.Fee f = shipLine.getFeeDetails();
            if(f != null){
                TextView tv = findViewById(R.id.tv_11);
                tv.setText("¥"+f.getWeightFeeFormat());

                tv = findViewById(R.id.tv_5);
                // The weight is formatted by ValidateUtils.subZeroAndDot before the charge mode's
                // unit is appended.
                tv.setText(ValidateUtils.subZeroAndDot(shipLine.getPracticalWeight()) + shipLine.getChargeModeUnit());

                ShipLine.Charge chargeStandard = shipLine.getChargeStandard();
                // Without a charge standard, the first-weight and additional-weight rows keep
                // their layout defaults.
                if(chargeStandard != null){
                    tv = findViewById(R.id.tv_6);
                    // The standard's first-weight value is wrapped as "¥…g" and inserted into the
                    // order_tips_102 format string.
                    tv.setText(String.format(getContext().getString(R.string.order_tips_102),"¥" + chargeStandard.getFirst() + "g"));
                    tv = findViewById(R.id.tv_7);
                    tv.setText("¥"+ValidateUtils.subZeroAndDot(f.getFwFeeFormat()));

                    tv = findViewById(R.id.tv_8);
                    tv.setText(String.format(getContext().getString(R.string.order_tips_103),"¥" + chargeStandard.getAdditional() + "g"));
                    tv = findViewById(R.id.tv_9);
                    tv.setText("¥"+ValidateUtils.subZeroAndDot(f.getAwFeeFormat()));
                }
                // Insertion position for the optional rows. Adding at an index places them ahead
                // of the views already in ll_content.
                int index = 0;
                LinearLayout llContent = findViewById(R.id.ll_content);
                // Each surcharge gets a row only when its amount is nonzero. Only the remote fee
                // row shows a tip icon with an explanation.
                if(f.getRemoteFee() != 0){
                    View view = createItemView(getContext().getString(R.string.order_tips_104),true,(v)->{
                        CustomDialog customDialog = new CustomDialog(getContext());
                        customDialog.setContent(getContext().getString(R.string.order_tips_105))
                                .setPositive(getContext().getString(R.string.known)).setHideCancel(true).show();
                    },"¥"+ValidateUtils.subZeroAndDot(f.getRemoteFeeFormat()));
                    llContent.addView(view,index++);
                }

                if(f.getCustomsClearanceFee() != 0){
                    View view = createItemView(getContext().getString(R.string.order_tips_106),false,null,"¥"+ValidateUtils.subZeroAndDot(f.getCustomsClearanceFeeFormat()));
                    llContent.addView(view,index++);
                }

                if(f.getFreightDiscount() != 0){
                    View view = createItemView(getContext().getString(R.string.order_tips_107),false,null,"¥"+ValidateUtils.subZeroAndDot(f.getFreightDiscountFormat()));
                    llContent.addView(view,index);
                }

                if(f.getOpFee() != 0){
                    View view = createItemView(getContext().getString(R.string.order_tips_170),false,null,"¥"+ValidateUtils.subZeroAndDot(f.getOpFeeFormat()));
                    llContent.addView(view,index);
                }

                tv = findViewById(R.id.tv_10);
                // The total is shown with the same ¥ prefix as the other amounts.
                tv.setText("¥" + f.getAmountFormat());
            }
        }

    }

    /**
     * Inflates one label/amount row without attaching it to a parent, so the caller decides where
     * it goes. The icon shows only when showIcon is true, and the click listener is set only when
     * one is given.
     */
    private View createItemView(String title, boolean showIcon, OnClickListener onClickListener, String money) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_line_fee_detail,null,false);
        TextView tv = view.findViewById(R.id.tv_1);
        TextView tv1 = view.findViewById(R.id.tv_2);
        ImageView ivTip = view.findViewById(R.id.iv_1);
        tv.setText(title);
        tv1.setText(money);
        ivTip.setVisibility(showIcon ? View.VISIBLE : View.GONE);
        if(onClickListener != null){
            ivTip.setOnClickListener(onClickListener);
        }
        return view;
    }

    public ShowLineFeeDetailDialog setShipLine(ShipLine shipLine) {
        this.shipLine = shipLine;
        return this;
    }
}
