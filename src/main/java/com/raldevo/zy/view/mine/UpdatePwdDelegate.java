/*
 * Binds the change-password layout. It exposes the old and new password inputs, the finish
 * button's enabled state and per-row error display. Error index 0 targets the first row
 * (tv_error_1, line1) and index 1 the second (tv_error_2, line2). setErrorText marks a row with
 * text and the error colour, and clearErrorText restores it.
 */
package com.raldevo.zy.view.mine;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.raldevo.zy.R;
import com.raldevo.zy.common.utils.SystemUtils;
import com.raldevo.zy.view.base.AppDelegate;

/**
 * 更新密码视图类
 */
public class UpdatePwdDelegate extends AppDelegate {
    @Override
    public int getRootLayoutId() {
        return R.layout.activity_update_pwd;
    }

    /**
     * Does not call super.initWidget(), so any setup in the base class's initWidget is skipped for
     * this screen.
     */
    @Override
    public void initWidget() {

    }

    @Override
    public Toolbar getToolbar() {
        return get(R.id.toolbar);
    }

    @Override
    public TextView getTitleView() {
        return get(R.id.tv_title);
    }

    public String getInputOldPwd() {
        return getViewText(R.id.et_old_pwd);
    }

    public String getInputPwd() {
        return getViewText(R.id.et_pwd);
    }

    public void setEnterEnable(boolean enable) {
        get(R.id.tv_finish).setEnabled(enable);
    }

    public void setErrorText(int edittext, String text) {
        TextView[] views = new TextView[]{get(R.id.tv_error_1), get(R.id.tv_error_2)};
        View[] lines = new View[]{get(R.id.line1), get(R.id.line2)};
        // Index 0 addresses tv_error_1/line1 and index 1 addresses tv_error_2/line2. Any other
        // value throws ArrayIndexOutOfBoundsException.
        views[edittext].setText(text);
        views[edittext].setVisibility(View.VISIBLE);
        lines[edittext].setBackgroundResource(R.color.colorError);
    }

    public void clearErrorText(int edittext, boolean all) {
        TextView[] views = new TextView[]{get(R.id.tv_error_1), get(R.id.tv_error_2)};
        View[] lines = new View[]{get(R.id.line1), get(R.id.line2)};
        // When all is true, both rows go back to an empty, invisible label and the line background
        // colour, and edittext is ignored.
        if(all) {
            for(int i = 0;i < 2;i++) {
                views[i].setText("");
                views[i].setVisibility(View.INVISIBLE);
            }
            for(int i = 0;i < 2;i++) {
                lines[i].setBackgroundResource(R.color.colorLineBg);
            }
        }else {
            views[edittext].setText("");
            views[edittext].setVisibility(View.INVISIBLE);
            lines[edittext].setBackgroundResource(R.color.colorLineBg);
        }
    }

    public void hideSoftKeyboard() {
        // The new-password field is passed as the view whose window the keyboard is hidden from.
        SystemUtils.hideSoftKeyboard((EditText) get(R.id.et_pwd), getActivity());
    }
}
