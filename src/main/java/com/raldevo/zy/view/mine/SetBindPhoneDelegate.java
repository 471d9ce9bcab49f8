/*
 * Specializes the registration view for the bind-phone screen, mapping the code, password and
 * invitation getters, the bind button and the error rows onto its own layout. setErrorText and
 * clearErrorText use the same index scheme, where 0 to 2 address the second, third and fourth
 * error label and underline. showStyle shows or hides the password and invitation rows. The phone
 * getter returns an empty string, and the number is placed as title text through sendPhoneText.
 */
package com.raldevo.zy.view.mine;

import android.view.View;
import android.widget.TextView;

import com.raldevo.zy.R;

/**
 * 设置绑定手机视图类
 */
public class SetBindPhoneDelegate extends RegisterDelegate {
    @Override
    public String getInputPhone() {
        // Returns an empty string instead of reading an input. The phone number reaches this
        // screen only through sendPhoneText.
        return "";
    }

    @Override
    public void initWidget() {
        // The send-code button starts disabled and dimmed until setGetMsgEnable(true) is called.
        setGetMsgEnable(false);
    }

    @Override
    public String getInputCode() {
        return getViewText(R.id.et_msg);
    }

    @Override
    public String getInputPwd() {
        return getViewText(R.id.et_pwd);
    }

    @Override
    public String getInputInvitation() {
        return getViewText(R.id.et_invite);
    }

    @Override
    public void setEnterEnable(boolean enable) {
        get(R.id.tv_bind).setEnabled(enable);
    }

    @Override
    public void setGetMsgEnable(boolean enable) {
        get(R.id.tv_get_msg).setEnabled(enable);
        get(R.id.tv_get_msg).setAlpha(enable ? 1f : 0.5f);
    }

    @Override
    public void setErrorText(int edittext, String text) {
        TextView[] views = new TextView[]{get(R.id.tv_error_2), get(R.id.tv_error_3),
                get(R.id.tv_error_4)};
        View[] lines = new View[]{get(R.id.line2), get(R.id.line3), get(R.id.line4)};
        // Here edittext is an array index. 0 maps to tv_error_2/line2, 1 to tv_error_3/line3, and
        // 2 to tv_error_4/line4. Any value outside 0..2 throws ArrayIndexOutOfBoundsException.
        views[edittext].setText(text);
        views[edittext].setVisibility(View.VISIBLE);
        lines[edittext].setBackgroundResource(R.color.colorError);
    }

    @Override
    public void clearErrorText(int edittext, boolean all) {
        TextView[] views = new TextView[]{get(R.id.tv_error_2), get(R.id.tv_error_3),
                get(R.id.tv_error_4)};
        View[] lines = new View[]{get(R.id.line2), get(R.id.line3), get(R.id.line4)};
        // When all is true, each of the three rows is reset and edittext is ignored.
        if(all) {
            for(int i = 0;i < 3;i++) {
                views[i].setText("");
                views[i].setVisibility(View.INVISIBLE);
            }
            for(int i = 0;i < 3;i++) {
                lines[i].setBackgroundResource(R.color.colorLineBg);
            }
        }else {
            views[edittext].setText("");
            views[edittext].setVisibility(View.INVISIBLE);
            lines[edittext].setBackgroundResource(R.color.colorLineBg);
        }
    }

    @Override
    public boolean isCheckTerm() {
        return false;
    }

    @Override
    public void setCheckTerm(boolean check) {

    }

    /**
     * When bind is true, the password and invitation inputs are shown along with their error
     * labels and underlines. When it is false, they are set to GONE so they take up no space.
     */
    public void showStyle(boolean bind) {
        setViewVisibility(R.id.tv_error_3, bind ? View.VISIBLE : View.GONE);
        setViewVisibility(R.id.tv_error_4, bind ? View.VISIBLE : View.GONE);
        setViewVisibility(R.id.line3, bind ? View.VISIBLE : View.GONE);
        setViewVisibility(R.id.line4, bind ? View.VISIBLE : View.GONE);
        setViewVisibility(R.id.et_pwd, bind ? View.VISIBLE : View.GONE);
        setViewVisibility(R.id.iv_show, bind ? View.VISIBLE : View.GONE);
        setViewVisibility(R.id.et_invite, bind ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_set_bind_phone;
    }

    public void sendPhoneText(String phone) {
        setViewText(R.id.tv_title_2, phone);
    }
}
