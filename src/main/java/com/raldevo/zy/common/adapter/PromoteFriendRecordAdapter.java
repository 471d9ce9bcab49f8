/*
 * Shows one invited friend per row. Each row holds the username, the registration time with dashes
 * turned into dots, the total cashback, the count of completed orders, and a circular avatar. Rows
 * are paged through LoadMoreModule.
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
import com.raldevo.zy.bean.mine.promote.PromoteFriend;

import java.util.List;

public class PromoteFriendRecordAdapter
        extends BaseQuickAdapter<PromoteFriend, BaseViewHolder> implements LoadMoreModule {

    public PromoteFriendRecordAdapter(List<PromoteFriend> data) {
        super(R.layout.item_promote_friend, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, PromoteFriend item) {
        //用户名
        baseViewHolder.setText(R.id.tv_name, item.getUsername());
        String timeStr = item.getRegTime();
        // The string is not parsed, only retouched. Example: "2021-05-06 10:00" becomes
        // "2021.05.06 10:00". An empty or null value shows "-".
        timeStr = !TextUtils.isEmpty(timeStr) ? timeStr.replace("-",".") : "-";
        baseViewHolder.setText(R.id.tv_date, "邀请时间："+timeStr);

        baseViewHolder.setText(R.id.tv_amount, "共返现：¥"+item.getAmount());
        // The completed-order count comes from getAmountPackage.
        baseViewHolder.setText(R.id.tv_order_count, "完成订单："+item.getAmountPackage());

        // Crops the avatar to a circle, with the window background colour as placeholder.
        RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());
        Glide.with(getContext()).load(item.getAvatar())
                .placeholder(R.color.windowBackground)
                .apply(options)
                .into((ImageView) baseViewHolder.getView(R.id.iv_img));
    }
}
