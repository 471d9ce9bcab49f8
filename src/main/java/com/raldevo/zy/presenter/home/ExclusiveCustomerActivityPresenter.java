/*
 * Shows a customer-service contact: query fetches a Customer record, stores it in the customer
 * field and fills the delegate's QR image, avatar, name and account text. The copy button puts the
 * customer's wechat value on the clipboard. The save button goes through checkPermission to
 * saveImage, which writes the displayed QR drawable to the album directory on an io thread and
 * reports the result on the main thread. The customer field is shared by the query callback and
 * the click handler, so copying does nothing until a success response with data has arrived.
 */
package com.raldevo.zy.presenter.home;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;

import com.raldevo.zy.R;
import com.raldevo.zy.application.AppContext;
import com.raldevo.zy.bean.base.BaseResponse;
import com.raldevo.zy.bean.home.Customer;
import com.raldevo.zy.common.net.rx.RxHelper;
import com.raldevo.zy.common.net.subscriber.DefaultSubscriber;
import com.raldevo.zy.common.net.subscriber.ProgressDialogSubscriber;
import com.raldevo.zy.common.utils.FileUtils;
import com.raldevo.zy.common.utils.SystemUtils;
import com.raldevo.zy.iface.OnErrorClickReloadListener;
import com.raldevo.zy.presenter.base.ActivityPresenter;
import com.raldevo.zy.view.home.ExclusiveCustomerDelegate;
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

public class ExclusiveCustomerActivityPresenter extends ActivityPresenter<ExclusiveCustomerDelegate> implements OnErrorClickReloadListener {
    @Override
    protected Class<ExclusiveCustomerDelegate> getDelegateClass() {
        return ExclusiveCustomerDelegate.class;
    }

    @Override
    protected int getTitleTextId() {
        return R.string.home_service;
    }



    @Override
    protected boolean isStatusBarDark() {
        return false;
    }

    @Override
    protected int statusBarColor() {
        return R.color.colorPrimary;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        viewDelegate.getLoadingView().setClickReloadListener(this);
        // Registers this presenter for both the copy and save buttons; onNoDoubleClick below tells
        // their taps apart by view id.
        viewDelegate.setOnClickListener(this, R.id.tv_copy,R.id.tv_save);
    }


    @Override
    protected void init() {
        super.init();
        query();
    }

    @Override
    public void onReload() {
      query();
    }

    @Override
    protected void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);
        if(v.getId()== R.id.tv_copy){
            //复制微信
            boolean isSuccess=customer!=null&&SystemUtils.addToCopy(customer.getWechat());
            if(isSuccess){
                viewDelegate.toast(R.string.copy_succeed);
            }
        }else if(v.getId()== R.id.tv_save){
            //保存二维码图片
            checkPermission();
        }

    }
    /**
     * Customer from the latest success response, null before one arrives or when that response
     * carried no data.
     */
    private Customer customer;
    private void query(){
        viewDelegate.getLoadingView().showByLoading();
        addDisposable(apiService.queryCustomer(new ArrayMap<>())
                .compose(RxHelper.scheduler())
                .subscribeWith(new DefaultSubscriber<BaseResponse<Customer>>(){
                    @Override
                    public void onNext(BaseResponse<Customer> baseResponse) {
                        super.onNext(baseResponse);
                        if(baseResponse.isSuccess()){
                            viewDelegate.getLoadingView().hide();
                            customer=baseResponse.getData();
                            if(customer!=null){
                                viewDelegate.loadQr(customer.getPicture());
                                viewDelegate.loadWx(customer.getAvatar());
                                viewDelegate.setName(customer.getTitle());
                                // Uses a fixed placeholder string when the wechat value is null or
                                // empty, so the account template always receives text.
                                viewDelegate.setAccount(String.format(getString(R.string.exclusive_customer_tips2),TextUtils.isEmpty(customer.getWechat())?"无":customer.getWechat()));
                            }


                        }else{
                            viewDelegate.getLoadingView().showByNetError();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        viewDelegate.getLoadingView().showByNetError();
                    }
                }));
    }
    private void checkPermission() {
        //判断有没有文件读写权限
        boolean has = XXPermissions.isGrantedPermission(this, Permission.READ_EXTERNAL_STORAGE, Permission.WRITE_EXTERNAL_STORAGE);
        // Read and write storage are checked together, and when both are already granted the save
        // runs at once without a prompt.
        if (has) {
            //有了权限
            saveImage();
            return;
        }
        // Otherwise requests the storage group and saves only when the all flag reports every
        // requested permission granted; onDenied only shows a toast asking to allow storage.
        XXPermissions.with(this).permission(Permission.Group.STORAGE).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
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

    private void saveImage() {
        // The callable, including the getQrCode read, runs on Schedulers.io(), and the resulting
        // path is delivered to onNext on the main thread.
        addDisposable(Flowable.fromCallable(() -> saveToDisk(viewDelegate.getQrCode()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ProgressDialogSubscriber<String>(this, false, true) {
                    @Override
                    public void onNext(String path) {
                        super.onNext(path);
                        // An empty path means saveToDisk found no drawable, while an IOException
                        // goes to the subscriber's error path instead of this branch.
                        if (TextUtils.isEmpty(path)) {
                            viewDelegate.toast(R.string.save_fail);
                        } else {
                            viewDelegate.toast(R.string.save_succeed);
                            // Asks the media scanner to index the new file; the null mime type
                            // lets it infer the type from the .jpg extension, and the null
                            // callback ignores completion.
                            MediaScannerConnection.scanFile(AppContext.getContext(), new String[]{path}, null, null);
                        }
                    }
                }));
    }

    private String saveToDisk(Drawable drawable) throws IOException {
        if (drawable == null) {
            // Returning an empty string instead of throwing lets onNext report a failed save with
            // a toast.
            return "";
        }
        BitmapDrawable bd = (BitmapDrawable) drawable;
        String baseDirPath = FileUtils.getCreateAlbumDir();
        // A millisecond timestamp keeps repeated saves from overwriting each other, e.g.
        // raldevo_wechat_qrcode_<millis>.jpg.
        String fileName = "raldevo_wechat_qrcode_" + System.currentTimeMillis() + ".jpg";
        // Joined by plain concatenation, so the directory from FileUtils.getCreateAlbumDir must
        // already end with a separator.
        String fullPath = baseDirPath + fileName;
        File file = new File(fullPath);
        //打开文件输出流
        FileOutputStream fos = new FileOutputStream(file);
        // The bitmap is written as JPEG at quality 100, the top of the 0 to 100 range.
        Bitmap bitmap = bd.getBitmap();
        //保存图片到指定的文件中
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        //关闭输出流
        fos.flush();
        fos.close();
        // This full path is what onNext treats as success and passes to the media scanner.
        return fullPath;
    }
}
