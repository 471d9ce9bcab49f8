/*
 * Offers a bottom sheet for taking a photo with the camera app or picking images from the gallery
 * through Matisse, after checking the matching runtime permission. Subclasses supply the host
 * Activity or Fragment, the two request codes and the capture file path, so results arrive in the
 * host's onActivityResult. When a permission is missing, the sheet stays open and the listener
 * gets a request type (1 for camera, 2 for gallery). autoByAction takes the same codes, so a
 * caller can resume the action once permission is granted.
 */
package com.raldevo.zy.view.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.raldevo.zy.R;
import com.raldevo.zy.application.AppContext;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.lxj.xpopup.core.BottomPopupView;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.io.IOException;

public abstract class SelectPictureDialog extends BottomPopupView implements View.OnClickListener {

    /**
     * Upper bound passed to Matisse as maxSelectable; it stays 1 unless setMaxCount changes it.
     */
    private int maxCount = 1;

    private OnPermissionErrorListener permissionErrorListener;

    public SelectPictureDialog(Context context) {
        super(context);
    }

    public SelectPictureDialog setPermissionErrorListener(OnPermissionErrorListener onPermissionErrorListener){
        permissionErrorListener = onPermissionErrorListener;
        return this;
    }

    @Override
    protected void init() {
        super.init();
        findViewById(R.id.tv_take_photo).setOnClickListener(this);
        findViewById(R.id.tv_select_photo).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_select_picture;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.tv_cancel){
            dismiss();
        }else if(id == R.id.tv_select_photo){
            // The sheet is dismissed only after a successful launch. Without permission it is left
            // open for the listener to handle.
            if(XXPermissions.isGrantedPermission(getContext(), Permission.READ_EXTERNAL_STORAGE)){
                selectPhoto();
                dismiss();
            }else{
                if(permissionErrorListener != null){
                    permissionErrorListener.onNoPermission(2,Permission.READ_EXTERNAL_STORAGE);
                }
            }

        }else if(id == R.id.tv_take_photo){
            if(XXPermissions.isGrantedPermission(getContext(), Permission.CAMERA)){
                takePhoto();
                dismiss();
            }else{
                if(permissionErrorListener != null){
                    permissionErrorListener.onNoPermission(1, Permission.CAMERA);
                }
            }
        }
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        // The file is created up front so FileProvider can produce a content URI for the camera to
        // write into. An IOException is only printed, and the intent is still sent.
        File file = new File(getTakPhotoFilePath());
        if(!file.exists()){
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The authority is the package name plus ".fileProvider", and it has to match the
        // FileProvider declared for the app.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getContext(), AppContext.getContext().getPackageName()+".fileProvider",file));
        // The Activity takes precedence over the Fragment. If both are null, no intent is started,
        // yet both callers still dismiss the sheet.
        if(getActivity() != null ){
            getActivity().startActivityForResult(intent,getReqCodeByTake());
        }else{
            //获取不到activity
            if(getFragment() != null){
                getFragment().startActivityForResult(intent,getReqCodeByTake());
            }
        }

    }

    /**
     * 选择图片
     */
    private void selectPhoto() {
        // Without a host there is nothing to start Matisse from, so the method returns without
        // doing anything.
        if(getActivity() == null && getFragment() == null){
            return;
        }

        Matisse matisse = getActivity() != null ? Matisse.from(getActivity()) : Matisse.from(getFragment());
        // Only JPEG and PNG are offered, the in-picker camera is turned off, and the result comes
        // back under getReqCodeBySelect.
        matisse.choose(MimeType.of(MimeType.JPEG,MimeType.PNG))
                .countable(true)
                .theme(R.style.matisse_style)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .maxSelectable(maxCount)
                .capture(false)
                .captureStrategy(new CaptureStrategy(true, AppContext.getContext().getPackageName()+".fileProvider"))
                .showPreview(true)
                .forResult(getReqCodeBySelect());

    }

    public abstract Activity getActivity();

    public abstract Fragment getFragment();

    public abstract int getReqCodeBySelect();

    public abstract int getReqCodeByTake();

    public abstract String getTakPhotoFilePath();

    public SelectPictureDialog setMaxCount(int maxCount){
        this.maxCount = maxCount;
        return this;
    }

    /**
     * Any action other than 1 or 2 does nothing and leaves the sheet open.
     */
    public void autoByAction(int action){
        if(action == 1){
            takePhoto();
            dismiss();
        }else if(action == 2){
            selectPhoto();
            dismiss();
        }
    }

    public interface OnPermissionErrorListener{
        void onNoPermission(int requestType, String permission);
    }
}
