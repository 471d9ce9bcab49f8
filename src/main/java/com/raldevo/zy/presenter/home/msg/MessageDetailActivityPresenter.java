/*
 * Shows the detail of a single message or bulletin, chosen by the "messageId" and "type" extras
 * passed in through startThis. init reads both extras into fields and calls queryDetail.
 * queryDetail picks the message endpoint when type equals "message" and the bulletin endpoint
 * otherwise, then writes the title, time and content into the delegate. On failure the loading
 * view shows an error, and tapping it calls onReload, which repeats the query with the stored id.
 */
package com.raldevo.zy.presenter.home.msg;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.raldevo.zy.R;
import com.raldevo.zy.bean.base.BaseResponse;
import com.raldevo.zy.bean.base.Data;
import com.raldevo.zy.bean.notice.Bulletin;
import com.raldevo.zy.bean.notice.NoticeMessage;
import com.raldevo.zy.common.net.rx.RxHelper;
import com.raldevo.zy.common.net.subscriber.DefaultSubscriber;
import com.raldevo.zy.common.utils.ParamsUtils;
import com.raldevo.zy.iface.OnErrorClickReloadListener;
import com.raldevo.zy.presenter.base.ActivityPresenter;
import com.raldevo.zy.view.home.msg.MessageDetailDelegate;

/**
 * 公告详情
 */

public class MessageDetailActivityPresenter extends ActivityPresenter<MessageDetailDelegate> implements OnErrorClickReloadListener {

    /**
     * Any type other than "message", including null, is later routed to the bulletin endpoint.
     */
    public static void startThis(Activity activity, String messageId, String type) {
        Intent intent = new Intent(activity, MessageDetailActivityPresenter.class);
        intent.putExtra("messageId", messageId);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    protected Class<MessageDetailDelegate> getDelegateClass() {
        return MessageDetailDelegate.class;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // Tapping the error view calls onReload on this presenter.
        viewDelegate.getLoadingView().setClickReloadListener(this);
    }

    /**
     * Both fields are filled in init. queryDetail takes id as a parameter but reads type from the
     * field, so type must be set before it runs.
     */
    private String type;
    private String id;

    @Override
    public void onReload() {
        // Reload does nothing while the id is null or empty.
        if (!TextUtils.isEmpty(id)) {
            queryDetail(id);
        }
    }

    @Override
    protected int getTitleTextId() {
        return R.string.message_center_tip_4;
    }

    @Override
    protected void init() {
        super.init();
        if (getIntent() != null) {
            id = getIntent().getStringExtra("messageId");
            type = getIntent().getStringExtra("type");
            queryDetail(id);
        }
    }

    private void queryDetail(String id) {
        viewDelegate.getLoadingView().showByLoading();
        // TextUtils.equals handles null, so a missing type falls through to the bulletin branch.
        if (TextUtils.equals("message", type)) {
            addDisposable(apiService.getMessageInfo(ParamsUtils.transformMap("id", id))
                    .compose(RxHelper.scheduler())
                    .subscribeWith(new DefaultSubscriber<BaseResponse<Data<NoticeMessage>>>() {
                        @Override
                        public void onNext(BaseResponse<Data<NoticeMessage>> baseResponse) {
                            super.onNext(baseResponse);
                            if (baseResponse.isSuccess()) {
                                viewDelegate.getLoadingView().hide();
                                // Uses the info object when present and otherwise falls back to
                                // data. If both are null, the loading view is hidden and no
                                // content is set.
                                NoticeMessage bulletin = baseResponse.getData().getInfo();
                                if (bulletin == null) {
                                    bulletin = baseResponse.getData().getData();
                                }
                                if (bulletin != null) {
                                    // Message details use getTitle and getTimeFormat.
                                    viewDelegate.setNoticeTitle(bulletin.getTitle(), bulletin.getTimeFormat());
                                    viewDelegate.setNoticeContent(bulletin.getContent());
                                }
                            } else {
                                viewDelegate.getLoadingView().showByNetError();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            viewDelegate.getLoadingView().showByNetError();
                        }
                    })
            );
        } else {
            // Only the bulletin request sends page_name and set_read "1" along with the id.
            addDisposable(apiService.getBulletinInfo(ParamsUtils.transformMap("id", id, "page_name", "", "set_read", "1"))
                    .compose(RxHelper.scheduler())
                    .subscribeWith(new DefaultSubscriber<BaseResponse<Data<Bulletin>>>() {
                        @Override
                        public void onNext(BaseResponse<Data<Bulletin>> baseResponse) {
                            super.onNext(baseResponse);
                            if (baseResponse.isSuccess()) {
                                viewDelegate.getLoadingView().hide();
                                Bulletin bulletin = baseResponse.getData().getInfo();
                                if (bulletin == null) {
                                    bulletin = baseResponse.getData().getData();
                                }
                                if (bulletin != null) {
                                    // Bulletins use getName and getStartTimeFormat in place of the
                                    // title and time used for messages.
                                    viewDelegate.setNoticeTitle(bulletin.getName(), bulletin.getStartTimeFormat());
                                    viewDelegate.setNoticeContent(bulletin.getContent());
                                }
                            } else {
                                // A failed response and a thrown error both end on the same error
                                // view, so tapping it retries through onReload.
                                viewDelegate.getLoadingView().showByNetError();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            viewDelegate.getLoadingView().showByNetError();
                        }
                    })
            );
        }

    }
}
