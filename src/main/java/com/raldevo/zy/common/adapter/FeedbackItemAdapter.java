/*
 * Shows feedback attachments in one list that mixes an add-picture tile with two picture layouts;
 * picture rows load their URL with Glide and show or hide a close button whose clicks go through
 * the child-click mechanism.
 */
package com.raldevo.zy.common.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.raldevo.zy.R;
import com.raldevo.zy.bean.mine.FeedbackItem;

import java.util.List;

/**
 * 意见反馈 图片添加及内容
 */
public class FeedbackItemAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * View-type ids; each item's getItemType must return one of them so addItemType can pick its
     * layout.
     */
    public static int TYPE_ADD = 98;
    public static int TYPE_CONTENT = 99;
    public static int TYPE_CONTENT_2 = 100;

    public FeedbackItemAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_ADD, R.layout.include_feedback_add_pic);
        addItemType(TYPE_CONTENT, R.layout.include_feedback_item_pic);
        addItemType(TYPE_CONTENT_2, R.layout.include_feedback_item_pic_2);
        addChildClickViewIds(R.id.iv_close);
    }

    public ImageView getImageViewByPosition(int position) {
        // Gives null when the row at that position is not bound.
        return (ImageView) getViewByPosition(position, R.id.iv_img);
    }

    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity item) {
        int type = holder.getItemViewType();
        // The add tile has nothing to bind; both picture types must be FeedbackItem instances, or
        // the cast fails.
        if (type == TYPE_CONTENT || type == TYPE_CONTENT_2) {
            FeedbackItem item1 = (FeedbackItem) item;

            Glide.with(getContext())
                    .load(item1.getUrl()).into((ImageView) holder.getView(R.id.iv_img));

            holder.setVisible(R.id.iv_close, item1.isShowClose());

        }
    }
}
