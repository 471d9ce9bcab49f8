/*
 * Shows each MessagePhoto as a thumbnail in an include_feedback_item_pic cell, loading mini when
 * it is non-empty and path otherwise. The layout's iv_close view is hidden in every cell.
 * getImageViewByPosition lets the detail adapter's preview popup fetch a cell's ImageView by
 * index.
 */
package com.raldevo.zy.common.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.raldevo.zy.R;
import com.raldevo.zy.bean.notice.AdvisoryMessageDetail;

import java.util.List;

public class AdvisoryMessageItemImageAdapter extends BaseQuickAdapter<AdvisoryMessageDetail.MessagePhoto, BaseViewHolder> {

    public AdvisoryMessageItemImageAdapter(List<AdvisoryMessageDetail.MessagePhoto> data) {
        super(R.layout.include_feedback_item_pic, data);
    }

    /**
     * 根据列表索引获取对应的ImageView
     */
    public ImageView getImageViewByPosition(int position) {
        // The popup's page index is passed here, and it lines up because this adapter holds the
        // same list the preview was built from.
        return (ImageView) getViewByPosition(position, R.id.iv_img);
    }

    @Override
    protected void convert(BaseViewHolder helper, AdvisoryMessageDetail.MessagePhoto item) {
        String url;
        if (TextUtils.isEmpty(item.getMini())){
            url = item.getPath();
        }else {
            url = item.getMini();
        }

        // The window background colour serves as both the placeholder and the error image.
        Glide.with(getContext()).load(url)
                .placeholder(R.color.windowBackground)
                .error(R.color.windowBackground)
                .into((ImageView) helper.getView(R.id.iv_img));

        helper.setVisible(R.id.iv_close, false);
    }
}
