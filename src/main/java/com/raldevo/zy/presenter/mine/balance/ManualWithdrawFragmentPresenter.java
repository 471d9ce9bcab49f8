/*
 * Manual withdrawal form where the user enters an amount, account, name, phone, remark and, for
 * most styles, a payment-code picture. The "data" argument config supplies the user's money, which
 * is used as the hint, the fill-all value and the upper bound on input. The picture is picked
 * through SelectPictureDialog, which returns its results to this fragment's onActivityResult and
 * is stored in selectPic. Submit checks the fields in a fixed order, then either posts a plain
 * form for style 2 or compresses and uploads the picture as a multipart request. The success
 * screen's result then tells the host activity how to refresh.
 */
package com.raldevo.zy.presenter.mine.balance;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.ArrayMap;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.raldevo.zy.R;
import com.raldevo.zy.bean.base.BaseResponse;
import com.raldevo.zy.bean.money.WithdrawConfig;
import com.raldevo.zy.common.net.rx.RxHelper;
import com.raldevo.zy.common.net.subscriber.ProgressDialogSubscriber;
import com.raldevo.zy.common.utils.FileUtils;
import com.raldevo.zy.common.utils.ParamsUtils;
import com.raldevo.zy.presenter.base.FragmentPresenter;
import com.raldevo.zy.view.mine.balance.ManualWithdrawDelegate;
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
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 手动提现
 */
public class ManualWithdrawFragmentPresenter extends FragmentPresenter<ManualWithdrawDelegate> implements SelectPictureDialog.OnPermissionErrorListener {

  /**
   * Three distinct request codes let onActivityResult tell the success screen, the gallery pick
   * and the camera apart.
   */
  private final int REQ_CODE_BY_SUCCEED = 98;//成功界面
  private final int REQ_CODE_FOR_SELECT_PHOTO = 99;
  private final int REQ_CODE_FOR_TAKE_PHOTO = 97;

  private SelectPictureDialog selectPictureDialog;
  /**
   * Set when the dialog asks for a photo file path, and read back once the camera returns
   * RESULT_OK.
   */
  private String takePhotoPath;
  /**
   * Stays null until a picture is shown; submit requires it for every style except 2.
   */
  private String selectPic;

  private WithdrawConfig withdrawConfig;

  @Override
  protected Class<ManualWithdrawDelegate> getDelegateClass() {
    return ManualWithdrawDelegate.class;
  }

