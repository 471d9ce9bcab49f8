/*
 * Binds each IntegralShop record into a row of a load-more list, showing the amount, a
 * minimum-spend condition, the name and the points cost. Taps on the exchange button go through
 * the base adapter's child-click mechanism.
 */
package com.raldevo.zy.common.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.raldevo.zy.R;
import com.raldevo.zy.bean.money.IntegralShop;
import com.raldevo.zy.common.utils.ValidateUtils;

import java.util.List;

public class IntegralShopAdapter extends BaseQuickAdapter<IntegralShop, BaseViewHolder> implements LoadMoreModule {
    public IntegralShopAdapter(List<IntegralShop> data) {
        super(R.layout.item_integral_shop, data);
        addChildClickViewIds(R.id.tv_exchange);
    }

    @Override
    protected void convert(BaseViewHolder helper, IntegralShop item) {
        helper.setText(R.id.tv_money, ValidateUtils.subZeroAndDot(item.getTypeMoney()));
        String condition = item.getMinGoodsAmount();
        // An empty or zero minimum amount shows the no-threshold text; otherwise the amount,
        // passed through subZeroAndDot, fills the condition template. A non-numeric value makes
        // parseDouble throw.
        if (TextUtils.isEmpty(condition) || Double.parseDouble(condition) == 0)
            helper.setText(R.id.tv_condition, getContext().getString(R.string.integral_shop_tips_13));
        else
            helper.setText(R.id.tv_condition, String.format(getContext().getString(R.string.integral_shop_tips_6), ValidateUtils.subZeroAndDot(condition)));
        helper.setText(R.id.tv_name, item.getTypeName());
        helper.setText(R.id.tv_integral, String.format(getContext().getString(R.string.integral_shop_tips_7), item.getExchangeIntegral()));
    }
}
