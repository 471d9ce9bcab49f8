/*
 * Binds the edit-order screen's layout and gives callers access to its title, toolbar,
 * order-number labels, remark and description input.
 */
package com.raldevo.zy.view.order;

import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.raldevo.zy.R;
import com.raldevo.zy.view.base.AppDelegate;

public class EditOrderDelegate extends AppDelegate {

    @Override
    public TextView getTitleView() {
        return get(R.id.tv_title);
    }

    @Override
    public Toolbar getToolbar() {
        return get(R.id.toolbar);
    }

    /**
     * Writes the same number into both tv_sn and tv_sn2, so the two labels always show the same
     * value.
     */
    public void setSn(String sn) {
        setViewText(R.id.tv_sn, sn);
        setViewText(R.id.tv_sn2, sn);
    }

    /**
     * Prefills the editable et_desc with the current remark, so getInput returns that remark
     * unchanged unless the user edits it.
     */
    public void setRemark(String remark) {
        setViewText(R.id.tv_remark, remark);
        setViewText(R.id.et_desc, remark);
    }

    public String getInput() {
        return getViewText(R.id.et_desc);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_edit_order;
    }
}
