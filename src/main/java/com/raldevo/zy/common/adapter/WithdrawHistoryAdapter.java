/*
 * Binds withdrawal records for a paged list, with LoadMoreModule supplying the load-more footer.
 * Each row shows the payment logo, name, amount, date and paid status, and clicks on the status
 * text and warning icon are reported as child clicks.
 */
package com.raldevo.zy.common.adapter;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.raldevo.zy.R;
import com.raldevo.zy.bean.money.WithdrawHistory;

import java.util.List;

public class WithdrawHistoryAdapter extends BaseQuickAdapter<WithdrawHistory, BaseViewHolder> implements LoadMoreModule {
    public WithdrawHistoryAdapter(List<WithdrawHistory> data) {
        super(R.layout.item_withdraw_history, data);
        addChildClickViewIds(R.id.tv_remark,R.id.iv_waring);
    }

    @Override
    protected void convert(BaseViewHolder holder, WithdrawHistory item) {
        Glide.with(getContext())
                .load(item.getIconMobile())
                .placeholder(new ColorDrawable(Color.parseColor("#F7F9FA")))
                .error(new ColorDrawable(Color.parseColor("#F7F9FA")))
                .into((ImageView) holder.getView(R.id.iv_logo));
        holder.setText(R.id.tv_name, item.getPayName());
        // The amount is shown with a yuan sign in front, exactly as the record returns it.
        holder.setText(R.id.tv_amount, "\u00A5"+item.getAmount());
        holder.setText(R.id.tv_date, item.getAddTimeFormat());
        holder.setText(R.id.tv_remark, item.getIsPaidText());

        // The status text is hidden when it is null or empty, after its text has been set.
        holder.setGone(R.id.tv_remark,TextUtils.isEmpty(item.getIsPaidText()));
        // The warning icon appears only when the record carries an admin note.
        holder.setGone(R.id.iv_waring,TextUtils.isEmpty(item.getAdminNote()));

    }
}
