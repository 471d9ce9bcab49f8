/*
 * Shows a picture from a file path for cropping and returns the cropped result as a new JPEG file
 * path. A caller starts it with a request code through one of the startThis methods, and init
 * decodes the file into the delegate. The OK button takes the delegate's crop and writes it off
 * the main thread via saveBitmap. It then finishes with RESULT_OK and the path under "disk_url".
 * The back button finishes with no result set.
 */
package com.raldevo.zy.presenter.other;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.raldevo.zy.R;
import com.raldevo.zy.common.net.subscriber.ProgressDialogSubscriber;
import com.raldevo.zy.common.utils.FileUtils;
import com.raldevo.zy.presenter.base.ActivityPresenter;
import com.raldevo.zy.view.other.CropSkinDelegate;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropSkinActivityPresenter extends ActivityPresenter<CropSkinDelegate> implements View.OnClickListener {

    public static void startThis(Activity activity, String path, int requestCode) {
        Intent intent = new Intent(activity, CropSkinActivityPresenter.class);
        intent.putExtra("path", path);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Fragment variant: the result goes to the fragment's onActivityResult under requestCode, and
     * fragment.getActivity() must be non-null at call time.
     */
    public static void startThis(Fragment fragment, String path, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), CropSkinActivityPresenter.class);
        intent.putExtra("path", path);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected Class<CropSkinDelegate> getDelegateClass() {
        return CropSkinDelegate.class;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // The back and OK buttons go to onClick below, which this class implements directly.
        viewDelegate.setOnClickListener(this, R.id.iv_back, R.id.tv_ok);
    }

    @Override
    protected void init() {
        super.init();
        if (getIntent() != null) {
            String filePath = getIntent().getStringExtra("path");
            // An empty or missing path finishes the screen right after the toast, so no crop can
            // follow.
            if (!TextUtils.isEmpty(filePath)) {
                // decodeFile returns null when the file cannot be decoded, and that null is passed
                // to the delegate unchanged.
                Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                viewDelegate.setImage(bitmap);
            } else {
                viewDelegate.toast(R.string.select_photo_fail);
                finish();
            }
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_ok) {
            cropImg();
        }

    }

    private void cropImg() {
        Bitmap bitmap = viewDelegate.getCropImg();
        // A null crop makes OK do nothing and leaves the screen open.
        if (null != bitmap) {
            addDisposable(Flowable.fromCallable(() -> {
                // Files go into the image cache with a millisecond stamp; for example,
                // 1700000000000_crop.jpg is appended to the cache path.
                String path = FileUtils.getImageCachePath() + System.currentTimeMillis() + "_crop.jpg";
                // saveBitmap recycles the bitmap, whether the write succeeded or threw.
                saveBitmap(bitmap, path);
                return path;
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new ProgressDialogSubscriber<String>(this) {
                        @Override
                        public void onNext(String path) {
                            super.onNext(path);
                            Intent intent = new Intent();
                            intent.putExtra("disk_url", path);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    }));
        }
    }


    /**
     * Writes bm as a quality-100 JPEG and then recycles it, so bm cannot be drawn afterwards. A
     * failed write deletes the file, recycles bm and throws an unchecked exception.
     */
    public void saveBitmap(Bitmap bm, String path) {
        File file = new File(path);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            boolean written = bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            // The check comes after close, so the stream is released before the catch block
            // deletes the file.
            if (!written) {
                throw new IOException("compress failed: " + path);
            }
            if (!bm.isRecycled()) {
                bm.recycle();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Removes the partly written or empty file, so a failed crop leaves nothing in the
            // cache.
            file.delete();
            bm.recycle();
            // Rethrown unchecked because saveBitmap declares no exceptions; inside cropImg's
            // Callable it surfaces as an Rx error.
            throw new RuntimeException(e);
        }
    }

    @Override
    protected boolean isStatusBarDark() {
        return false;
    }

    @Override
    protected int statusBarColor() {
        return android.R.color.black;
    }
}
