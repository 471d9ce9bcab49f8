/*
 * Binds shipping-line rows for a list where the user picks one line. setCheck toggles the tapped
 * row and clears the flag on rows with a different id, getCheck returns the first checked row or
 * null, and convert draws each row's check mark from that flag. setCheck changes only the model
 * flags and does not notify the adapter, so the caller must refresh the list before the check
 * marks redraw.
 */
package com.raldevo.zy.common.adapter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.raldevo.zy.R;
import com.raldevo.zy.bean.cost.ShipLine;

import java.util.List;

public class SelectExpressLineAdapter extends BaseQuickAdapter<ShipLine, BaseViewHolder> {

    public SelectExpressLineAdapter(List<ShipLine> data) {
        super(R.layout.item_select_express, data);
        addChildClickViewIds(R.id.tv_feature, R.id.tv_fee,R.id.iv_weight_tips,R.id.tv_rl_3_1);
    }

    public void setCheck(int position) {
        ShipLine shipLine = getItem(position);
        shipLine.setCheck(!shipLine.isCheck());
        for (ShipLine data : getData()) {
            // Rows with the tapped row's id are skipped, so a duplicate id keeps whatever check
            // state it had.
            if (data.getId() == shipLine.getId()) {
                continue;
            }
            data.setCheck(false);
        }
    }

    public ShipLine getCheck() {
        for (ShipLine datum : getData()) {
            if (datum.isCheck()) return datum;
        }
        return null;
    }

    @Override
    protected void convert(BaseViewHolder holder, ShipLine item) {
        // Placeholder and error use the same flat colour, so a loading, missing or failing icon
        // looks the same.
        Glide.with(getContext())
                .load(item.getIcon())
                .placeholder(new ColorDrawable(Color.parseColor("#F7F9FA")))
                .error(new ColorDrawable(Color.parseColor("#F7F9FA")))
                .into((ImageView) holder.getView(R.id.iv_logo));
        holder.setText(R.id.tv_name, item.getName());
        ShipLine.Fee feeDetails = item.getFeeDetails();
        // The price is written when fee details exist, and cleared otherwise.
        if (feeDetails != null)
            holder.setText(R.id.tv_price, "\u00A5" + feeDetails.getTotalFormat());
        else
            holder.setText(R.id.tv_price, "");
        // The order_tips_97 string is used as a format pattern with the line's time as its
        // argument.
        holder.setText(R.id.tv_day, String.format(getContext().getString(R.string.order_tips_97), item.getTime()));
        holder.setText(R.id.tv_weight_type, item.getChargeModeName());
        String warning = item.getWarning();
        // The warning block is hidden when the warning is null or empty; tv_desc is still set
        // either way.
        holder.setGone(R.id.rl_waring, TextUtils.isEmpty(warning));
        holder.setText(R.id.tv_desc, warning);

        holder.getView(R.id.iv_check).setSelected(item.isCheck());
    }
}
