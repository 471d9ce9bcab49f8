/*
 * Email binding form that reads and writes the email field and lets the caller enable the save
 * button. Nothing here watches the input, so the caller has to update the button itself.
 */
package com.raldevo.zy.view.mine;

import com.raldevo.zy.R;
import com.raldevo.zy.view.base.AppDelegate;

public class BindUserEmailDelegate extends AppDelegate {
    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_bind_user_email;
    }

    public void setEmail(String email) {
        setViewText(R.id.et_email, email);
    }

    public String getEmail() {
        return getViewText(R.id.et_email);
    }

    public void setEnterEnable(boolean enterEnable) {
        get(R.id.tv_save).setEnabled(enterEnable);
    }
}
