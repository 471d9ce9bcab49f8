/*
 * Shows a user's experience-point record for a completed package order. Each row holds the
 * username, the update time formatted as a date, the credit gained prefixed with "+", and a
 * circular avatar. Rows are paged through LoadMoreModule.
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

@SuppressWarnings("all")
public class PromoteExperienceRecordAdapter
        extends BaseQuickAdapter<PromoteExperienceRecord, BaseViewHolder> implements LoadMoreModule {

    public PromoteExperienceRecordAdapter(List<PromoteExperienceRecord> data) {
        super(R.layout.item_promote_record, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, PromoteExperienceRecord item) {
        //用户名
        baseViewHolder.setText(R.id.tv_name, item.getUsername() + "完成包裹订单");
        String timeStr = item.getTimeUpdate();
        // The timestamp is in seconds, and appending "000" turns it into milliseconds. Example:
        // "1600000000" becomes 1600000000000L. An empty value gives 0, which shows the epoch. A
        // non-numeric value makes parseLong throw.
        long logTime = TextUtils.isEmpty(timeStr) ? 0 : Long.parseLong(timeStr + "000");
        // Uses Locale.CHINA for a fixed format with two spaces between the date and the time.
        baseViewHolder.setText(R.id.tv_date,
                new SimpleDateFormat("yyyy.MM.dd  HH:mm:ss", Locale.CHINA)
                        .format(new Date(logTime)));

        baseViewHolder.setText(R.id.tv_point, "+" + item.getCredit());

        // Crops the avatar to a circle and shows the window background colour until it loads.
        RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());
        Glide.with(getContext()).load(item.getAvatar())
                .placeholder(R.color.windowBackground)
                .apply(options)
                .into((ImageView) baseViewHolder.getView(R.id.iv_img));
    }
}
