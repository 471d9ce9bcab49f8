/*
 * Receives WeChat SDK callbacks: init passes the launching intent to the shared API object with
 * this activity as handler. A login response is sent on the event bus as a WechatAuth with its
 * code, state and url, other responses go to shareCodeToMsg, and the activity then finishes.
 */
package com.raldevo.zy.wxapi;

import com.raldevo.zy.application.AppContext;
import com.raldevo.zy.bean.event.WechatAuth;
import com.raldevo.zy.common.utils.EventBusUtils;
import com.raldevo.zy.presenter.base.ActivityPresenter;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends ActivityPresenter<WXEntryDelegate> implements IWXAPIEventHandler {
    @Override
    protected Class<WXEntryDelegate> getDelegateClass() {
        return WXEntryDelegate.class;
    }

    @Override
    protected void init() {
        super.init();
        AppContext.getWxApi().handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // An activity that is already finishing posts nothing and skips the second finish call.
        if (this.isFinishing()) {
            return;
        }
        if (resp != null) {
            // Only auth responses carry a code, state and url, so only they produce an event.
            if (resp instanceof SendAuth.Resp) {
                SendAuth.Resp sendResp = (SendAuth.Resp) resp;
                loginCodeToMsg(sendResp.errCode);
                EventBusUtils.post(new WechatAuth(sendResp.code, sendResp.state, sendResp.url));
            } else {
                shareCodeToMsg(resp.errCode);
            }
        }
        finish();
    }

    private void loginCodeToMsg(int code) {
    }

    private void shareCodeToMsg(int code) {
    }
}
