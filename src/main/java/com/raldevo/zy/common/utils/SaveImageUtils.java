/*
 * Saves an image as a JPEG in the album directory, either downloaded from a URL or taken from a
 * Bitmap. Each start overload runs saveToDisk on an IO thread and handles the result on the main
 * thread. There the listener gets the path, a toast reports the outcome and the media scanner is
 * asked to index the new file. An empty path is the failure signal through the whole chain. All
 * work goes into one CompositeDisposable, which start returns for the caller to dispose.
 */
package com.raldevo.zy.common.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.text.TextUtils;

import com.raldevo.zy.R;
import com.raldevo.zy.application.AppContext;
import com.raldevo.zy.common.net.subscriber.ProgressDialogSubscriber;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class SaveImageUtils {

  private final Activity activity;
  private final CompositeDisposable compositeDisposable;
  private final OnSaveCompleteListener completeListener;

  public SaveImageUtils(Activity activity, OnSaveCompleteListener completeListener) {
    this.completeListener = completeListener;
    this.activity = activity;
    compositeDisposable = new CompositeDisposable();
  }

  public CompositeDisposable start(String urlPath) {
    compositeDisposable.add(Flowable.fromCallable(() -> saveToDisk(urlPath))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(new ProgressDialogSubscriber<String>(activity, false, true) {
          @Override
          public void onNext(String saveImgPath) {
            super.onNext(saveImgPath);
            // The listener is called before the toast and also on failure, with the empty path, so
            // it must handle "" itself.
            if (completeListener != null) {
              completeListener.onSaveResult(saveImgPath);
            }
            if (TextUtils.isEmpty(saveImgPath)) {
              ToastUtils.showShortToast(activity, R.string.save_fail);
            } else {
              ToastUtils.showShortToast(activity, R.string.save_succeed);
              // Scanning makes the saved file visible to gallery apps, and it is only done for a
              // real path.
              MediaScannerConnection.scanFile(AppContext.getContext(), new String[]{saveImgPath}, null, null);
            }
          }
        }));
    return compositeDisposable;
  }

  public CompositeDisposable start(Bitmap bitmap) {
    compositeDisposable.add(Flowable.fromCallable(() -> saveToDisk(bitmap))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(new ProgressDialogSubscriber<String>(activity, false, true) {
          @Override
          public void onNext(String saveImgPath) {
            super.onNext(saveImgPath);
            if (completeListener != null) {
              completeListener.onSaveResult(saveImgPath);
            }
            if (TextUtils.isEmpty(saveImgPath)) {
              ToastUtils.showShortToast(activity, R.string.save_fail);
            } else {
              ToastUtils.showShortToast(activity, R.string.save_succeed);
              MediaScannerConnection.scanFile(AppContext.getContext(), new String[]{saveImgPath}, null, null);
            }
          }
        }));
    return compositeDisposable;
  }

  private String saveToDisk(String urlPath) throws IOException {
    // An empty URL is returned unchanged, which onNext reports as a failure without touching the
    // disk.
    if (TextUtils.isEmpty(urlPath)) return urlPath;
    // The millisecond timestamp keeps file names apart between saves.
    String imgPath = FileUtils.getCreateAlbumDir() + "raldevo_save_img_" + System.currentTimeMillis() + ".jpg";
    File saveImgFile = new File(imgPath);
    // The file is opened before the download, which is why the failure branch below has to delete
    // it.
    FileOutputStream fos = new FileOutputStream(saveImgFile);
    Bitmap bitmap = getBitmap(urlPath);
    if (bitmap != null) {
      // Quality 100 is the highest JPEG setting, so the image is saved with the least compression
      // loss.
      bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
      fos.flush();
      fos.close();
      return imgPath;
    } else {
      // download failed: release the stream and drop the empty file
      fos.close();
      saveImgFile.delete();
      return "";
    }
  }

  private String saveToDisk(Bitmap bitmap) throws IOException {
    // A null bitmap fails at once as "" and no file is created.
    if (bitmap == null) return "";
    String imgPath = FileUtils.getCreateAlbumDir() + "raldevo_save_img_" + System.currentTimeMillis() + ".jpg";
    File saveImgFile = new File(imgPath);
    FileOutputStream fos = new FileOutputStream(saveImgFile);
    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
    fos.flush();
    fos.close();
    return imgPath;

  }

  /**
   * Downloads and decodes the image. It returns null on any exception or when the data cannot be
   * decoded, so saveToDisk(String) has only one failure case to check.
   */
  private Bitmap getBitmap(String urlPath) {
    Bitmap bitmap = null;
    InputStream in = null;
    BufferedInputStream buffer = null;
    try {
      URL url = new URL(urlPath);
      URLConnection conn = url.openConnection();
      // The cast limits this to http and https URLs; other schemes throw and end as a null bitmap.
      // The length is -1 when the server sends none, and the default buffer size is used then.
      int contentLength = ((HttpURLConnection) conn).getContentLength();
      conn.connect();
      in = conn.getInputStream();
      // With a known length, for example 250000 bytes, the buffer holds the whole image.
      buffer = contentLength > 0 ? new BufferedInputStream(in, contentLength) : new BufferedInputStream(in);

      bitmap = BitmapFactory.decodeStream(buffer);
      buffer.close();
      in.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return bitmap;
  }

  public interface OnSaveCompleteListener {
    void onSaveResult(String savePath);
  }
}
