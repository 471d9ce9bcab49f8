/*
 * Binds each goods entry of an order into a package row showing its name, note, weight and
 * dimensions, tags and picture. Tags go into a TagFlowLayout through a new OrderGoodsTagAdapter on
 * each bind. The photo link is registered as a child click so the host can react to taps.
 */
package com.raldevo.zy.common.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.raldevo.zy.R;
import com.raldevo.zy.bean.order.GoodsByOrder;
import com.raldevo.zy.bean.order.GoodsTag;
import com.raldevo.zy.common.utils.ValidateUtils;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

public class OrderGoodsAdapter extends BaseQuickAdapter<GoodsByOrder, BaseViewHolder> {
    public OrderGoodsAdapter(List<GoodsByOrder> data) {
        super(R.layout.item_package_goods, data);
        addChildClickViewIds(R.id.tv_pic);
    }


    @Override
    protected void convert(BaseViewHolder helper, GoodsByOrder goods) {
        // Falls back to the item name when the goods name is empty.
        helper.setText(R.id.tv_express, TextUtils.isEmpty(goods.getGoodsName()) ? goods.getItemName() : goods.getGoodsName());
        String remark = goods.getNote();
        helper.setText(R.id.tv_remark, TextUtils.isEmpty(remark) ? "无备注信息" : remark);
        List<String> imageList = goods.getImageList();
        // The photo link is hidden when the image list is null or empty, so photo taps only come
        // from goods that have images.
        helper.setGone(R.id.tv_pic, imageList == null || imageList.size() == 0);

        // The size line shows only for a non-empty weight that is not negative, so a weight of "0"
        // is still shown. A non-numeric weight makes parseDouble throw, and length, width and
        // height get no check of their own.
        if (!TextUtils.isEmpty(goods.getWeight()) && !(Double.parseDouble(goods.getWeight()) < 0)) {
            helper.setText(R.id.tv_size, ValidateUtils.subZeroAndDot(goods.getWeight()) + "kg/" +
                    ValidateUtils.subZeroAndDot(goods.getLength()) + "*" +
                    ValidateUtils.subZeroAndDot(goods.getWidth()) + "*" +
                    ValidateUtils.subZeroAndDot(goods.getHeight()) + "cm");
            helper.setVisible(R.id.tv_size, true);
        } else {
            helper.setVisible(R.id.tv_size, false);
        }

        List<GoodsTag> tagList = goods.getTagList();
        helper.setGone(R.id.flow, tagList == null || tagList.size() == 0);
        if (tagList != null && tagList.size() != 0) {
            setTagData(helper.getView(R.id.flow), tagList);
        }

        // Loads the goods picture, showing the box icon if loading fails.
        Glide.with(getContext()).load(goods.getGoodsPic())
                .error(R.mipmap.ic_order_box)
                .error(R.mipmap.ic_order_box)
                .into((ImageView) helper.getView(R.id.iv_box));
    }


    /**
     * Does nothing for a null layout or for a null or empty list, repeating the check convert
     * already makes.
     */
    private void setTagData(TagFlowLayout flowLayout, List<GoodsTag> tags) {
        if (flowLayout != null) {
            if (tags != null && (!tags.isEmpty())) {
                OrderGoodsTagAdapter adapter = new OrderGoodsTagAdapter(getContext(), tags);
                flowLayout.setAdapter(adapter);
                flowLayout.setMaxSelectCount(0);
            }
        }
    }


}
