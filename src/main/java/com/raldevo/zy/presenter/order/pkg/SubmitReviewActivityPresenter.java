/*
 * Drives an order review screen where the user picks a delivery mode and a tax flag, attaches up
 * to four photos from the gallery or camera, enters text and star scores, and submits. Picked
 * photos live in the shared data list ahead of a trailing add tile, while picCount tracks how many
 * slots remain, so the two must change together whenever photos are added or removed. With no
 * photos, submission goes to a form-field endpoint; otherwise the photos are compressed off the
 * main thread and sent as multipart parts with the same text fields. A successful reply opens the
 * success screen and closes this one with RESULT_OK.
 */
package com.raldevo.zy.presenter.order.pkg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.raldevo.zy.R;
import com.raldevo.zy.bean.base.BaseResponse;
import com.raldevo.zy.bean.mine.FeedbackItem;
import com.raldevo.zy.common.adapter.FeedbackItemAdapter;
import com.raldevo.zy.common.net.rx.RxHelper;
import com.raldevo.zy.common.net.subscriber.ProgressDialogSubscriber;
import com.raldevo.zy.common.utils.FileUtils;
import com.raldevo.zy.common.utils.ParamsUtils;
import com.raldevo.zy.presenter.base.ActivityPresenter;
import com.raldevo.zy.view.order.pkg.SubmitReviewDelegate;
import com.raldevo.zy.view.widget.dialog.SelectPictureDialog;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.lxj.xpopup.XPopup;
import com.zhihu.matisse.Matisse;

import id.zelory.compressor.Compressor;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 提交评价
 */
public class SubmitReviewActivityPresenter extends ActivityPresenter<SubmitReviewDelegate> implements OnItemClickListener, OnItemChildClickListener, SelectPictureDialog.OnPermissionErrorListener {

    /**
     * Request codes the picture dialog uses to start gallery selection and camera capture;
     * onActivityResult tells the two kinds of result apart by them.
     */
    private final int REQ_CODE_FOR_SELECT_PHOTO = 99;
    private final int REQ_CODE_FOR_TAKE_PHOTO = 98;

    /**
     * Order number read from the launching intent in init, sent with every submission and passed
     * on to the success screen.
     */
    private String orderSn;

    private FeedbackItemAdapter feedbackItemAdapter;

    private SelectPictureDialog selectPictureDialog;

    /**
     * Camera output path, set each time the dialog asks for it and read back when a result arrives
     * with REQ_CODE_FOR_TAKE_PHOTO.
     */
    private String takePhotoPath;

    /**
     * Adapter items: photo tiles first, in the order picked, then one add tile while picCount is
     * above zero; with four photos the add tile is dropped, leaving four items.
     */
    private final List<MultiItemEntity> data = new ArrayList<>();

    /**
     * Remaining photo slots, from 4 down to 0; it caps how many images the picker may return and
     * decides when the add tile is removed or restored.
     */
    private int picCount = 4;

    /**
     * 1 means home delivery (tv_visit) and 0 means self pickup (tv_self); it picks the
     * mode_delivery value sent on submit.
     */
    private int shipType = 1; //运输方式

    /**
     * Set by the tax choice buttons; true sends the taxed value for mode_tax, and false sends the
     * exempt one.
     */
    private boolean hasFee;

    @Override
    protected Class<SubmitReviewDelegate> getDelegateClass() {
        return SubmitReviewDelegate.class;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // Both buttons of each choice pair, plus the submit button, are routed to onNoDoubleClick.
        viewDelegate.setOnClickListener(this, R.id.tv_self, R.id.tv_visit, R.id.tv_no, R.id.tv_yes, R.id.tv_submit);
    }

