/*
 * Shows selectable bonuses with their amount, minimum-spend text and end date, and keeps at most
 * one of them checked. setCheck toggles the tapped item and clears the others, getCheck returns
 * the first checked item or null, and convert shows the flag on iv_check.
 */
package com.raldevo.zy.common.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.raldevo.zy.R;
import com.raldevo.zy.bean.order.Bonus;
import com.raldevo.zy.common.utils.ValidateUtils;

import java.math.BigDecimal;
import java.util.List;

public class BonusListAdapter extends BaseQuickAdapter<Bonus, BaseViewHolder> {

    public BonusListAdapter(List<Bonus> data) {
        super(R.layout.item_coupon_by_select, data);
    }

    public void setCheck(int index) {
        // Other items are cleared by comparing bonus ids, so an item sharing the tapped id keeps
        // its state. No notify call is made here, so the caller must refresh the list to show the
        // change.
        Bonus itemBean = getItem(index);
        itemBean.setCheck(!itemBean.isCheck());
        for (Bonus item : getData()) {
            if (item.getBonusId().equals(itemBean.getBonusId())) {
                continue;
            }
            item.setCheck(false);
        }
    }

    public Bonus getCheck() {
        for (Bonus item : getData()) {
            if (item.isCheck()) {
                return item;
            }
        }
        return null;
    }

    @Override
    protected void convert(BaseViewHolder helper, Bonus item) {
        // The amount is truncated to a whole number, so "9.99" shows "9"; new BigDecimal throws on
        // a non-numeric string.
        helper.setText(R.id.tv_money, new BigDecimal(item.getTypeMoney()).setScale(0, BigDecimal.ROUND_DOWN).toString());
        String lessPrice = item.getMinGoodsAmount();
        // A blank or zero minimum shows integral_shop_tips_13; otherwise the value is passed
        // through ValidateUtils.subZeroAndDot into integral_shop_tips_6.
        if (TextUtils.isEmpty(lessPrice) || Double.parseDouble(lessPrice) == 0) {
            helper.setText(R.id.tv_name, getContext().getString(R.string.integral_shop_tips_13));
        } else {
            helper.setText(R.id.tv_name, String.format(
                    getContext().getString(R.string.integral_shop_tips_6), ValidateUtils.subZeroAndDot(lessPrice)));
        }
        helper.setText(R.id.tv_date, String.format(getContext().getString(R.string.mine_tips_64), item.getUseEndDateFormat()));

        View checkView = helper.getView(R.id.iv_check);
        checkView.setSelected(item.isCheck());
    }
}
