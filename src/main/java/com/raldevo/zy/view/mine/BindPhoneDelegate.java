/*
 * Phone binding form: a phone input with its dial code, a button whose enabled state the caller
 * sets, and an inline error line under the phone field. setErrorText shows a message and paints
 * the underline in the error color. clearErrorText empties and hides the message and restores the
 * normal line color.
 */
package com.raldevo.zy.view.mine;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.raldevo.zy.R;
import com.raldevo.zy.view.base.AppDelegate;

public class BindPhoneDelegate extends AppDelegate {
    @Override
    public Toolbar getToolbar() {
        return get(R.id.toolbar);
    }

    @Override
    public TextView getTitleView() {
        return get(R.id.tv_title);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_bind_phone;
    }

    public String getInputPhone(){
        return getViewText(R.id.et_phone);
    }
    /**
     * Only the caller sets whether tv_get_msg is enabled; nothing here watches the phone field.
     */
    public void setEnterEnable(boolean enterEnable){
        get(R.id.tv_get_msg).setEnabled(enterEnable);
    }
    public void setTelCode(String telCode){
        setViewText(R.id.tv_tel_code,telCode);
    }

    public void setErrorText(String errorText){
        TextView tvError =get(R.id.tv_error_1);
        View line =get(R.id.line1);
        tvError.setText(errorText);
        tvError.setVisibility(View.VISIBLE);
        line.setBackgroundResource(R.color.colorError);
    }
    public void clearErrorText() {
        TextView tvError =get(R.id.tv_error_1);
        View line =get(R.id.line1);
        tvError.setText("");
        // INVISIBLE rather than GONE keeps the error row's space, so the form does not jump as
        // errors appear and clear.
        tvError.setVisibility(View.INVISIBLE);
        line.setBackgroundResource(R.color.colorLineBg);
    }
}
