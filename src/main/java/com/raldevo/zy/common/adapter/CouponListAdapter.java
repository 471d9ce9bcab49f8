/*
 * Displays coupons in a state chosen by the constructor's type. Type 0 uses the usable layout and
 * registers tv_use as a child click. Any other type uses the unusable layout, where convert picks
 * the background image.
 */
package com.raldevo.zy.common.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.raldevo.zy.R;
import com.raldevo.zy.bean.mine.Coupon;
import com.raldevo.zy.common.utils.ValidateUtils;

import java.math.BigDecimal;
import java.util.List;

public class CouponListAdapter extends BaseQuickAdapter<Coupon.CouponItem, BaseViewHolder> {
    /**
     * 0 means usable; 1 and other values share the unusable layout and differ only in the
     * background image set in convert.
     */
    private final int type;

    public CouponListAdapter(int type, List<Coupon.CouponItem> data) {
        super(type == 0 ? R.layout.item_coupon_can_use : R.layout.item_coupon_cant_use, data);
        if (type == 0){
            addChildClickViewIds(R.id.tv_use);
        }
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, Coupon.CouponItem item) {
        // The amount is truncated to a whole number, so "20.80" shows "20".
        helper.setText(R.id.tv_money, new BigDecimal(item.getTypeMoney()).setScale(0, BigDecimal.ROUND_DOWN).toString());
        String lessPrice = item.getMinGoodsAmount();
        // A missing or zero minimum spend shows integral_shop_tips_13 instead of a formatted
        // threshold.
        if (TextUtils.isEmpty(lessPrice) || Double.parseDouble(lessPrice) == 0) {
            helper.setText(R.id.tv_name, getContext().getString(R.string.integral_shop_tips_13));
        } else {
            helper.setText(R.id.tv_name, String.format(
                    getContext().getString(R.string.integral_shop_tips_6), ValidateUtils.subZeroAndDot(lessPrice)));
        }
        helper.setText(R.id.tv_date, String.format(getContext().getString(R.string.mine_tips_64), item.getUseEndDate()));

        // Type 0 keeps the layout's own background; type 1 shows ic_coupon_ready_use and any other
        // value shows ic_coupon_cant_use.
        if (type != 0){
            helper.setImageResource(R.id.iv_bg, type == 1 ? R.mipmap.ic_coupon_ready_use : R.mipmap.ic_coupon_cant_use);
        }
    }
}
