/*
 * Supplies one TextView per GoodsTag to a TagFlowLayout by inflating item_order_goods_tag with the
 * stored context and setting the tag's name. Both order goods adapters create a new one on each
 * bind.
 */
package com.raldevo.zy.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.raldevo.zy.R;
import com.raldevo.zy.bean.order.GoodsTag;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

public class OrderGoodsTagAdapter extends TagAdapter<GoodsTag> {
    private final Context context;

    public OrderGoodsTagAdapter(Context context, List<GoodsTag> data) {
        super(data);
        this.context = context;
    }

    @Override
    public View getView(FlowLayout parent, int position, GoodsTag tag) {
        // Inflated against the parent without attaching, so layout params come from the parent and
        // the flow layout adds the view itself.
        TextView tvTag = (TextView) LayoutInflater.from(context).inflate(com.raldevo.zy.R.layout.item_order_goods_tag,
                parent, false);
        tvTag.setText(tag.getName());
        return tvTag;
    }
}
