/*
 * Drives the registration form: four input rows, each with its own error text and underline, a
 * show-password icon, a terms checkbox and a get-code button. Two view tags act as state: iv_show
 * holds "hide" or "show" for the password mask, and iv_check holds "check" or "uncheck" for the
 * terms. The setters write these tags and the readers use them. Error helpers take a row index
 * from 0 to 3 and map it to the matching error text and underline.
 */
package com.raldevo.zy.view.mine;

import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.raldevo.zy.R;
import com.raldevo.zy.common.utils.SystemUtils;
import com.raldevo.zy.view.base.AppDelegate;

public class RegisterDelegate extends AppDelegate {

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // The right-hand toolbar text is reused as the "already have an account" link.
        TextView tv_forget = get(R.id.tv_right);
        tv_forget.setText(R.string.login_has_account);
        tv_forget.setVisibility(View.VISIBLE);
        // Terms start ticked, which also writes the "check" tag that isCheckTerm reads.
        setCheckTerm(true);
        // The get-code button starts disabled until the caller enables it.
        setGetMsgEnable(false);
    }

    @Override
    public Toolbar getToolbar() {
        return get(R.id.toolbar);
    }

    @Override
    public TextView getTitleView() {
        return get(R.id.tv_title);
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
     */
    public String getInputPwd(){
        return getViewText(R.id.et_pwd);
    }

    /**
     * 获取邀请码
     */
    public String getInputInvitation() {
        return getViewText(R.id.et_invite);
    }

    public void setTelCode(String code) {
        setViewText(R.id.tv_tel_code, code);
    }

    /**
     * 注册按钮是否可以点击
     */
    public void setEnterEnable(boolean enable) {
        get(R.id.tv_register).setEnabled(enable);
    }

    /**
     * 设置获取验证码状态
     */
    public void setGetMsgEnable(boolean enable){
        get(R.id.tv_get_msg).setEnabled(enable);
        get(R.id.tv_get_msg).setAlpha(enable? 1f: 0.5f);
    }

    public void setGetMsgText(String format) {
        setViewText(R.id.tv_get_msg, format);
    }

    /**
     * 显示隐藏密码
     */
    public void judgePwd() {
        // The iv_show tag must be set first. "hide" leads to showPwd, and any other value leads to
        // hidePwd.
        String tag = get(R.id.iv_show).getTag().toString();
        if ("hide".equals(tag)){
            showPwd();
        } else {
            hidePwd();
        }
    }

    /**
     * 设置某一项错误提示
     * @param index 错误项的序号（0-3）
     * @param text 错误内容
     */
    public void setErrorText(int index, String text) {
        // Both arrays are built in the same order, so one index picks matching error text and
        // underline; index 2 is the third row.
        TextView[] err = {get(R.id.tv_error_1),get(R.id.tv_error_2),get(R.id.tv_error_3),get(R.id.tv_error_4)};
        View[] line = {get(R.id.line1), get(R.id.line2), get(R.id.line3), get(R.id.line4)};
        // An index outside 0 to 3 throws ArrayIndexOutOfBoundsException.
        err[index].setText(text);
        err[index].setVisibility(View.VISIBLE);
        line[index].setBackgroundResource(R.color.colorError);
    }

    /**
     * 清除错误提示
     *
     * @param index 错误项的序号（0-3）
     * @param all   是否是全都清除
     */
    public void clearErrorText(int index, boolean all) {
        TextView[] err = {get(R.id.tv_error_1),get(R.id.tv_error_2),get(R.id.tv_error_3),get(R.id.tv_error_4)};
        View[] line = {get(R.id.line1), get(R.id.line2), get(R.id.line3), get(R.id.line4)};
        // When all is true, index is never read, so any value works.
        if (all){
            for (TextView textView : err) {
                textView.setText("");
                textView.setVisibility(View.INVISIBLE);
            }
            for (View view:line){
                view.setBackgroundResource(R.color.colorLineBg);
            }
        } else {
            err[index].setText("");
            err[index].setVisibility(View.INVISIBLE);
            line[index].setBackgroundResource(R.color.colorLineBg);
        }

    }

    /**
     * 显示密码
     */
    private void showPwd() {
        ImageView view = get(R.id.iv_show);
        // The guard makes the call do nothing when the password is already shown.
        if ("hide".equals(view.getTag().toString())){
            view.setTag("show");
            view.setImageResource(R.mipmap.ic_pwd_show);
            EditText pwd = get(R.id.et_pwd);
            pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            pwd.setSelection(pwd.getText().length());
        }
    }

    /**
     * 隐藏密码
     */
    private void hidePwd() {
        ImageView view = get(R.id.iv_show);
        // Acts only when the tag is "show", so masking twice has no further effect.
        if ("show".equals(view.getTag().toString())){
            view.setTag("hide");
            view.setImageResource(R.mipmap.ic_pwd_hide);
            EditText pwd = get(R.id.et_pwd);
            pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            pwd.setSelection(pwd.getText().length());
        }
    }

    public boolean isCheckTerm() {
        // Checked state comes from the tag, not from isSelected, so the tag must be changed
        // through setCheckTerm to stay in step.
        return TextUtils.equals(get(R.id.iv_check).getTag().toString(), "check");
    }

    /**
     * 设置协议是否勾选
     */
    public void setCheckTerm(boolean isCheckTerm){
        ImageView checkbox = get(R.id.iv_check);
        // The selected flag drives the checkbox image, and the tag mirrors it for isCheckTerm.
        checkbox.setSelected(isCheckTerm);
        checkbox.setTag(isCheckTerm ? "check" : "uncheck");
    }

    /**
     * 协议被点击的动画
     */
    public void startTermAnim() {
        Animation loadAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.term_checkbox);
        get(R.id.ll_register).startAnimation(loadAnimation);
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftKeyboard() {
        // The password field is passed in for hiding the soft keyboard.
        SystemUtils.hideSoftKeyboard(get(R.id.et_pwd), getActivity());
    }
}
