/*
 * Binds each NoticeMessage to one row of item_advisory_message in a list that supports loading
 * more. convert picks an icon and a title from the order type and shows the formatted time. It
 * falls back to a fixed string when the content is empty, and hides the unread badge when the
 * count is blank or "0".
 */
package com.raldevo.zy.common.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.raldevo.zy.R;
import com.raldevo.zy.bean.notice.NoticeMessage;

import java.util.List;

/**
 * 消息 -> 资讯消息 Adapter
 */
public class AdvisoryMessageAdapter extends BaseQuickAdapter<NoticeMessage, BaseViewHolder> implements LoadMoreModule {

    public AdvisoryMessageAdapter(List<NoticeMessage> data) {
        super(R.layout.item_advisory_message, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NoticeMessage item) {
        int icon;
        String title;
        String type = item.getOrderType();
        // Types "1" and "3" each get their own icon and a title made of a string resource plus the
        // order sn. Any other value, including null, gets the third icon and a title without an
        // sn.
        if (TextUtils.equals(type, "1")) {
            icon = R.mipmap.ic_advisory_message_type_1;
            title = getContext().getString(R.string.mine_tips_73) + item.getOrderSn();
        } else if (TextUtils.equals(type, "3")) {
            icon = R.mipmap.ic_advisory_message_type_2;
            title = getContext().getString(R.string.mine_tips_74) + item.getOrderSn();
        } else {
            icon = R.mipmap.ic_advisory_message_type_3;
            title = getContext().getString(R.string.mine_tips_75);
        }
        helper.setImageResource(R.id.iv_type, icon);
        helper.setText(R.id.tv_text1, title);
        helper.setText(R.id.tv_date, item.getTimeFormat());

        String content = item.getContent();
        if (TextUtils.isEmpty(content)) {
            content = getContext().getString(R.string.mine_tips_80);
        }
        helper.setText(R.id.tv_text2, content);

        String number = item.getUnreadNumber();
        // The badge is hidden only for null, empty or exactly "0", while its text is still set
        // either way.
        helper.setGone(R.id.tv_num, TextUtils.isEmpty(number) || number.equals("0"));
        helper.setText(R.id.tv_num, number);
    }
}
