/*
 * Binds points-history rows, with load-more paging through LoadMoreModule. Each row shows a
 * description, a formatted time and a signed point amount colored by its sign.
 */
package com.raldevo.zy.common.adapter;

import android.graphics.Color;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.raldevo.zy.R;
import com.raldevo.zy.bean.money.IntegralRecord;

import java.util.List;

/**
 * 积分流水
 */
public class IntegralRecordAdapter extends BaseQuickAdapter<IntegralRecord, BaseViewHolder> implements LoadMoreModule {

    public IntegralRecordAdapter(List<IntegralRecord> data) {
        super(R.layout.item_integral_record, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, IntegralRecord item) {

        holder.setText(R.id.tv_name, item.getChangeDesc());
        holder.setText(R.id.tv_date, item.getChangeTimeFormat());

        //积分
        String point = item.getPayPoints();
        // Empty points show as "0"; an unsigned value gets a plus sign, so "20" becomes "+20"
        // while "-5" stays.
        if (!TextUtils.isEmpty(point)) {
            //没有符号时补 +
            if (!point.contains("-") && !point.contains("+")) {
                point = "+" + point;
            }
        } else {
            point = "0";
        }
        holder.setText(R.id.tv_point, point);
        // Any minus sign makes the amount red; "0" and positive values use the dark text color.
        holder.setTextColor(R.id.tv_point, Color.parseColor(point.contains("-") ? "#FF4B4B" : "#2E3033"));

    }
}
