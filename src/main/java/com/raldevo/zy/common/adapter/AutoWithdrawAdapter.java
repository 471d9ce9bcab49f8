/*
 * Binds each WithdrawConfig.PayTrade to a row with its logo loaded by Glide, a name formatted into
 * a string resource and a yuan-prefixed amount. The withdraw button is registered as a child click
 * for the host to handle, and it is drawn selected in every row.
 */
package com.raldevo.zy.common.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.raldevo.zy.R;
import com.raldevo.zy.bean.money.WithdrawConfig;

import java.util.List;

public class AutoWithdrawAdapter extends BaseQuickAdapter<WithdrawConfig.PayTrade, BaseViewHolder> {

    public AutoWithdrawAdapter(List<WithdrawConfig.PayTrade> data) {
        super(R.layout.item_auto_withdraw_channel, data);
        addChildClickViewIds(R.id.tv_withdraw);
    }

    @Override
    protected void convert(BaseViewHolder helper, WithdrawConfig.PayTrade item) {
        Glide.with(getContext()).load(item.getIconMobile())
                .into((ImageView) helper.getView(R.id.iv_logo));

        // mine_tips_133 is a format string that receives the pay name.
        helper.setText(R.id.tv_name, String.format(getContext().getString(R.string.mine_tips_133), item.getPayName()));
        helper.setText(R.id.tv_price, "¥" + item.getLessAmount());
        helper.getView(R.id.tv_withdraw).setSelected(true);
    }
}
