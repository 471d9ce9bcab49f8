/*
 * Shows notice messages in a paged list, choosing the icon by order type and showing an unread
 * badge while a message's status is "0". readByPosition and readAll set status to "1" in the
 * backing data and refresh the affected rows, so the badge is gone on the next bind.
 */
package com.raldevo.zy.common.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.raldevo.zy.R;
import com.raldevo.zy.bean.notice.NoticeMessage;

import java.util.List;

public class MessageOrderAdapter extends BaseQuickAdapter<NoticeMessage, BaseViewHolder> implements LoadMoreModule {
    public MessageOrderAdapter(List<NoticeMessage> data) {
        super(R.layout.item_message, data);
    }

    public void readByPosition(int position) {
        getItem(position).setStatus("1");
        notifyItemChanged(position);
    }

    public void readAll() {
        for (int i = 0; i < getData().size(); i++) {
            getItem(i).setStatus("1");
        }
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, NoticeMessage item) {
        // Order type "3" gets the order icon; any other value, including null, gets the express
        // icon.
        helper.setImageResource(R.id.iv_1, TextUtils.equals(item.getOrderType(), "3") ? R.mipmap.ic_message_order : R.mipmap.ic_message_express);
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_time, item.getTimeFormat());
        helper.setText(R.id.tv_content, item.getContent());
        // Only a status of exactly "0" shows the badge, and a null status throws here.
        helper.setVisible(R.id.iv_mine_unread,item.getStatus().equals("0"));
    }
}
