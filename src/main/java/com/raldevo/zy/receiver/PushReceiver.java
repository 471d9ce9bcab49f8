/*
 * Turns JPush callbacks into app actions. Custom messages and the registration ID are re-broadcast
 * inside this app's own package under one shared action string. A tapped notification has its JSON
 * extras parsed into NoticeExtras and is routed to a screen. The route depends on two pieces of
 * shared state read at tap time: MainActivityPresenter.isLive and UserUtils.isLogin(). Tag, alias
 * and mobile-number results go to the TagAliasOperatorHelper singleton before the base class runs,
 * and the remaining callbacks only log.
 */
package com.raldevo.zy.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.google.gson.Gson;
import com.raldevo.zy.bean.notice.NoticeExtras;
import com.raldevo.zy.common.utils.TagAliasOperatorHelper;
import com.raldevo.zy.db.helper.UserUtils;
import com.raldevo.zy.presenter.home.MainActivityPresenter;
import com.raldevo.zy.presenter.mine.AdvisoryMessageActivityPresenter;
import com.raldevo.zy.presenter.mine.balance.WithdrawHistoryActivityPresenter;
import com.raldevo.zy.presenter.order.OrderActivityPresenter;
import com.raldevo.zy.presenter.other.LaunchActivity;

public class PushReceiver extends JPushMessageReceiver {

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        Log.e("RaldeVo.tag", "[onMessage] " + customMessage);
        // onRegister broadcasts under the same action, so listeners tell the two apart by the
        // extra key: "msg" here, "rid" there.
        Intent msgIntent = new Intent("com.jiguang.demo.message");
        msgIntent.putExtra("msg", customMessage.message);
        // setPackage limits delivery to receivers inside this app.
        msgIntent.setPackage(context.getPackageName());
        context.sendBroadcast(msgIntent);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        Log.e("RaldeVo.tag", "[onNotifyMessageOpened] " + notificationMessage);
        try {
            String extra = notificationMessage.notificationExtras;
            // Gson maps the notification's extras JSON onto NoticeExtras; a malformed payload
            // throws here and is caught at the end of the method.
            NoticeExtras noticeExtras = new Gson().fromJson(extra, NoticeExtras.class);
            // If the main screen is alive, the target screen is opened directly; otherwise the app
            // restarts at LaunchActivity, which is handed the parsed extras.
            if (MainActivityPresenter.isLive) {
                String code = noticeExtras.getCode();
                // When the main screen is alive, a logged-out user gets nothing opened; a code
                // matching none of the branches also opens nothing.
                if (UserUtils.isLogin()) {
                    // TextUtils.equals accepts a null code, which simply matches no branch.
                    if (TextUtils.equals(code, "withdraw")) {
                        // 跳转到提现记录
                        context.startActivity(createIntent(context, WithdrawHistoryActivityPresenter.class));
                    } else if (TextUtils.equals(code, "order_transfer")) {
                        // An order_transfer notice with no order number opens nothing.
                        if (!TextUtils.isEmpty(noticeExtras.getOrderSn())) {
                            Intent intent = new Intent(context, OrderActivityPresenter.class);
                            intent.putExtra("order_sn", noticeExtras.getOrderSn());
                            // order_transfer and order_package both pass the order number under
                            // "order_sn" and differ only in which boolean flag is set:
                            // "transfer_order" here, "pkg_order" below.
                            intent.putExtra("transfer_order", true);
                            // NEW_TASK is required because the receiver's context is not an
                            // Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }

                    } else if (TextUtils.equals(code, "warehouse")) {
                        // 跳转到仓库列表
                        Intent intent = new Intent(context, OrderActivityPresenter.class);
                        // Opens the order screen with only an "index" extra of 2, without an order
                        // number.
                        intent.putExtra("index", 2);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else if (TextUtils.equals(code, "feedback")) {
                        // 跳转到意见反馈
                        Intent intent = new Intent(context, AdvisoryMessageActivityPresenter.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else if (TextUtils.equals(code, "order_package")) {
                        // 跳转到转寄包裹列表
                        if (!TextUtils.isEmpty(noticeExtras.getOrderSn())) {
                            Intent intent = new Intent(context, OrderActivityPresenter.class);
                            intent.putExtra("order_sn", noticeExtras.getOrderSn());
                            intent.putExtra("pkg_order", true);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    }
                }
            } else {
                Intent intent = new Intent(context, LaunchActivity.class);
                // CLEAR_TASK together with NEW_TASK clears any existing task, so LaunchActivity
                // becomes the root of a fresh one.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("notice_data", noticeExtras);
                context.startActivity(intent);
            }
        } catch (Throwable throwable) {
            // Any failure, such as unparsable extras or a null NoticeExtras, is only printed, and
            // the tap then opens nothing.
            throwable.printStackTrace();
        }
    }

    /**
     * Builds an explicit intent with NEW_TASK. Only the withdraw branch uses it; the other
     * branches build their intents inline because they add extras.
     */
    private Intent createIntent(Context context, Class target) {
        Intent intent = new Intent(context, target);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        Log.e("RaldeVo.tag", "[onMultiActionClicked] 用户点击了通知栏按钮");
        // The action extra key is read exactly as the library writes it.
        String nActionExtra = intent.getExtras().getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");
        //开发者根据不同 Action 携带的 extra 字段来分配不同的动作。
        if (nActionExtra == null) {
            Log.d("RaldeVo.tag", "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null");
            return;
        }
        // Each known button extra, and any unknown one, only logs; no screen is opened.
        if (nActionExtra.equals("my_extra1")) {
            Log.e("RaldeVo.tag", "[onMultiActionClicked] 用户点击通知栏按钮一");
        } else if (nActionExtra.equals("my_extra2")) {
            Log.e("RaldeVo.tag", "[onMultiActionClicked] 用户点击通知栏按钮二");
        } else if (nActionExtra.equals("my_extra3")) {
            Log.e("RaldeVo.tag", "[onMultiActionClicked] 用户点击通知栏按钮三");
        } else {
            Log.e("RaldeVo.tag", "[onMultiActionClicked] 用户点击通知栏按钮未定义");
        }
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        // Arrivals are only logged; any work on a notification happens when it is tapped.
        Log.e("RaldeVo.tag", "[onNotifyMessageArrived] " + notificationMessage);
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
        Log.e("RaldeVo.tag", "[onNotifyMessageDismiss] " + notificationMessage);
    }

    @Override
    public void onRegister(Context context, String s) {
        // The registration ID is broadcast under the "rid" extra using the same in-app action as
        // custom messages.
        Log.e("RaldeVo.tag", "[onRegister] " + s);
        Intent msgIntent = new Intent("com.jiguang.demo.message");
        msgIntent.putExtra("rid", s);
        msgIntent.setPackage(context.getPackageName());
        context.sendBroadcast(msgIntent);
    }

    @Override
    public void onConnected(Context context, boolean b) {
        Log.e("RaldeVo.tag", "[onConnected] " + b);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        Log.e("RaldeVo.tag", "[onCommandResult] " + cmdMessage);
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        // The helper is notified first, then the base implementation runs; the other
        // operator-result callbacks below keep the same order.
        TagAliasOperatorHelper.getInstance().onTagOperatorResult(context, jPushMessage);
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasOperatorHelper.getInstance().onCheckTagOperatorResult(context, jPushMessage);
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasOperatorHelper.getInstance().onAliasOperatorResult(context, jPushMessage);
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasOperatorHelper.getInstance().onMobileNumberOperatorResult(context, jPushMessage);
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    @Override
    public void onNotificationSettingsCheck(Context context, boolean b, int i) {
        // Here super runs before the log, unlike the operator-result callbacks, which call super
        // last.
        super.onNotificationSettingsCheck(context, b, i);
        Log.e("RaldeVo.tag", "[onNotificationSettingsCheck] isOn:" + b + ",source:" + i);
    }
}
