/*
 * Shows the screen after a ship order is created: the QR code from the "data" extra, plus three
 * actions. Continue or the up button closes with RESULT_OK. Query opens the order list at index 1
 * and relays a result of 100 back to the caller. Save asks for storage permission if needed, then
 * writes the QR bitmap as a JPEG into the album directory on an io thread. After that it toasts
 * the outcome and asks the media scanner to index the file. startThis is the entry point that
 * supplies the "data" extra read in init.
 */
package com.raldevo.zy.presenter.ship;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.text.TextUtils;
import android.view.View;

import com.raldevo.zy.R;
import com.raldevo.zy.application.AppContext;
import com.raldevo.zy.bean.ship.ShipOrderCreateSucceed;
import com.raldevo.zy.common.net.subscriber.ProgressDialogSubscriber;
import com.raldevo.zy.common.utils.FileUtils;
import com.raldevo.zy.presenter.base.ActivityPresenter;
import com.raldevo.zy.presenter.order.OrderActivityPresenter;
import com.raldevo.zy.view.ship.ShipSubmitSucceedDelegate;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 功  能:提交成功
 */

public class ShipSubmitSucceedActivityPresenter extends ActivityPresenter<ShipSubmitSucceedDelegate> {

    /**
     * The only request code checked in onActivityResult.
     */
    private final int REQ_CODE_FOR_SHIP_SUCCEED_TO_ORDER = 222;

    @Override
    protected Class<ShipSubmitSucceedDelegate> getDelegateClass() {
        return ShipSubmitSucceedDelegate.class;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        viewDelegate.setOnClickListener(this, R.id.tv_continue, R.id.tv_query, R.id.tv_save);
    }

    @Override
    protected void init() {
        super.init();
        // Without the intent or the "data" extra, no QR code is loaded, and saving later yields
        // the empty-path failure toast.
        if (getIntent() != null) {
            ShipOrderCreateSucceed shipOrderCreateSucceed =
                    getIntent().getParcelableExtra("data");
            if (shipOrderCreateSucceed != null)
                viewDelegate.loadQrCode(shipOrderCreateSucceed.getQrcode());
        }
    }

    @Override
    protected void onHomeAsUpClick() {
        // The up button returns the same RESULT_OK as the continue button.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);
        switch (v.getId()) {
            case R.id.tv_continue:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.tv_query:
                Intent intent = new Intent(this, OrderActivityPresenter.class);
                // Index 1 opens the order list at its second position.
                intent.putExtra("index", 1);
                startActivityForResult(intent, REQ_CODE_FOR_SHIP_SUCCEED_TO_ORDER);
                break;
            case R.id.tv_save:
                checkPermission();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result code 100 asks to show the ship list; pass it on
        if (REQ_CODE_FOR_SHIP_SUCCEED_TO_ORDER == requestCode && 100
                == resultCode) {
            // Relays 100 to this activity's caller and closes, so the caller can react the same
            // way.
            setResult(100);
            finish();
        }
    }

    @Override
    protected int getTitleTextId() {
        return R.string.submit_succeed;
    }

    private void checkPermission() {
        // Saves at once if both read and write are already granted. Otherwise it requests the
        // storage group.
        if (!XXPermissions.isGrantedPermission(this,
                Permission.READ_EXTERNAL_STORAGE,
                Permission.WRITE_EXTERNAL_STORAGE)) {
            XXPermissions.with(this)
                    // 申请多个权限
                    .permission(Permission.Group.STORAGE)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            // Saves only when every requested permission was granted. A partial
                            // grant does nothing and shows no toast.
                            if (all)
                                saveImage();
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            // Any denial, including a permanent one, shows the same hint.
                            viewDelegate.toast(R.string.setting_please_allow_storage);
                        }
                    });
        } else {
            saveImage();
        }
    }

    private void saveImage() {
        // getQrCode and saveToDisk both run inside the callable on the io scheduler. An
        // IOException goes to the subscriber's onError, not onNext.
        addDisposable(Flowable
                .fromCallable(() -> saveToDisk(viewDelegate.getQrCode()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ProgressDialogSubscriber<String>(this, false, true) {
                    @Override
                    public void onNext(String path) {
                        super.onNext(path);
                        // An empty path means there was no drawable to save.
                        if (TextUtils.isEmpty(path))
                            viewDelegate.toast(R.string.save_fail);
                        else {
                            viewDelegate.toast(R.string.save_succeed);
                            // Asks the media scanner to index the new file so it appears in the
                            // gallery. No MIME types or callback are given.
                            MediaScannerConnection.scanFile(AppContext.getContext(), new String[]{path},
                                    null, null);
                        }
                    }
                }));
    }

    private String saveToDisk(Drawable drawable) throws IOException {
        // Returns an empty string rather than null, because RxJava 2's fromCallable rejects null
        // results.
        if (drawable == null)
            return "";
        // Assumes the view holds a BitmapDrawable; any other Drawable type throws
        // ClassCastException.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
        Bitmap bitmap = bitmapDrawable.getBitmap();
        String fileDir = FileUtils.getCreateAlbumDir();//照片存储路径, 此处设置为相册
        // The millisecond timestamp gives each save its own file, e.g.
        // "raldevo_wechat_qrcode_1700000000000.jpg".
        String fileName = "raldevo_wechat_qrcode_" + System.currentTimeMillis() + ".jpg";
        //照片的完整路径
        String filepath = fileDir + fileName;
        File file = new File(filepath);
        //开始输出流
        FileOutputStream fos = new FileOutputStream(file);
        // Quality 100 is the highest JPEG quality.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        //清空流
        fos.flush();
        //关闭流
        fos.close();
        return filepath;
    }

    public static void startThis(Activity activity, ShipOrderCreateSucceed
            shipOrderCreateSucceed,
                                 int requestCode) {
        // The "data" key must match the one read in init. The caller gets requestCode back
        // together with RESULT_OK or 100.
        Intent intent = new Intent(activity, ShipSubmitSucceedActivityPresenter.class);
        intent.putExtra("data", shipOrderCreateSucceed);
        activity.startActivityForResult(intent, requestCode);
    }
}
