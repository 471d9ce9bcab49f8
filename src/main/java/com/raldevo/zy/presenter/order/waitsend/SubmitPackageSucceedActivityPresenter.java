/*
 * Shows the QR code of a newly created shipping order and offers three actions: return to
 * continue, open the order's detail screen, or save the QR image to the device album. init reads
 * the parcel from the launching intent into succeed and passes its QR code to the delegate. The
 * detail and save paths later read from that field and from the delegate's current drawable.
 * Saving first makes sure storage permission is granted, then writes the image on an IO thread and
 * reports back on the main thread, where the file is also handed to the media scanner.
 */
package com.raldevo.zy.presenter.order.waitsend;

import android.Manifest;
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
import com.raldevo.zy.bean.order.WaitSendOrderCreateSucceed;
import com.raldevo.zy.bean.ship.ShipOrderCreateSucceed;
import com.raldevo.zy.common.net.subscriber.ProgressDialogSubscriber;
import com.raldevo.zy.common.utils.FileUtils;
import com.raldevo.zy.presenter.base.ActivityPresenter;
import com.raldevo.zy.presenter.order.pkg.PkgOrderDetailActivityPresenter;
import com.raldevo.zy.view.order.waitsend.SubmitPackageSucceedDelegate;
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

public class SubmitPackageSucceedActivityPresenter extends ActivityPresenter<SubmitPackageSucceedDelegate> {

    /**
     * Parcel read in init; it stays null when the intent carries no "data" extra, and then no QR
     * code is loaded.
     */
    private WaitSendOrderCreateSucceed succeed;

    /**
     * Launches this screen for a result, under the given requestCode. The caller's
     * onActivityResult sees RESULT_OK from the up button or 100 from the continue button.
     */
    public static void startThis(Activity activity, ShipOrderCreateSucceed data, int requestCode) {
        Intent intent = new Intent(activity, SubmitPackageSucceedActivityPresenter.class);
        intent.putExtra("data", data);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected Class<SubmitPackageSucceedDelegate> getDelegateClass() {
        return SubmitPackageSucceedDelegate.class;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // All three buttons share one handler, onNoDoubleClick below.
        viewDelegate.setOnClickListener(this, R.id.tv_continue, R.id.tv_query, R.id.tv_save);
    }


    @Override
    protected void init() {
        super.init();
        if (null != getIntent()) {
            succeed = getIntent().getParcelableExtra("data");
            if (null != succeed) {
                viewDelegate.loadQrCode(succeed.getQrcode());
            }
        }
    }

    @Override
    protected void onHomeAsUpClick() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);
        int id = v.getId();
        if (id == R.id.tv_continue) {
            // Result code 100 tells the caller the user chose to continue, which differs from the
            // RESULT_OK sent by the up button.
            setResult(100);
            finish();
        } else if (id == R.id.tv_query) {
            Intent intent = new Intent(this, PkgOrderDetailActivityPresenter.class);
            intent.putExtra("orderSn", succeed.getOrderSn());
            // Opens the order detail with the order number taken from succeed, under request code
            // 99.
            startActivityForResult(intent, 99);
        } else if (id == R.id.tv_save) {
            checkPermission();
        }
    }


    private void checkPermission() {
        // Both read and write storage must already be granted for the request to be skipped.
        if (XXPermissions.isGrantedPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            saveImage();
        } else {
            XXPermissions.with(this).permission(Permission.Group.STORAGE).request(new OnPermissionCallback() {

                @Override
                public void onGranted(List<String> permissions, boolean all) {
                    // A partial grant (all false) neither saves nor shows a toast; only the denial
                    // callback shows one.
                    if (all) {
                        saveImage();
                    }
                }

                @Override
                public void onDenied(List<String> permissions, boolean never) {
                    viewDelegate.toast(R.string.setting_please_allow_storage);
                }
            });
        }
    }

    private void saveImage() {
        // saveToDisk runs on the IO scheduler and the path arrives on the main thread. An
        // IOException from it goes to the subscriber's error path, so onNext and its toasts are
        // skipped.
        addDisposable(Flowable.fromCallable(() -> saveToDisk(viewDelegate.getQrCode()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ProgressDialogSubscriber<String>(this, false, true) {
                    @Override
                    public void onNext(String path) {
                        super.onNext(path);
                        // An empty path means the delegate had no drawable to save.
                        if (TextUtils.isEmpty(path)) {
                            viewDelegate.toast(R.string.save_fail);
                        } else {
                            viewDelegate.toast(R.string.save_succeed);
                            //扫描文件
                            MediaScannerConnection.scanFile(AppContext.getContext(), new String[]{path}, null, null);
                        }
                    }
                }));
    }

    //保存图片到磁盘
    private String saveToDisk(Drawable drawable) throws IOException {
        if (null == drawable) return "";

        // The QR drawable must be a BitmapDrawable; any other Drawable type fails this cast with a
        // ClassCastException.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
        String dir = FileUtils.getCreateAlbumDir();
        // The name is appended straight onto the directory string with no separator added. At
        // 1700000000000 ms the name is raldevo_wechat_qrcode_1700000000000.jpg, so two saves in
        // the same millisecond target the same file.
        String path = dir + "raldevo_wechat_qrcode_" + System.currentTimeMillis() + ".jpg";
        File file = new File(path);
        FileOutputStream fos = new FileOutputStream(file);
        bitmapDrawable.getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, fos);
        fos.flush();
        fos.close();
        return path;
    }

    @Override
    protected int getTitleTextId() {
        return R.string.submit_succeed;
    }

}