  @Override
  protected void bindEvenListener() {
    super.bindEvenListener();
    viewDelegate.setOnClickListener(this, R.id.tv_all_withdraw, R.id.ll_select_pic,
        R.id.iv_code, R.id.et_amount, R.id.tv_withdraw);
    /**
     控制输入金额edit显示
     */
    EditText view = viewDelegate.get(R.id.et_amount);
    // After each edit, clamps the amount to the user's money and switches the font size and
    // typeface depending on whether the field has text.
    viewDelegate.setOnTextChangeListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        checkInput();
        boolean isEmpty = !TextUtils.isEmpty(s.toString());
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(isEmpty ? R.dimen.sp_22 : R.dimen.sp_16));
        view.setTypeface(isEmpty ? Typeface.createFromAsset(getContext().getAssets(), "font/FjallaOne-Regular.ttf") : Typeface.defaultFromStyle(Typeface.NORMAL));
      }
    }, R.id.et_amount);
  }

  @Override
  protected void onNoDoubleClick(View view) {
    super.onNoDoubleClick(view);
    switch (view.getId()) {
      case R.id.ll_select_pic:
      case R.id.iv_code:
        startSelect();
        break;
      case R.id.et_amount:
        viewDelegate.reqInput();
        break;
      case R.id.tv_all_withdraw:
        // Fill-all uses the whole user money, which checkInput then accepts as equal to the bound.
        WithdrawConfig data = withdrawConfig;
        if (data != null) {
          viewDelegate.setAmountText(data.getUserMoney());
        }
        break;
      case R.id.tv_withdraw:
        submit();
        break;
      default:
        break;
    }
  }

  @Override
  protected void init() {
    super.init();
    if (getArguments() != null) {
      withdrawConfig = getArguments().getParcelable("data");
      if (withdrawConfig != null) {
        viewDelegate.setAmountHint(withdrawConfig.getUserMoney());
      }
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The gallery result checks only for data and a non-empty path list, not resultCode, and takes
    // only the first path.
    if (requestCode == REQ_CODE_FOR_SELECT_PHOTO) {
      if (data != null) {
        List<String> paths = Matisse.obtainPathResult(data);
        if (paths == null || paths.size() == 0) {
          return;
        }
        showPic(paths.get(0));
      }
    } else if (requestCode == REQ_CODE_FOR_TAKE_PHOTO) {
      // For the camera, the photo is read from the path recorded in getTakPhotoFilePath; any other
      // result shows a failure message.
      if (resultCode == Activity.RESULT_OK) {
        showPic(takePhotoPath);
      } else {
        viewDelegate.toast(R.string.select_photo_fail);
      }
    } else if (requestCode == REQ_CODE_BY_SUCCEED) {
      // RESULT_OK from the success screen sends the host back home; anything else only reloads it.
      if (Activity.RESULT_OK == resultCode) {
        getMain().onBackHomeAndRefresh();
      } else {
        getMain().onRefresh();
      }
    }
  }

  /**
   * Called by the dialog when a permission is missing. Once every requested permission is granted,
   * it replays the same action on the dialog so the pick or capture continues; a denial does
   * nothing.
   */
  @Override
  public void onNoPermission(final int action, String permission) {
    //缺少权限
    XXPermissions.with(this).permission(permission).request(new OnPermissionCallback() {
      @Override
      public void onGranted(List<String> permissions, boolean all) {
        if (all) {
          //授权成功 ,启动选择照片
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
   * Resets the form for a new config by selecting style 0, clearing the amount, updating the hint
   * and scrolling to the top.
   */
  public void onRefresh(WithdrawConfig withdrawConfig) {
    this.withdrawConfig = withdrawConfig;
    viewDelegate.setStyle(0);
    viewDelegate.setAmountText("");
    if (withdrawConfig != null) {
      viewDelegate.setAmountHint(withdrawConfig.getUserMoney());
    }
    viewDelegate.goToTop();
  }

  /**
   * Assumes the host is WithdrawBalanceActivityPresenter; any other host makes this cast throw
   * ClassCastException.
   */
  private WithdrawBalanceActivityPresenter getMain() {
    return (WithdrawBalanceActivityPresenter) getActivity();
  }

  /**
   * Clamps the typed amount to the user's money, held in min. For example, money "120.5" and input
   * "200" gives 200 > 120.5, so the field becomes "120.5". Unparseable input counts as 0 and is
   * left as typed. Empty money counts as 0, so any positive input is cleared.
   */
  private void checkInput() {
    if (withdrawConfig != null) {
      String min = withdrawConfig.getUserMoney();
      double minD = TextUtils.isEmpty(min) ? 0 : Double.parseDouble(min);
      String text = viewDelegate.getAmountText();
      double max;
      try {
        max = TextUtils.isEmpty(text) ? 0 : Double.parseDouble(text);
      } catch (NumberFormatException e) {
        max = 0;
      }
      if (max > minD) {
        viewDelegate.setAmountText(min);
      }
    }
  }

  private void startSelect() {
    // A new dialog is built for each tap. getFragment returns this fragment so that gallery and
    // camera results come back here with the request codes below.
    selectPictureDialog = new SelectPictureDialog(getContext()) {
      @Override
      public Fragment getFragment() {
        return ManualWithdrawFragmentPresenter.this;
      }

      @Override
      public Activity getActivity() {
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

      @Override
      public String getTakPhotoFilePath() {
        // Each capture gets a timestamped file name in the image cache, and the path is kept for
        // the camera result.
        takePhotoPath = FileUtils.getImageCachePath() + System.currentTimeMillis() + "_take"
            + ".jpg";
        return takePhotoPath;
      }
    };
    selectPictureDialog.setPermissionErrorListener(this);
    // The dialog is destroyed on dismiss, which is why startSelect creates a fresh one every time.
    new XPopup.Builder(getActivity()).moveUpToKeyboard(false).enableDrag(true).isDestroyOnDismiss
        (true).asCustom(selectPictureDialog).show();
  }

  private void showPic(String path) {
    selectPic = path;
    viewDelegate.showPic(path);
  }

  /**
   * Validation order: amount present, amount positive and not ".", picture (unless style 2),
   * account, name, phone. Each failed check shows its own message and stops.
   */
  private void submit() {
    int style = viewDelegate.getSelectStyle();
    String amount = viewDelegate.getAmountText();
    if (TextUtils.isEmpty(amount)) {
      viewDelegate.toast(R.string.mine_tips_122);
      return;
    }
    if (TextUtils.equals(amount, ".") || Double.parseDouble(amount) <= 0) {
      viewDelegate.toast(R.string.mine_tips_131);
      return;
    }
    // Style 2 needs no picture, so only the other styles require selectPic.
    if (TextUtils.isEmpty(selectPic) && style != 2) {
      viewDelegate.toast(R.string.mine_tips_123);
      return;
    }
    String account = viewDelegate.getAccountText();
    if (TextUtils.isEmpty(account)) {
      viewDelegate.toast(R.string.mine_tips_124);
      return;
    }
    String name = viewDelegate.getNameText();
    if (TextUtils.isEmpty(name)) {
      viewDelegate.toast(R.string.mine_tips_125);
      return;
    }
    String phone = viewDelegate.getPhoneText();
    if (TextUtils.isEmpty(phone)) {
      viewDelegate.toast(R.string.mine_tips_126);
      return;
    }
    // Style 2 posts a plain form with method code "paypal" and no image.
    if (style == 2) {
      addDisposable(
          apiService.applyWithdrawNoImg(ParamsUtils.transformMap("amount", amount, "account_name", name, "account_num", account, "tel", phone,
              "method_code", "paypal", "user_note", viewDelegate.getRemarkText())).compose(RxHelper.scheduler())
              .subscribeWith(new ProgressDialogSubscriber<BaseResponse>(getActivity()) {
                @Override
                public void onNext(BaseResponse response) {
                  super.onNext(response);
                  if (response.isSuccess()) {
                    goSucceed();
                  } else {
                    viewDelegate.toast(response.getText());
                  }
                }

                @Override
                public void onError(Throwable e) {
                  super.onError(e);
                  viewDelegate.toast(R.string.request_fail);
                }
              }));
    } else {
      // Compression and file I/O run on the io scheduler. The picture is re-encoded as JPEG at
      // quality 75 and sent as a single "qrcode_file" part with a timestamped name.
      addDisposable(Flowable.fromCallable(() -> {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        File file = new File(selectPic);
        File file1 = new Compressor(getActivity()).setQuality(75).setCompressFormat(Bitmap.CompressFormat.JPEG).compressToFile(file);
        builder.addFormDataPart("qrcode_file", System.currentTimeMillis() + ".jpg", RequestBody.create(MediaType.parse("image/jpeg"), file1));
        return builder.build().parts();
      }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).flatMap(p -> {
        Map<String, RequestBody> params = new ArrayMap<>();
        params.put("amount", convertToRequestBody(amount));
        params.put("account_name", convertToRequestBody(name));
        params.put("account_num", convertToRequestBody(account));
        params.put("tel", convertToRequestBody(phone));
        params.put("method_code", convertToRequestBody(style == 0 ? "alipay" : "wx_new_qrcode"));
        params.put("user_note", convertToRequestBody(viewDelegate.getRemarkText()));
        return apiService.applyWithdrawByImg(params, p);
      }).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new ProgressDialogSubscriber<BaseResponse>(getActivity()) {
        @Override
        public void onNext(

            BaseResponse response) {
          super.onNext(response);
          if (response.isSuccess()) {
            goSucceed();
          } else {
            viewDelegate.toast(response.getText());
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
   * Wraps a form value as a text/plain part for the multipart upload.
   */
  private RequestBody convertToRequestBody(String param) {
    return RequestBody.create(MediaType.parse("text/plain"), param);
  }

  /**
   * Opens the success screen for a result that onActivityResult turns into a host refresh.
   */
  private void goSucceed() {
    Intent intent = new Intent(getActivity(), WithdrawSucceedActivityPresenter.class);
    startActivityForResult(intent, REQ_CODE_BY_SUCCEED);
  }
}
