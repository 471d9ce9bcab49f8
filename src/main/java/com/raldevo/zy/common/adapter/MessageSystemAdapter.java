package com.raldevo.zy.common.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.raldevo.zy.R;
import com.raldevo.zy.bean.notice.NoticeMessage;

import java.util.List;

public class MessageSystemAdapter extends BaseQuickAdapter<NoticeMessage, BaseViewHolder> implements LoadMoreModule {

    public MessageSystemAdapter(List<NoticeMessage> data) {
        super(R.layout.item_message, data);
    }

    /**
     * Sets status "1" and redraws that row only.
     */
    public void readByPosition(int position) {
        getItem(position).setStatus("1");
        notifyItemChanged(position);
    }

    /**
     * Marks every loaded message, then refreshes the whole list once.
     */
    public void readAll() {
        for (int i = 0; i < getData().size(); i++) {
            getItem(i).setStatus("1");
        }
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, NoticeMessage item) {
        helper.setImageResource(R.id.iv_1, R.mipmap.ic_message_notice);
        helper.setText(R.id.tv_title, item.getName());
        helper.setText(R.id.tv_time, item.getTimeFormat());
        helper.setText(R.id.tv_content, item.getContent());
        // The dot shows unless read is "1". getRead() must not be null here.
        helper.setVisible(R.id.iv_mine_unread, !item.getRead().equals("1"));

    }
}
