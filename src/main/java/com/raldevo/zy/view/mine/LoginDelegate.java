/*
 * Controls the login screen, which has one phone row and one row that switches between a password
 * field and an SMS code field. The visibility of et_pwd is the only record of the current mode:
 * changeLoginType sets it, and isMsgLogin reads it back. The show-password icon keeps its own
 * state in its view tag, which holds either "hide" or "show". judgePwd reads that tag, and showPwd
 * or hidePwd flips it. Error rows are addressed by index, where 0 is the phone row and any other
 * value is the second row.
 */
package com.raldevo.zy.view.mine;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.raldevo.zy.R;
import com.raldevo.zy.view.base.AppDelegate;

public class LoginDelegate extends AppDelegate {

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public Toolbar getToolbar() {
        return get(R.id.toolbar);
    }

    @Override
    public TextView getTitleView() {
        return get(R.id.tv_title);
    }
    @Override
    public void initWidget() {
        super.initWidget();
        // The generic right-hand toolbar text is reused as the forgot-password link.
        TextView tv_forget = get(R.id.tv_right);
        tv_forget.setText(R.string.login_forget);
        tv_forget.setVisibility(View.VISIBLE);
        // The get-code button starts disabled and half transparent until the caller enables it.
        setGetMsgEnable(false);
    }

    /**
     * 获取区号
     * @return 区号
     */
    public String getCountryCode(){
        return getViewText(R.id.tv_tel_code);
    }

    /**
     * 获取手机号
     * @return 手机号
     */
    public String getInputPhone(){
        return getViewText(R.id.et_phone);
    }

    /**
     * 获取验证码
     */
    public String getInputCode(){
        return getViewText(R.id.et_msg);
    }

    /**
     * 获取密码
     * @return 密码
     */
    public String getInputPwd(){
        return getViewText(R.id.et_pwd);
    }

    /**
     * 设置获取验证码按钮是否可以点击
     */
    public void setGetMsgEnable(boolean enable){
        get(R.id.tv_get_msg).setEnabled(enable);
        get(R.id.tv_get_msg).setAlpha(enable? 1f: 0.5f);
    }

    /**
     * 设置错误提示文本
     * @param index 0：手机号错误；其他：密码验证码错误
     * @param errorText 提示信息
     */
    public void setErrorText(int index, String errorText){
        // Any index other than 0 selects the second row, so 1, 2 and -1 all mark the password or
        // code field.
        TextView err = get(index == 0 ? R.id.tv_error_1 : R.id.tv_error_2);
        View line = get(index == 0 ? R.id.line1: R.id.line2);
        err.setText(errorText);
        err.setVisibility(View.VISIBLE);
        // The underline turns to the error colour; clearErrorText restores colorLineBg.
        line.setBackgroundResource(R.color.colorError);
    }

    /**
     * 显示隐藏密码
     */
    public void judgePwd() {
        // The tag must be set before this call, from the layout or an earlier toggle. "hide" means
        // the password is masked, and any other value leads to hidePwd.
        String tag = get(R.id.iv_show).getTag().toString();
        if ("hide".equals(tag)){
            showPwd();
        } else {
            hidePwd();
        }
    }

    /**
     * 显示密码
     */
    private void showPwd() {
        ImageView view = get(R.id.iv_show);
        // The tag check means a call while already shown does nothing.
        if ("hide".equals(view.getTag().toString())){
            view.setTag("show");
            view.setImageResource(R.mipmap.ic_pwd_show);
            EditText pwd = get(R.id.et_pwd);
            pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            // Puts the cursor back at the end of the text after the display mode changes.
            pwd.setSelection(pwd.getText().length());
        }
    }

    /**
     * 隐藏密码
     */
    private void hidePwd() {
        ImageView view = get(R.id.iv_show);
        // Only acts when the tag says "show", so repeated calls leave the masked state as it is.
        if ("show".equals(view.getTag().toString())){
            view.setTag("hide");
            view.setImageResource(R.mipmap.ic_pwd_hide);
            EditText pwd = get(R.id.et_pwd);
            pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            pwd.setSelection(pwd.getText().length());
        }
    }

    /**
     * 清除掉错误的提示
     * @param index 0：手机号提示；1：密码验证码提示; 其他:全部清除
     */
    public void clearErrorText(int index) {
        TextView err1 = get(R.id.tv_error_1);
        TextView err2 = get(R.id.tv_error_2);
        View line1 = get(R.id.line1);
        View line2 = get(R.id.line2);
        // Unlike setErrorText, only 0 and 1 target a single row; any other value, such as 2,
        // clears both rows.
        if (index == 0){
            err1.setText("");
            err1.setVisibility(View.INVISIBLE);
            line1.setBackgroundResource(R.color.colorLineBg);
        } else if (index == 1){
            err2.setText("");
            err2.setVisibility(View.INVISIBLE);
            line2.setBackgroundResource(R.color.colorLineBg);
        } else {
            err1.setText("");
            err1.setVisibility(View.INVISIBLE);
            err2.setText("");
            err2.setVisibility(View.INVISIBLE);
            line1.setBackgroundResource(R.color.colorLineBg);
            line2.setBackgroundResource(R.color.colorLineBg);
        }
    }

    /**
     * 登录按钮是否可以点击
     */
    public void setEnterEnable(boolean enable) {
        get(R.id.tv_login).setEnabled(enable);
    }

    /**
     * 返回当前是密码登录还是验证码登录
     * @return true:验证码登录；false:密码登录
     */
    public boolean isMsgLogin(){
        // INVISIBLE counts as code mode. changeLoginType never uses GONE, so this check follows
        // that method.
        return get(R.id.et_pwd).getVisibility() != View.VISIBLE;
    }

    /**
     * 设置获取验证码按钮的文字
     * @param text 可以点击，改成“获取验证码”;不可以点击是有时间的
     */
    public void setGetMsgText(String text) {
        setViewText(R.id.tv_get_msg,text);
    }

    /**
     * 设置区号
     */
    public void setTelCode(String code) {
        setViewText(R.id.tv_tel_code, code);
    }

    /**
     * 切换不同的登录类型
     * @param isShow true:显示密码；false：显示获取验证码
     */
    public void changeLoginType(boolean isShow) {
        EditText pwd = get(R.id.et_pwd);
        EditText code = get(R.id.et_msg);
        ImageView show = get(R.id.iv_show);
        TextView getMsg = get(R.id.tv_get_msg);
        TextView loginMsg = get(R.id.tv_login_msg);
        // The password field and its eye icon are shown together, and the code field and its
        // button take the opposite state.
        pwd.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        show.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        code.setVisibility(isShow ? View.INVISIBLE : View.VISIBLE);
        getMsg.setVisibility(isShow ? View.INVISIBLE: View.VISIBLE);
        // The hidden field is emptied, so text left there from the other mode is never read back.
        if (isShow){
            code.setText("");
            pwd.requestFocus();
        } else {
            pwd.setText("");
            code.requestFocus();
        }

        // The label names the other mode, which the user can switch to. With isShow true it shows
        // the login_msg string.
        loginMsg.setText(getActivity().getString(isShow ? R.string.login_msg : R.string.login_pwd));
    }


}
