/*
 * Renders balance change records with a description, a formatted time and a signed amount; the
 * sign of the amount also picks the text colour and the icon.
 */
package com.raldevo.zy.common.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.raldevo.zy.R;
import com.raldevo.zy.bean.money.BalanceRecord;

import java.util.List;

public class BalanceRecordAdapter extends BaseQuickAdapter<BalanceRecord, BaseViewHolder> implements LoadMoreModule {

    public BalanceRecordAdapter(List<BalanceRecord> data) {
        super(R.layout.item_user_balance_record, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BalanceRecord item) {
        helper.setText(R.id.tv_order, item.getChangeDesc());
        helper.setText(R.id.tv_date, item.getChangeTimeFormat());

        // A missing amount becomes "0", which is one character and so stays unprefixed. Longer
        // values get "- ¥" with the first character dropped when they contain a minus ("-12.50"
        // becomes "- ¥12.50"), or "+ ¥" otherwise ("30.00" becomes "+ ¥30.00").
        String balance = TextUtils.isEmpty(item.getUserMoney()) ? "0" : item.getUserMoney();
        if (!TextUtils.isEmpty(balance) && balance.length() > 1) {
            if (balance.contains("-")) {
                balance = "- ¥" + balance.substring(1);
            } else {
                balance = "+ ¥" + balance;
            }
        }
        helper.setText(R.id.tv_balance, balance);
        // Colour and icon test the formatted string: a value containing a minus uses colorText1
        // and the order-type icon, and all others use colorPrimary and the other-type icon.
        helper.setTextColor(R.id.tv_balance, getContext().getColor(
                balance.contains("-") ? R.color.colorText1 : R.color.colorPrimary));
        helper.setImageResource(R.id.iv_img, balance.contains("-") ?
                R.mipmap.ic_balance_record_order_type : R.mipmap.ic_balance_record_other_type);
    }
}
