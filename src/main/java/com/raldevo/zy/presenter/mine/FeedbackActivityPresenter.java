/*
 * Feedback screen where the user writes text, optionally attaches up to four pictures from the
 * gallery or the camera, and submits. One list backs the picture grid adapter: picture tiles sit
 * in front of an add tile, and picCount tracks the free slots, so every add or remove changes both
 * together. Tapping the add tile opens a picture dialog; its results come back through
 * onActivityResult and showPic inserts them. Submission sends a plain request when only the add
 * tile is present; otherwise it compresses each picture on an IO thread and uploads them as
 * multipart parts.
 */
package com.raldevo.zy.presenter.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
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
import com.raldevo.zy.view.mine.FeedbackDelegate;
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

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class FeedbackActivityPresenter extends ActivityPresenter<FeedbackDelegate> implements OnItemClickListener, OnItemChildClickListener, SelectPictureDialog.OnPermissionErrorListener {

    /**
     * Request codes handed to the picture dialog and matched in onActivityResult to tell gallery
     * results from camera results.
     */
    private final int REQ_CODE_FOR_SELECT_PHOTO = 97;
    private final int REQ_CODE_FOR_TAKE_PHOTO = 96;
    /**
     * The adapter uses this same list, so code here changes it directly and then calls
     * notifyDataSetChanged instead of using adapter insert methods.
     */
    private final List<MultiItemEntity> data = new ArrayList<>();
    private FeedbackItemAdapter feedbackItemAdapter;
    private SelectPictureDialog selectPictureDialog;
    /**
     * Free picture slots out of four. It is passed to the dialog as the maximum selection count,
     * and it decides whether the add tile is in the list: the tile is absent once this reaches
     * zero.
     */
    private int picCount = 4;
    /**
     * Set each time the dialog asks for a camera output path, and read back when the camera result
     * arrives.
     */
    private String takePhotoPath;

    @Override
    protected Class<FeedbackDelegate> getDelegateClass() {
        return FeedbackDelegate.class;
    }

    @Override
    protected void init() {
        super.init();

        // The grid starts with only the add tile, which submit relies on: a list of size one means
        // no pictures.
        data.add(new FeedbackItem(FeedbackItemAdapter.TYPE_ADD));

        feedbackItemAdapter = new FeedbackItemAdapter(data);
        feedbackItemAdapter.setOnItemClickListener(this);
        feedbackItemAdapter.setOnItemChildClickListener(this);

        viewDelegate.setAdapter(feedbackItemAdapter);
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();

        viewDelegate.setOnClickListener(view -> submit(), R.id.tv_submit);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CODE_FOR_SELECT_PHOTO) {
            if (data != null) {
                // Paths chosen in the gallery picker; a missing or empty list leaves the slots
                // untouched.
                List<String> pathList = Matisse.obtainPathResult(data);
                if (pathList != null && pathList.size() != 0) {
                    // The slot count is reduced before showPic because showPic reads it to decide
                    // whether to drop the add tile; the clamp keeps it from going negative.
                    picCount -= pathList.size();
                    picCount = Math.max(0, picCount);
                    showPic(pathList);
                }
            }
        } else if (requestCode == REQ_CODE_FOR_TAKE_PHOTO) {
            if (resultCode == RESULT_OK) {
                List<String> pathList = new ArrayList<>();
                // The camera writes to the path chosen earlier in getTakPhotoFilePath, so that
                // stored path is the only picture to add.
                pathList.add(takePhotoPath);

                picCount -= pathList.size();
                picCount = Math.max(0, picCount);
                showPic(pathList);
            } else {
                viewDelegate.toast(R.string.select_photo_fail);
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Only the add tile opens the picker; tapping a picture tile does nothing.
        int type = feedbackItemAdapter.getItem(position).getItemType();
        if (type == FeedbackItemAdapter.TYPE_ADD) {
            startSelect();
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // A child click on a picture tile removes that picture.
        int type = feedbackItemAdapter.getItem(position).getItemType();
        if (type == FeedbackItemAdapter.TYPE_CONTENT) {
            feedbackItemAdapter.removeAt(position);

            // A zero count means the add tile was dropped when the grid filled, so it is appended
            // again at the end before the slot is freed. Example: deleting one of four pictures
            // leaves three pictures plus the add tile, and picCount becomes 1.
            if (picCount == 0) {
                data.add(new FeedbackItem(FeedbackItemAdapter.TYPE_ADD));
            }

            picCount++;
            // Capped at four so the count never goes above the grid size.
            picCount = Math.min(4, picCount);

            feedbackItemAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onNoPermission(int action, String permission) {
        // Called when the dialog lacks a permission for an action. It requests that permission
        // and, once all of it is granted, repeats the same action on the open dialog; a denial
        // does nothing.
        XXPermissions.with(this)
                .permission(permission)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        if (allGranted) {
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

    private void startSelect() {
        // Builds a new dialog each time and keeps it in selectPictureDialog so a later permission
        // grant can resume its action; the current free slot count is passed as its maximum.
        new XPopup.Builder(this)
                .moveUpToKeyboard(false)
                .enableDrag(true)
                .isDestroyOnDismiss(true)
                .asCustom(selectPictureDialog = new SelectPictureDialog(this) {

                    @Override
                    public Activity getActivity() {
                        return FeedbackActivityPresenter.this;
                    }

                    @Override
                    public Fragment getFragment() {
                        return null;
                    }

                    @Override
                    public String getTakPhotoFilePath() {
                        // A timestamped name in the image cache gives each camera shot its own
                        // file.
                        takePhotoPath = FileUtils.getImageCachePath() + System.currentTimeMillis() + "_take.jpg";
                        return takePhotoPath;
                    }

                    @Override
                    public int getReqCodeBySelect() {
                        return REQ_CODE_FOR_SELECT_PHOTO;
                    }

                    @Override
                    public int getReqCodeByTake() {
                        return REQ_CODE_FOR_TAKE_PHOTO;
                    }
                }
                        .setPermissionErrorListener(this)
                        .setMaxCount(picCount))
                .show();
    }

    private void showPic(List<String> pathList) {
        // Each path is inserted at index 0, so reversing first keeps the selection order. Example:
        // [a, b] becomes [b, a]; inserting b and then a gives [a, b, add].
        Collections.reverse(pathList);
        for (String path : pathList) {
            FeedbackItem item = new FeedbackItem(FeedbackItemAdapter.TYPE_CONTENT);
            item.setUrl(path);
            data.add(0, item);
        }

        // With all four slots filled the list is four pictures followed by the add tile, so index
        // 4 is the add tile and it is removed.
        if (picCount == 0) {
            data.remove(4);
        }

        feedbackItemAdapter.notifyDataSetChanged();
    }

    private void submit() {
        String content = viewDelegate.getInputText();
        String contact = viewDelegate.getContactText();

        if (TextUtils.isEmpty(content)) {
            viewDelegate.toast(R.string.mine_tips_32);
            return;
        }

        // Size one means only the add tile is present, so no pictures are attached.
        if (data.size() == 1) {
            addDisposable(apiService.addAdviceByNoPic(ParamsUtils.transformMap("content", content, "contact", contact))
                    .compose(RxHelper.scheduler())
                    .subscribeWith(new ProgressDialogSubscriber<BaseResponse>(this) {
                        @Override
                        public void onNext(BaseResponse baseResponse) {
                            super.onNext(baseResponse);
                            if (baseResponse.isSuccess()) {
                                viewDelegate.toast(R.string.mine_tips_33);
                                finish();
                            } else {
                                viewDelegate.toast(baseResponse.getText());
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            viewDelegate.toast(R.string.request_fail);
                        }
                    }));
        } else {
            // Building the parts compresses images and reads files, so it runs as a callable on an
            // IO thread before the upload request is chained on.
            addDisposable(Flowable.fromCallable(() -> {
                MultipartBody.Builder builder = new MultipartBody.Builder();
                builder.setType(MultipartBody.FORM);

                for (int i = 0; i < data.size(); i++) {
                    MultiItemEntity entity = data.get(i);
                    // Only picture tiles are uploaded. The add tile is skipped, and a picture
                    // whose file no longer exists is left out without notice.
                    if (entity.getItemType() == FeedbackItemAdapter.TYPE_CONTENT) {
                        FeedbackItem item = (FeedbackItem) entity;
                        File file = new File(item.getUrl());
                        if (file.exists()) {
                            File compressedImageFile = new Compressor(this)
                                    .setQuality(75)
                                    .setCompressFormat(Bitmap.CompressFormat.JPEG)
                                    .compressToFile(file);

                            // The part name uses the item's list position; for example, the first
                            // picture becomes files_0.
                            builder.addFormDataPart("files_" + i,
                                    compressedImageFile.getName(),
                                    RequestBody.create(MediaType.parse("multipart/form-data"), compressedImageFile));
                        }

                    }
                }

                return builder.build().parts();
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .flatMap(parts -> apiService.addAdviceByHasPic(content, contact, parts))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new ProgressDialogSubscriber<BaseResponse>(this) {
                        @Override
                        public void onNext(BaseResponse baseResponse) {
                            super.onNext(baseResponse);
                            if (baseResponse.isSuccess()) {
                                viewDelegate.toast(R.string.mine_tips_33);
                                finish();
                            } else {
                                viewDelegate.toast(baseResponse.getText());
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            viewDelegate.toast(R.string.request_fail);
                        }
                    }));
        }
    }

    @Override
    protected int getTitleTextId() {
        return R.string.mine_tips_31;
    }

    @Override
    protected boolean isShowKeyboard() {
        return true;
    }
}
