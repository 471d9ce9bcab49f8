/*
 * Shows the user's invite code and offers three actions: copy it, save a share picture built by
 * PromoteShareDialog, or share a picture of the code rendered from a layout. init takes the code
 * from the "code" intent extra, and every click reads it. Saving goes through checkPermission,
 * which asks for storage access before SaveImageUtils runs. Sharing renders a view to a bitmap
 * inside an Rx flow, inserts it into MediaStore and hands the Uri to RouteUtils.
 */
package com.raldevo.zy.presenter.mine.promote;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.raldevo.zy.R;
import com.raldevo.zy.common.net.rx.RxHelper;
import com.raldevo.zy.common.net.subscriber.ProgressDialogSubscriber;
import com.raldevo.zy.common.utils.RouteUtils;
import com.raldevo.zy.common.utils.SaveImageUtils;
import com.raldevo.zy.common.utils.SystemUtils;
import com.raldevo.zy.presenter.base.ActivityPresenter;
import com.raldevo.zy.view.mine.promote.PromoteModeDelegate;
import com.raldevo.zy.view.widget.dialog.PromoteShareDialog;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.lxj.xpopup.XPopup;

import io.reactivex.Flowable;

import java.util.List;

/**
 * 代言邀请页面
 */
public class PromoteModeActivityPresenter extends ActivityPresenter<PromoteModeDelegate> {

   /**
    * Set once in init, and stays null if the activity has no intent.
    */
   private String code; // 邀请码

   @Override
   protected Class<PromoteModeDelegate> getDelegateClass() {
      return PromoteModeDelegate.class;
   }

   @Override
   protected void bindEvenListener() {
      super.bindEvenListener();
      viewDelegate.setOnClickListener(view -> {

         if (view.getId() == R.id.tv_copy) {

            // The success toast shows only when addToCopy returns true.
            if (SystemUtils.addToCopy(code)) {
               viewDelegate.toast(R.string.copy_succeed);
            }

         } else if (view.getId() == R.id.tv_pic_share) {

            // The dialog builds its picture from the code and passes the bitmap back through its
            // listener to checkPermission for saving.
            new XPopup.Builder(this)
                    .moveUpToKeyboard(false)
                    .enableDrag(true)
                    .isDestroyOnDismiss(true)
                    .asCustom(new PromoteShareDialog(this)
                            .setCode(code)
                            .setListener(bitmap -> checkPermission(bitmap)))
                    .show();

         } else if (view.getId() == R.id.tv_friend_share) {

            share();

         }

      }, R.id.tv_copy,
              R.id.tv_pic_share,
              R.id.tv_friend_share);
   }

   @Override
   protected void init() {
      super.init();
      if (getIntent() != null) {
         code = getIntent().getStringExtra("code");
         viewDelegate.setInviteCode(code);
      }
   }

   private void checkPermission(Bitmap bitmap) {
      // If both storage permissions are already held, the image saves at once. Otherwise the
      // storage group is requested, and saving waits until all of it is granted.
      if (XXPermissions.isGrantedPermission(this, Permission.READ_EXTERNAL_STORAGE,
              Permission.WRITE_EXTERNAL_STORAGE)) {
         saveImage(bitmap);
      } else {
         XXPermissions.with(this)
                 .permission(Permission.Group.STORAGE)
                 .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                       // A partial grant saves nothing and shows no toast here.
                       if (all) {
                          saveImage(bitmap);
                       }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                       viewDelegate.toast(R.string.setting_please_allow_storage);
                    }
                 });
      }
   }

   private void saveImage(Bitmap bitmap) {
      SaveImageUtils utils = new SaveImageUtils(this, null);
      utils.start(bitmap);
   }

   private void share() {
      View view = LayoutInflater.from(this).inflate(R.layout.item_promote_share, null, false);
      TextView code_tv = view.findViewById(R.id.tv_code);
      code_tv.setText(code);

      // getDimension returns pixels for the current density, and the cast truncates them to int.
      int width = (int) getResources().getDimension(R.dimen.dp_300);
      int height = (int) getResources().getDimension(R.dimen.dp_520);

      // Rendering runs inside fromCallable under RxHelper.scheduler(), and the subscription is
      // registered with addDisposable.
      addDisposable(Flowable.fromCallable(() -> convertViewToBitmap(view, width, height))
                                    .compose(RxHelper.scheduler())
                                    .subscribeWith(new ProgressDialogSubscriber<Bitmap>(this) {
                                       @Override
                                       public void onNext(Bitmap bitmap) {
                                          super.onNext(bitmap);
                                          if (bitmap != null) {
                                             // insertImage returns the new image's Uri as a
                                             // string, or null on failure, in which case nothing
                                             // is shared.
                                             String realPath = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null);
                                             if (realPath != null) {
                                                Uri uri = Uri.parse(realPath);
                                                // 分享
                                                RouteUtils.shareSinglePhoto(PromoteModeActivityPresenter.this, uri);
                                             }
                                          }
                                       }
                                    }));
   }

   /**
    * 将View转换成Bitmap
    */
   private Bitmap convertViewToBitmap(View view, int width, int height) {
      // Measuring with EXACTLY fixes the size, and layout must follow before getWidth and
      // getHeight are non-zero for createBitmap. Example: if the dimensions resolve to 900 by 1560
      // pixels, ARGB_8888 takes 900 × 1560 × 4 = 5,616,000 bytes.
      view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
              View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
      view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
      Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
              Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);
      // The white fill makes transparent parts of the layout come out white in the bitmap.
      canvas.drawColor(Color.WHITE);
      view.draw(canvas);
      return bitmap;
   }

   @Override
   protected int getTitleTextId() {
      return R.string.promote_tips_23;
   }

   @Override
   protected int statusBarColor() {
      return R.color.colorPromote;
   }
}
