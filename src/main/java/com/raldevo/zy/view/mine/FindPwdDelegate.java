/*
 * Reuses the registration form with a different layout. Its initWidget skips the parent setup and
 * only disables the get-code button. Its setEnterEnable targets tv_finish instead of the register
 * button.
 */
package com.raldevo.zy.view.mine;

import com.raldevo.zy.R;

public class FindPwdDelegate extends RegisterDelegate {
    @Override
    public void initWidget() {
        setGetMsgEnable(false);
    }

    @Override
    public void setEnterEnable(boolean enable) {
        get(R.id.tv_finish).setEnabled(enable);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_find_pwd;
    }


}
