/*
 * Lets the user edit the note of one shipment and save it to the server. startThis passes the item
 * number, shipment number and current note as extras. init reads them back, fills the view and
 * records the starting input so that leaving can detect unsaved changes. Submitting sends the
 * input and, on success, finishes with RESULT_OK for the caller's requestCode. Leaving with a
 * changed input asks first through a dialog.
 */
package com.raldevo.zy.presenter.order;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.raldevo.zy.R;
import com.raldevo.zy.bean.base.BaseResponse;
import com.raldevo.zy.common.net.rx.RxHelper;
import com.raldevo.zy.common.net.subscriber.ProgressDialogSubscriber;
import com.raldevo.zy.common.utils.ParamsUtils;
import com.raldevo.zy.presenter.base.ActivityPresenter;
import com.raldevo.zy.view.order.EditOrderDelegate;
import com.raldevo.zy.view.widget.dialog.CustomDialog;

/**
 * Description: 编辑订单
 */
public class EditOrderActivityPresenter extends ActivityPresenter<EditOrderDelegate> {
    /**
     * itemSn and shipSn come from the launching intent and identify the record in the save
     * request.
     */
    private String itemSn;
    private String shipSn;
    private String node;
    /**
     * The input's text as it stood at the end of init; onHomeAsUpClick compares against it to
     * detect changes.
     */
    private String editText;

    /**
     * The extra keys must match those read in init; Fragment.startActivityForResult delivers the
     * result to the fragment's own onActivityResult.
     */
    public static void startThis(Fragment fragment, String itemSn, String shipSn, String node, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), EditOrderActivityPresenter.class);
        intent.putExtra("itemSn", itemSn);
        intent.putExtra("shipSn", shipSn);
        intent.putExtra("node", node);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Puts the same three extras as the Fragment overload, but the result comes back to the
     * activity's onActivityResult.
     */
    public static void startThis(Activity activity, String itemSn, String shipSn, String node, int requestCode) {
        Intent intent = new Intent(activity, EditOrderActivityPresenter.class);
        intent.putExtra("itemSn", itemSn);
        intent.putExtra("shipSn", shipSn);
        intent.putExtra("node", node);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected Class<EditOrderDelegate> getDelegateClass() {
        return EditOrderDelegate.class;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        viewDelegate.setOnClickListener(view -> submit(), R.id.tv_submit);
    }

    @Override
    protected void init() {
        super.init();
        if (getIntent() != null) {
            itemSn = getIntent().getStringExtra("itemSn");
            shipSn = getIntent().getStringExtra("shipSn");
            node = getIntent().getStringExtra("node");
            // The order_tips_8 format string is filled with shipSn.
            viewDelegate.setSn(String.format(getString(R.string.order_tips_8), shipSn));
            viewDelegate.setRemark(node);
        }
        // Read after setRemark so a prefilled note counts as unchanged; this runs even when there
        // is no intent.
        editText = viewDelegate.getInput();
    }

    @Override
    protected int getTitleTextId() {
        return R.string.order_tips_25;
    }

    @Override
    protected void onHomeAsUpClick() {
        // TextUtils.equals treats two nulls as equal, so an unchanged or still-null input closes
        // the page directly.
        if (TextUtils.equals(editText, viewDelegate.getInput())) {
            finish();
        } else {
            showReturnDialog();
        }
    }

    /**
     * 网络请求
     */
    private void submit() {
        // Request keys are item_sn, ship_sn and note; the note is the input at click time, not the
        // node extra.
        addDisposable(apiService.saveInfoByOrder(ParamsUtils.transformMap("item_sn", itemSn, "ship_sn", shipSn, "note", viewDelegate.getInput()))
                .compose(RxHelper.scheduler())
                .subscribeWith(new ProgressDialogSubscriber<BaseResponse>(this) {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        super.onNext(baseResponse);
                        if (baseResponse.isSuccess()) {
                            viewDelegate.toast(R.string.order_tips_26);
                            // Set before finish so the launcher receives RESULT_OK; a failed
                            // response instead toasts the server's text and keeps the page open.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            viewDelegate.toast(baseResponse.getText());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Network or parse failures only toast, and the input is kept for another
                        // try.
                        viewDelegate.toast(R.string.request_fail);
                    }
                }));
    }

    /**
     * 显示返回提示框
     */
    private void showReturnDialog() {
        new CustomDialog(this).setContent(getString(R.string.mine_tips_59))
                .setPositive(getString(R.string.mine_tips_66))
                .setNegative(getString(R.string.ship_tips_4))
                .setOnBtnClickListener(new CustomDialog.OnBtnClickListener() {
                    // onCancel finishes without setting a result, discarding the edit; onEnter
                    // makes no call, so the activity is not finished.
                    @Override
                    public void onCancel(CustomDialog dialog) {
                        finish();
                    }

                    @Override
                    public void onEnter(CustomDialog dialog) {

                    }
                }).show();
    }
}
