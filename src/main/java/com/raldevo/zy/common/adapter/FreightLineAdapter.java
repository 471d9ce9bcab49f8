/*
 * Binds freight-line options in two layouts, a selectable one and a disabled one. Both show logo,
 * name, first-weight and additional-weight prices and transit time. Disabled rows add their
 * reasons; selectable rows add the extra fee and a charge-mode label.
 */
package com.raldevo.zy.common.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.raldevo.zy.R;
import com.raldevo.zy.bean.cost.ShipLine;
import com.raldevo.zy.common.utils.ValidateUtils;

import java.util.List;

/**
 * 运费线路
 */
public class FreightLineAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * View-type ids matched against holder.getItemViewType in convert; the disabled type reuses
     * the hot-line row layout.
     */
    public static int TYPE_LINE_CONTENT = 99;
    public static int TYPE_LINE_CONTENT_DISABLE = 98;

    public FreightLineAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_LINE_CONTENT, R.layout.item_freight_line_content);
        addItemType(TYPE_LINE_CONTENT_DISABLE, R.layout.item_hot_line_content);
    }

    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity item) {

        int type = holder.getItemViewType();
        if (type == TYPE_LINE_CONTENT_DISABLE || type == TYPE_LINE_CONTENT) {
            ShipLine line = (ShipLine) item;

            // Logo corners are rounded by the dp_4 dimension, truncated to whole pixels.
            Glide.with(getContext())
                    .load(line.getIcon())
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners((int) getContext().getResources().getDimension(R.dimen.dp_4))))
                    .into((ImageView) holder.getView(R.id.iv_logo));
            holder.setText(R.id.tv_text1, line.getName());

            //首重续重
            ShipLine.Charge chargeStandard = line.getChargeStandard();
            // Each price and weight passes through ValidateUtils.subZeroAndDot; the numeric
            // weights become strings by concatenating with an empty string. Without a charge
            // standard, tv_text2 keeps whatever text the layout or a previous binding left.
            if (chargeStandard != null) {
                holder.setText(R.id.tv_text2, "首重：¥" + ValidateUtils.subZeroAndDot(chargeStandard.getFwPrice()) + "/" + ValidateUtils.subZeroAndDot(chargeStandard.getFirstWeight() + "") + "g，续重：¥" +
                        ValidateUtils.subZeroAndDot(chargeStandard.getAwPrice()) + "/" + ValidateUtils.subZeroAndDot(chargeStandard.getAdditionalWeight() + "") + "g");
            }

            holder.setText(R.id.tv_text3, String.format(getContext().getString(R.string.home_hot_line_time), line.getTime()));

            // Reasons are joined with newlines, skipping any that contain the carrier-limit
            // phrase: for [phrase reason, "B"] the shown text is "B".
            if (type == TYPE_LINE_CONTENT_DISABLE) {
                List<String> reasons = line.getReasons();
                if (reasons != null && reasons.size() != 0) {

                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < reasons.size(); i++) {
                        String str = reasons.get(i);
                        if (!str.contains("所选物品含有超出快递线路承运限制")) {
                            stringBuilder
                                    .append(str);
                            if (i != reasons.size() - 1) {
                                stringBuilder.append("\n");
                            }
                        }
                    }
                    // tv_reason is only made visible here; an empty or null list leaves it as it
                    // was.
                    holder.setVisible(R.id.tv_reason, true);
                    holder.setText(R.id.tv_reason, stringBuilder.toString());
                }
            } else {
                //额外费用
                ShipLine.Fee feeDetails = line.getFeeDetails();
                if (feeDetails != null) {
                    holder.setText(R.id.tv_money, feeDetails.getAmountFormat());
                }

                //计费方式
                int chargeMode = line.getChargeMode();
                holder.setText(R.id.tv_type, line.getChargeModeName());
                // The charge-mode label and its info icon are shown only for modes 2 and 3.
                holder.setVisible(R.id.tv_type, chargeMode == 2 || chargeMode == 3);
                holder.setVisible(R.id.iv_info, chargeMode == 2 || chargeMode == 3);

            }

        }

    }
}
