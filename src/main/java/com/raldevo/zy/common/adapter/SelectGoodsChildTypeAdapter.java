/*
 * Supplies one TextView tag per child goods type to a FlowLayout, showing the type's title.
 */
package com.raldevo.zy.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.raldevo.zy.R;
import com.raldevo.zy.bean.cost.GoodsType;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

public class SelectGoodsChildTypeAdapter extends TagAdapter<GoodsType> {

    private final Context context;

    public SelectGoodsChildTypeAdapter(Context context, List<GoodsType> datas) {
        super(datas);
        this.context = context;

    }


    @Override
    public View getView(FlowLayout parent, int position, GoodsType goodsType) {
        // The view is inflated against the parent without attaching it, because the FlowLayout
        // adds the returned view itself.
        TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.item_goods_child_type, parent, false);
        view.setText(goodsType.getTitle());
        return view;
    }
}
