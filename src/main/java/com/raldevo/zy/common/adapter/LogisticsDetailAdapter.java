/*
 * Renders a logistics tracking timeline from a mixed list. TYPE_NONE entries show a fixed
 * empty-state layout with no binding. TYPE_CONTENT entries are cast to Track and show a time and a
 * description, with the row at adapter position 1 highlighted and the connector line hidden on the
 * last row.
 */
package com.raldevo.zy.common.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.raldevo.zy.R;
import com.raldevo.zy.bean.order.Track;

import java.util.List;

public class LogisticsDetailAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    public static int TYPE_NONE = 98;
    public static int TYPE_CONTENT = 99;


    public LogisticsDetailAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_NONE, R.layout.item_logistic_no_detail);
        addItemType(TYPE_CONTENT, R.layout.item_logistic_detail);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // Only content rows are bound, and the cast holds only if every item reporting
        // TYPE_CONTENT is a Track.
        if (helper.getItemViewType() == TYPE_CONTENT) {
            Track data = (Track) item;
            helper.setText(R.id.tv_time, TextUtils.isEmpty(data.getDate()) ? "暂无" : data.getDate());
            helper.setText(R.id.tv_desc, data.getStatusDescription());
            // The highlight is tied to adapter position 1, not 0; every other row gets the dot
            // unselected and colorText3 text.
            int position = helper.getAdapterPosition();
            helper.getView(R.id.iv_1).setSelected(position == 1);
            helper.setTextColor(R.id.tv_time, getContext().getColor(position == 1 ? R.color.colorText1 : R.color.colorText3));
            helper.setTextColor(R.id.tv_desc, getContext().getColor(position == 1 ? R.color.colorText1 : R.color.colorText3));
            // Hiding the line on the final position ends the timeline; with 5 items, position 4
            // has no line.
            helper.setVisible(R.id.line, position != getItemCount() - 1);
        }

    }


}