    @Override
    protected void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);
        switch (v.getId()) {
            case R.id.tv_self:
            case R.id.tv_visit:
                // The view receives true for self pickup, so with the default shipType of 1 the
                // screen starts with home delivery selected.
                shipType = v.getId() == R.id.tv_self ? 0 : 1;
                viewDelegate.setShipType(shipType != 1);
                break;
            case R.id.tv_no:
            case R.id.tv_yes:
                // tv_yes selects taxed and tv_no exempt; the default false means exempt until the
                // user picks.
                hasFee = (v.getId() == R.id.tv_yes);
                viewDelegate.setHasFee(hasFee);
                break;
            case R.id.tv_submit:
                submit();
                break;
        }
    }

    @Override
    protected void init() {
        super.init();
        orderSn = getIntent().getStringExtra("order_sn");

        // Push the default selections to the view so it matches the fields before any click.
        viewDelegate.setShipType(shipType != 1);
        viewDelegate.setHasFee(hasFee);

        // The list starts with only the add tile, which is why submit treats a size of one as
        // having no photos.
        data.add(new FeedbackItem(FeedbackItemAdapter.TYPE_ADD));
        feedbackItemAdapter = new FeedbackItemAdapter(data);
        feedbackItemAdapter.setOnItemClickListener(this);
        feedbackItemAdapter.setOnItemChildClickListener(this);
        viewDelegate.setAdapter(feedbackItemAdapter);
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Only the add tile opens the picture dialog; taps on photo tiles do nothing here.
        if (feedbackItemAdapter.getItem(position).getItemType() == FeedbackItemAdapter.TYPE_ADD) {
            startSelect();
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (feedbackItemAdapter.getItem(position).getItemType() == FeedbackItemAdapter.TYPE_CONTENT) {
            feedbackItemAdapter.removeAt(position);
            // picCount 0 means showPic removed the add tile, so it is appended again after the
            // deletion. For example, with four photos, deleting one leaves three photos plus the
            // add tile, and picCount becomes 1.
            if (picCount == 0) {
                data.add(new FeedbackItem(FeedbackItemAdapter.TYPE_ADD));
            }
            picCount++;
            // Capping at 4 keeps the slot count within the limit the picker is given.
            picCount = Math.min(4, picCount);
            feedbackItemAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQ_CODE_FOR_SELECT_PHOTO) {
            // Here data is the result intent, which shadows the item list; a null intent or an
            // empty path list leaves everything unchanged.
            if (data != null) {
                List<String> urls = Matisse.obtainPathResult(data);
                if (urls == null || urls.size() == 0) {
                    return;
                }
                // Take the picked count from the remaining slots, clamped at 0. With 2 slots left
                // and 2 picks, picCount becomes 0 and showPic drops the add tile.
                picCount -= urls.size();
                picCount = Math.max(0, picCount);
                showPic(urls);
            }
        } else if (requestCode == REQ_CODE_FOR_TAKE_PHOTO) {
            // Only a successful capture adds the photo at takePhotoPath, using one slot; any other
            // result shows a failure toast.
            if (resultCode == Activity.RESULT_OK) {
                List<String> urls = new ArrayList<>();
                urls.add(takePhotoPath);
                picCount -= urls.size();
                picCount = Math.max(0, picCount);
                showPic(urls);
            } else {
                viewDelegate.toast(R.string.select_photo_fail);
            }
        }
    }


    @Override
    public void onNoPermission(int action, String permission) {
        // Requests the permission the dialog lacked, and once every requested permission is
        // granted, replays the same dialog action; a denial does nothing.
        XXPermissions.with(this)
                .permission(permission)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            if (selectPictureDialog != null) {
                                selectPictureDialog.autoByAction(action);
                            }
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {

                    }
                });
    }

    /**
     * 选择图片
     */
    private void startSelect() {
        // Builds a fresh picture dialog on each call, limited to picCount images, and keeps it in
        // selectPictureDialog so onNoPermission can retry its action.
        new XPopup.Builder(this)
                .moveUpToKeyboard(false)
                .enableDrag(true)
                .isDestroyOnDismiss(true)
                .asCustom(selectPictureDialog = new SelectPictureDialog(this) {
                    @Override
                    public Activity getActivity() {
                        return SubmitReviewActivityPresenter.this;
                    }

                    @Override
                    public String getTakPhotoFilePath() {
                        // A timestamped file in the image cache gives each capture its own path,
                        // and storing it lets onActivityResult find the photo.
                        takePhotoPath = FileUtils.getImageCachePath() + System.currentTimeMillis() + "_take.jpg";
                        return takePhotoPath;
                    }

                    @Override
                    public Fragment getFragment() {
                        return null;
                    }

                    @Override
                    public int getReqCodeBySelect() {
                        return REQ_CODE_FOR_SELECT_PHOTO;
                    }

                    @Override
                    public int getReqCodeByTake() {
                        return REQ_CODE_FOR_TAKE_PHOTO;
                    }
                }.setMaxCount(picCount).setPermissionErrorListener(this))
                .show();
    }

    private void showPic(List<String> urls) {
        // Reversing and then inserting each path at index 0 puts the new photos at the front in
        // their picked order, ahead of older ones. For example, [a, add] plus [b, c] gives [b, c,
        // a, add]. The reverse changes the caller's list.
        Collections.reverse(urls);
        for (String url : urls) {
            FeedbackItem feedbackItem = new FeedbackItem(FeedbackItemAdapter.TYPE_CONTENT);
            feedbackItem.setUrl(url);
            data.add(0, feedbackItem);
        }
        // With four photos followed by the add tile, index 4 is that tile, and it is removed once
        // no slots remain.
        if (picCount == 0) {
            data.remove(4);
        }
        feedbackItemAdapter.notifyDataSetChanged();
    }

    private void submit() {
        // Empty review text stops submission with a prompt before any request is made.
        String content = viewDelegate.getInputText();
        if (TextUtils.isEmpty(content)) {
            viewDelegate.toast(R.string.order_tips_130);
            return;
        }

        // Star scores from the three rating rows: index 0 goes to buger_comment, index 1 to
        // warehouse_comment and index 2 to delivery_comment, while check, shipping and order
        // scores are always sent as 5.
        int f1 = viewDelegate.getFraction(0); //买手
        int f2 = viewDelegate.getFraction(1); //仓库
        int f3 = viewDelegate.getFraction(2); //物流

        // A single item can only be the add tile, so no photos are attached and the form-field
        // endpoint is used.
        if (data.size() == 1) {
            addDisposable(apiService.evaluateOrderNoPic(ParamsUtils.transformMap(
                    "order_sn", orderSn,
                    "user_comment", content,
                    "buger_comment", f1 + "",
                    "delivery_comment", f3 + "",
                    "check_comment", "5",
                    "shipping_comment", "5",
                    "warehouse_comment", f2 + "",
                    "order_comment", "5",
                    "mode_delivery", shipType == 1 ? "送货上门" : "自提",
                    "mode_notify", "都没有",
                    "mode_tax", hasFee ? "已征税" : "免税"
            )).compose(RxHelper.scheduler()).subscribeWith(new ProgressDialogSubscriber<BaseResponse>(this) {
                @Override
                public void onNext(BaseResponse baseResponse) {
                    super.onNext(baseResponse);
                    // On success the success screen opens with the same order number, and this
                    // screen returns RESULT_OK to its caller and finishes; a failed reply shows
                    // the server's message instead.
                    if (baseResponse.isSuccess()) {
                        Intent intent = new Intent(SubmitReviewActivityPresenter.this, SubmitReviewSucceedActivityPresenter.class);
                        intent.putExtra("order_sn", orderSn);
                        startActivity(intent);
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        viewDelegate.toast(baseResponse.getText());
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Request errors show a generic failure toast after the base subscriber's own
                    // handling.
                    super.onError(e);
                    viewDelegate.toast(R.string.request_fail);
                }
            }));
        } else {
            // Compression and file reads run on an IO thread. Each photo tile whose file still
            // exists is recompressed to JPEG at quality 75 and added as an image_files[] part
            // named by the current time; missing files are skipped.
            addDisposable(Flowable.fromCallable(() -> {
                MultipartBody.Builder builder = new MultipartBody.Builder();
                builder.setType(MultipartBody.FORM);
                for (int i = 0; i < data.size(); i++) {
                    MultiItemEntity multiItemEntity = data.get(i);
                    if (multiItemEntity.getItemType() == FeedbackItemAdapter.TYPE_CONTENT) {
                        FeedbackItem feedbackItem = (FeedbackItem) multiItemEntity;
                        File file = new File(feedbackItem.getUrl());
                        if (file.exists()) {
                            File compressToFile = new Compressor(this)
                                    .setQuality(75)
                                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                                    .compressToFile(file);
                            builder.addFormDataPart("image_files[]", System.currentTimeMillis() + ".jpg", RequestBody.create(MediaType.parse("image/jpeg"), compressToFile));
                        }
                    }
                }
                // Only the parts are passed on; the text fields are added separately, as a map, in
                // the next step.
                return builder.build().parts();
            }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).flatMap(parts -> {
                // Same fields and values as the no-photo request, each wrapped as a text/plain
                // body for the multipart call.
                Map<String, RequestBody> params = new ArrayMap<>();
                params.put("order_sn", convertToRequestBody(orderSn));
                params.put("user_comment", convertToRequestBody(content));
                params.put("buger_comment", convertToRequestBody(f1 + ""));
                params.put("delivery_comment", convertToRequestBody(f3 + ""));
                params.put("check_comment", convertToRequestBody("5"));
                params.put("shipping_comment", convertToRequestBody("5"));
                params.put("warehouse_comment", convertToRequestBody(f2 + ""));
                params.put("order_comment", convertToRequestBody("5"));
                params.put("mode_delivery", convertToRequestBody(shipType == 1 ? "送货上门" : "自提"));
                params.put("mode_notify", convertToRequestBody("都没有"));
                params.put("mode_tax", convertToRequestBody(hasFee ? "已征税" : "免税"));
                return apiService.evaluateOrder(params, parts);
            }).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new ProgressDialogSubscriber<BaseResponse>(this) {
                @Override
                public void onNext(BaseResponse baseResponse) {
                    super.onNext(baseResponse);
                    // Same outcome handling as the no-photo path.
                    if (baseResponse.isSuccess()) {
                        Intent intent = new Intent(SubmitReviewActivityPresenter.this, SubmitReviewSucceedActivityPresenter.class);
                        intent.putExtra("order_sn", orderSn);
                        startActivity(intent);
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        viewDelegate.toast(baseResponse.getText());
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    viewDelegate.toast(R.string.request_fail);
                }
            }));
        }
    }

    /**
     * Wraps a single form value as a text/plain part body for evaluateOrder.
     */
    private RequestBody convertToRequestBody(String param) {
        return RequestBody.create(MediaType.parse("text/plain"), param);
    }

    @Override
    protected boolean isShowKeyboard() {
        return true;
    }

    @Override
    protected int getTitleTextId() {
        return R.string.order_tips_129;
    }


}
