/*
 * Form for entering a linked third-party account: one account input with a hint the caller
 * chooses, and a save button the caller enables or disables.
 */
package com.raldevo.zy.view.mine;

import android.widget.EditText;

import com.raldevo.zy.R;
import com.raldevo.zy.view.base.AppDelegate;

public class BindThirdAccountDelegate extends AppDelegate {
    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_bind_third_account;
    }

    public void setAccount(String account) {
        setViewText(R.id.et_account, account);
    }

    public String getAccount() {
        return getViewText(R.id.et_account);
    }

    /**
     * Enabled state comes only from outside; nothing here reacts to typing.
     */
    public void setEnterEnable(boolean enterEnable) {
        get(R.id.tv_save).setEnabled(enterEnable);
    }
    public void setHint(String hint) {
        EditText etAccount= get(R.id.et_account);
        etAccount.setHint(hint);
    }
}
