/*
 * Lists cancellation reasons as single-choice rows. setCheck toggles the tapped option, clears
 * every option with a different id and redraws the whole list, while getCheck returns the first
 * checked option or null.
 */
package com.raldevo.zy.common.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.raldevo.zy.R;
import com.raldevo.zy.bean.common.SystemOption;

import java.util.List;

public class CancelOrderReasonAdapter extends BaseQuickAdapter<SystemOption, BaseViewHolder> {

    public CancelOrderReasonAdapter(List<SystemOption> data) {
        super(R.layout.item_cancel_order_reason, data);
    }

    public void setCheck(int index) {
        SystemOption item = getItem(index);
        // Tapping the checked option again unchecks it, so getCheck can return null after two
        // taps.
        item.setCheck(!item.isCheck());

        for (SystemOption other : getData()) {
            if (other.getId().equals(item.getId())) {
                continue;
            }
            other.setCheck(false);
        }

        notifyDataSetChanged();
    }

    public SystemOption getCheck(){
        for (SystemOption item : getData()){
            if (item.isCheck()){
                return item;
            }
        }
        return null;
    }

    @Override
    protected void convert(BaseViewHolder helper, SystemOption item) {
        helper.setText(R.id.tv_reason, item.getTitle());
        helper.getView(R.id.iv_check).setSelected(item.isCheck());
        // The divider is hidden only on the final row, for example layout position 3 of four rows.
        helper.setGone(R.id.line, helper.getLayoutPosition() == getData().size() - 1);
    }
}
