/*
 * Receives WeChat payment callbacks and sends each pay-type result on the event bus as a
 * PaySucceed, tagged with the static page value, then finishes. onNewIntent hands a reused
 * instance's new intent to the API too, so a result delivered to a running instance is still
 * handled.
 */
package com.raldevo.zy.wxapi;

import android.content.Intent;

import com.raldevo.zy.application.AppContext;
import com.raldevo.zy.bean.event.PaySucceed;
import com.raldevo.zy.common.utils.EventBusUtils;
import com.raldevo.zy.presenter.base.ActivityPresenter;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends ActivityPresenter<WXEntryDelegate> implements IWXAPIEventHandler {
    /**
     * Static and shared by every instance; its value at the moment the response arrives is what
     * gets posted.
     */
    public static String page = "";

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
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the result being handled.
        setIntent(intent);
        AppContext.getWxApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // 5: WeChat pay response
        if (resp.getType() == 5) {
            // errCode 0 posts PaySucceed(1, 1, page), -1 and -2 are passed through as-is, and any
            // other code posts nothing.
            if(resp.errCode == 0){
                EventBusUtils.post(new PaySucceed(1, 1, page));
            }else if(resp.errCode == -1) {
                EventBusUtils.post(new PaySucceed(-1, 1, page));
            }else if(resp.errCode == -2) {
                EventBusUtils.post(new PaySucceed(-2, 1, page));
            }
        }
        finish();
    }
}
