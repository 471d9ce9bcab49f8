/*
 * Nickname form with one text field and a save button. The owner fills and reads the name through
 * setNickName and getNickName and sets the button's enabled state through setEnterEnable.
 */
package com.raldevo.zy.view.mine;

import com.raldevo.zy.R;
import com.raldevo.zy.view.base.AppDelegate;

public class ChangeUserNickNameDelegate extends AppDelegate {

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_change_user_nickname;
    }

    public void setNickName(String nickName) {
        setViewText(R.id.et_name, nickName);
    }

    public String getNickName() {
        return getViewText(R.id.et_name);
    }

    public void setEnterEnable(boolean enterEnable) {
        get(R.id.tv_save).setEnabled(enterEnable);
    }
}
