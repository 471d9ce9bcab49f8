/*
 * Lists saved delivery addresses. Each row shows the consignee, the country, province, city and
 * street joined with spaces, and the phone with a "+" code. The check mark reflects the item's
 * getBestTime value.
 */
package com.raldevo.zy.common.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.raldevo.zy.R;
import com.raldevo.zy.bean.mine.ReceiveAddress;

import java.util.List;

@SuppressWarnings("all")
public class ReceiveAddressAdapter extends BaseQuickAdapter<ReceiveAddress, BaseViewHolder> {

    public ReceiveAddressAdapter(List<ReceiveAddress> data) {
        super(R.layout.item_receive_address, data);
        // Remove, edit and both check views report clicks through the child-click listener, so the
        // host handles delete, edit and select.
        addChildClickViewIds(R.id.tv_remove, R.id.iv_edit, R.id.iv_check, R.id.tv_check);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReceiveAddress item) {
        //收件人姓名
        helper.setText(R.id.tv_name, item.getConsignee());

        //收件人地址
        helper.setText(R.id.tv_address,
                item.getCountryName() + " " + item.getProvinceName()+ " " + item.getCityName()+ " " + item.getAddress());

        //电话
        helper.setText(R.id.tv_phone, "+" + item.getPhoneCode() + "\t" + item.getTel());

        // The check view is selected only when getBestTime() equals 1. Any other value clears it,
        // which also resets recycled rows.
        helper.getView(R.id.iv_check).setSelected(item.getBestTime() == 1);
    }
}
