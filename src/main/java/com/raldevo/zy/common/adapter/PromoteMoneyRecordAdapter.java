/*
 * Shows one cashback record per row. Each row holds the friend who completed a package order, the
 * amount paid, the cashback, the receive date and a circular avatar. It reads the same
 * PromoteExperienceRecord bean as the other promote lists.
 */
package com.raldevo.zy.common.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.raldevo.zy.R;
import com.raldevo.zy.bean.mine.promote.PromoteExperienceRecord;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PromoteMoneyRecordAdapter
        extends BaseQuickAdapter<PromoteExperienceRecord, BaseViewHolder> implements LoadMoreModule {

    public PromoteMoneyRecordAdapter(List<PromoteExperienceRecord> data) {
        super(R.layout.item_promote_moeny, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, PromoteExperienceRecord item) {
        //用户名
        baseViewHolder.setText(R.id.tv_name, item.getUsername() + "完成包裹订单");
        // Despite its id, tv_date holds the paid amount here, and the date goes into tv_time
        // below.
        baseViewHolder.setText(R.id.tv_date, "实付金额：¥"+item.getAmountFreight());

        baseViewHolder.setText(R.id.tv_amount, "返现：¥"+item.getAmount());

        //完成日期
        String timeStr = item.getTimeReceive();
        // timeReceive is in seconds, and "000" is appended to get milliseconds. Example:
        // "1700000000" becomes 1700000000000L. An empty value gives 0, the epoch, and a
        // non-numeric value throws.
        long logTime = TextUtils.isEmpty(timeStr) ? 0 : Long.parseLong(timeStr + "000");
        baseViewHolder.setText(R.id.tv_time,
                new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA)
                        .format(new Date(logTime)));

        // Crops the avatar to a circle and shows the window background colour while it loads.
        RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());
        Glide.with(getContext()).load(item.getAvatar())
                .placeholder(R.color.windowBackground)
                .apply(options)
                .into((ImageView) baseViewHolder.getView(R.id.iv_img));
    }
}
