/*
 * Shows payment methods with a toggle-style single choice. setCheck flips the tapped method,
 * clears methods with other pay codes and redraws the whole list, while getCheck returns the first
 * checked method or null.
 */
package com.raldevo.zy.common.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.raldevo.zy.R;
import com.raldevo.zy.bean.order.Payment;

import java.util.List;

public class SelectPaymentAdapter extends BaseQuickAdapter<Payment, BaseViewHolder> {

    public SelectPaymentAdapter(List<Payment> data) {
        super(R.layout.item_select_payment, data);
    }

    public void setCheck(int position) {
        Payment item = getItem(position);
        item.setCheck(!item.isCheck());
        for (Payment payment : getData()) {
            // Methods are matched by pay code, so any entry sharing the tapped code keeps its own
            // state.
            if(payment.getPayCode().equals(item.getPayCode())){
                continue;
            }
            payment.setCheck(false);
        }
        // All rows are redrawn so the previously checked row loses its mark too.
        notifyDataSetChanged();
    }

    public Payment getCheck(){
        for (Payment datum : getData()) {
            if(datum.isCheck()){
                return datum;
            }
        }
        return null;
    }

    @Override
    protected void convert(BaseViewHolder helper, Payment item) {
        Glide.with(getContext()).load(item.getIconMobile()).into((ImageView) helper.getView(R.id.iv_icon));
        helper.setText(R.id.tv_name, item.getPayName());
        helper.setText(R.id.tv_desc, item.getPayDesc());
        helper.getView(R.id.iv_check).setSelected(item.isCheck());
        // The divider is hidden only on the last row: with three methods, position 2 hides it and
        // positions 0 and 1 show it.
        helper.setGone(R.id.line, helper.getLayoutPosition() == getData().size() - 1);
    }

}
