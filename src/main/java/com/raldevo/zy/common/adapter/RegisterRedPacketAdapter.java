/*
 * Shows the red packets given at registration. Each row holds the amount as a whole number, the
 * packet name and its expiry date inside the mine_tips_64 template.
 */
package com.raldevo.zy.common.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.raldevo.zy.R;
import com.raldevo.zy.bean.home.RegisterRedPacket;

import java.math.BigDecimal;
import java.util.List;

public class RegisterRedPacketAdapter
        extends BaseQuickAdapter<RegisterRedPacket.RedPacketItem, BaseViewHolder> {

    public RegisterRedPacketAdapter(List<RegisterRedPacket.RedPacketItem> data) {
        super(R.layout.item_coupon_register_get, data);
    }

    /**
     * The amount is parsed as a BigDecimal and truncated toward zero to scale 0. Example: "12.99"
     * shows as "12". A value that is not a number throws.
     */
    @Override
    protected void convert(BaseViewHolder baseViewHolder, RegisterRedPacket.RedPacketItem item) {
        //金额数字
        baseViewHolder.setText(R.id.tv_money,
                new BigDecimal(item.getTypeMoney()).setScale(0, BigDecimal.ROUND_DOWN).toString());
        baseViewHolder.setText(R.id.tv_name, item.getTypeName());
        //有效期
        baseViewHolder.setText(R.id.tv_date,
                String.format(getContext().getString(R.string.mine_tips_64), item.getUseEndDate()));
    }
}
