/*
 * Lists goods categories, with the selection held as one id string rather than a flag on each
 * item. setSelectId stores the id without redrawing, and convert then highlights the matching row
 * with its line, background and text colour.
 */
package com.raldevo.zy.common.adapter;

import android.graphics.Color;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.raldevo.zy.R;
import com.raldevo.zy.bean.cost.GoodsType;

import java.util.List;

public class SelectGoodsAdapter extends BaseQuickAdapter<GoodsType, BaseViewHolder> {
    private String selectId;

    public SelectGoodsAdapter(List<GoodsType> data) {
        super(R.layout.item_select_goods_type, data);
        addChildClickViewIds(R.id.tv_title);
    }

    public void setSelectId(String selectId) {
        this.selectId = selectId;
    }

    public GoodsType getSelectType() {
        for (GoodsType type : getData()) {
            // TextUtils.equals treats two nulls as equal, so with no id set, an item whose id is
            // null is returned as selected.
            if (TextUtils.equals(selectId, type.getId())) return type;
        }
        return null;
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsType item) {
        boolean select = TextUtils.equals(selectId, item.getId());
        helper.setText(R.id.tv_name, item.getTitle());
        helper.setVisible(R.id.line, select);
        helper.setBackgroundColor(R.id.root, Color.parseColor(select ? "#ffffff" : "#F7F9FA"));
        helper.setTextColor(R.id.tv_name, Color.parseColor(select ? "#07B48A" : "#2E3033"));
    }
}
