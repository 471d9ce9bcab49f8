/*
 * Shows recharge amounts as selectable chips. The check flag on each RechargeItem is the single
 * source of selection: the constructor, setCheck and clearCheck change it, convert draws it, and
 * getCheck reads it. None of these methods refreshes the views, so the caller must notify the
 * adapter after changing the selection.
 */
package com.raldevo.zy.common.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.raldevo.zy.R;
import com.raldevo.zy.bean.money.RechargeItem;

import java.util.List;

@SuppressWarnings("all")
public class RechargeItemAdapter extends BaseQuickAdapter<RechargeItem, BaseViewHolder> {

    public RechargeItemAdapter(List<RechargeItem> data) {
        super(R.layout.item_recharge_recommond, data);
        // Checks only the first item whose isDefault is "1", changing the passed items in place. A
        // null data list would throw here.
        for (RechargeItem item : data) {
            if (TextUtils.equals("1", item.getIsDefault())) {
                item.setCheck(true);
                break;
            }
        }
    }

    /**
     * Toggles the item at position and unchecks every other item whose title differs. Items that
     * share its title keep their state. Example: tapping the only checked item unchecks it,
     * leaving nothing selected.
     */
    public void setCheck(int position) {
        RechargeItem item = getItem(position);
        item.setCheck(!item.isCheck());
        List<RechargeItem> list = getData();
        for (RechargeItem item1 : list) {
            if (item1.getTitle().equals(item.getTitle())) {
                continue;
            }
            item1.setCheck(false);
        }
    }

    public void clearCheck() {
        List<RechargeItem> list = getData();
        for (RechargeItem item : list) {
            item.setCheck(false);
        }
    }

    /**
     * Returns the first checked item, or null when none is checked.
     */
    public RechargeItem getCheck() {
        List<RechargeItem> list = getData();
        for (RechargeItem item : list) {
            if (item.isCheck()) {
                return item;
            }
        }
        return null;
    }

    @Override
    protected void convert(BaseViewHolder helper, RechargeItem item) {
        helper.setText(R.id.tv_text, "¥"+item.getAmount());
        // Selected state on the text view drives its checked appearance.
        helper.getView(R.id.tv_text).setSelected(item.isCheck());

    }
}
