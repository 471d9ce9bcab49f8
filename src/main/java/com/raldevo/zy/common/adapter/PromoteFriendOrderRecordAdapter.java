/*
 * Shows one friend-order reward row: the amount the friend paid, the receive date as year, month
 * and day, and the reward amount prefixed with "+". It reuses the PromoteExperienceRecord bean
 * from the experience list.
 */
package com.raldevo.zy.common.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.raldevo.zy.R;
import com.raldevo.zy.bean.mine.promote.PromoteExperienceRecord;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PromoteFriendOrderRecordAdapter
        extends BaseQuickAdapter<PromoteExperienceRecord, BaseViewHolder> implements LoadMoreModule {

    public PromoteFriendOrderRecordAdapter(List<PromoteExperienceRecord> data) {
        super(R.layout.item_promote_friend_order, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, PromoteExperienceRecord item) {
        //实付金额
        baseViewHolder.setText(R.id.tv_name, "实付金额：¥" + item.getAmountFreight());
        String timeStr = item.getTimeReceive();
        // timeReceive is in seconds, so "000" is appended to get milliseconds. An empty value
        // falls back to 0, the epoch.
        long logTime = TextUtils.isEmpty(timeStr) ? 0 : Long.parseLong(timeStr + "000");
        baseViewHolder.setText(R.id.tv_date,
                "完成时间：" + new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA)
                        .format(new Date(logTime)));

        // The sign is added here, so getAmount is expected to return an unsigned value.
        baseViewHolder.setText(R.id.tv_amount, "+" + item.getAmount());
    }
}
