/*
 * Shows the user's profile, received as the "data" argument, and saves each edit to the server as
 * soon as it is made. Edits come from the sex and date dialogs here, from child editor screens
 * through setNickName, setEmail and setAccount, or from the avatar flow of pick or capture, then
 * compress, then crop. Every edit is written into the shared map of pending changes, shown on the
 * view, and followed by submit. submit resends everything gathered in that map so far. It switches
 * to a multipart upload when an avatar path is pending and, on success, calls changeFinish on the
 * host activity.
 */
package com.raldevo.zy.presenter.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.raldevo.zy.R;
import com.raldevo.zy.bean.base.BaseResponse;
import com.raldevo.zy.bean.mine.UserInfo;
import com.raldevo.zy.common.net.rx.RxHelper;
import com.raldevo.zy.common.net.subscriber.DefaultSubscriber;
import com.raldevo.zy.common.net.subscriber.ProgressDialogSubscriber;
import com.raldevo.zy.common.utils.FileUtils;
import com.raldevo.zy.common.utils.ParamsUtils;
import com.raldevo.zy.presenter.base.FragmentPresenter;
import com.raldevo.zy.presenter.other.CropSkinActivityPresenter;
import com.raldevo.zy.view.mine.UserInfoDelegate;
import com.raldevo.zy.view.widget.dialog.SelectDateDialog;
import com.raldevo.zy.view.widget.dialog.SelectPictureDialog;
import com.raldevo.zy.view.widget.dialog.SelectSexDialog;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.lxj.xpopup.XPopup;
import com.zhihu.matisse.Matisse;

import id.zelory.compressor.Compressor;

import io.reactivex.Flowable;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UserInfoFragmentPresenter extends FragmentPresenter<UserInfoDelegate>
        implements SelectPictureDialog.OnPermissionErrorListener {


    /**
     * Request codes that onActivityResult uses to tell gallery pick, crop screen and camera
     * capture apart; they only need to differ from each other.
     */
    private final int REQ_CODE_FOR_SELECT_PHOTO = 99;
    private final int REQ_CODE_FOR_CROP_PHOTO = 98;
    private final int REQ_CODE_FOR_TAKE_PHOTO = 97;

    /**
     * Profile from the arguments; it stays null when none were given, and then the navigation
     * cases return early and the dialogs start from defaults.
     */
    private UserInfo userInfo;

    /**
     * Pending edits keyed by "user_name", "sex", "riqi", "user_email", "wechat", "qq" and "url".
     * Entries are never removed, so every submit resends each field changed so far, and a pending
     * value wins over userInfo when an editor is seeded.
     */
    private final ArrayMap<String, String> map = new ArrayMap<>();

    /**
     * Last picture dialog shown, kept so that a permission grant in onNoPermission can rerun the
     * action that dialog reported.
     */
    private SelectPictureDialog selectPictureDialog;

    /**
     * Written each time the dialog asks for a capture path, and read when the camera result
     * arrives, so it names the file just taken.
     */
    private String takePhotoPath;

    @Override
    protected Class<UserInfoDelegate> getDelegateClass() {
        return UserInfoDelegate.class;
    }

    @Override
    protected void init() {
        super.init();
        // Without arguments nothing is shown and userInfo stays null.
        if (getArguments() != null) {
            userInfo = getArguments().getParcelable("data");
            setData();
        }
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // Registers this presenter for the seven profile rows and the submit button; clicks are
        // handled in onNoDoubleClick.
        viewDelegate.setOnClickListener(this,
                R.id.layout_1,
                R.id.layout_2,
                R.id.layout_3,
                R.id.layout_4,
                R.id.layout_5,
                R.id.layout_6,
                R.id.layout_7,
                R.id.tv_submit
        );
    }

    @Override
    protected void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);
        switch (v.getId()) {
            case R.id.layout_1:
                // Avatar row: a new picture dialog is built on each tap and stored in
                // selectPictureDialog; it targets this fragment, so gallery and camera results
                // return to onActivityResult.
                new XPopup.Builder(getActivity())
                        .moveUpToKeyboard(false)
                        .enableDrag(true)
                        .isDestroyOnDismiss(true)
                        .asCustom(selectPictureDialog = new SelectPictureDialog(getContext()) {
                            @Override
                            public Fragment getFragment() {
                                return UserInfoFragmentPresenter.this;
                            }

                            @Override
                            public String getTakPhotoFilePath() {
                                // Each call makes a new path in the image cache from the current
                                // millisecond time plus "_take.jpg" and records it in
                                // takePhotoPath.
                                return UserInfoFragmentPresenter.this.takePhotoPath = FileUtils.getImageCachePath() + System.currentTimeMillis() + "_take.jpg";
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
                        }.setPermissionErrorListener(this))
                        .show();
                break;
            case R.id.layout_2: {
                if (userInfo == null) {
                    return;
                }
                ChangeUserNickNameFragmentPresenter nextFragment = new ChangeUserNickNameFragmentPresenter();
                Bundle extras = new Bundle();
                // The editor is seeded with the pending nickname if there is one, else the stored
                // one, so a later visit shows the latest edit.
                extras.putString("nickName", map.containsKey("user_name") ? map.get("user_name") : userInfo.getNickname());
                nextFragment.setArguments(extras);
                getMain().changeFragment(nextFragment, "TAG_2", getString(R.string.mine_tips_24));
                break;
            }
            case R.id.layout_3:
                // The chosen sex is stored as its decimal string, shown and submitted at once. The
                // initial selection is 0 without a profile, otherwise the pending or stored sex
                // parsed as an int.
                new XPopup.Builder(getActivity())
                        .moveUpToKeyboard(false)
                        .enableDrag(true)
                        .isDestroyOnDismiss(true)
                        .asCustom(new SelectSexDialog(getActivity()).setListener(sex -> {
                            map.put("sex", sex + "");
                            viewDelegate.setSex(sex + "");
                            submit();
                        }).setType(userInfo == null ? 0 : Integer.parseInt(map.containsKey("sex") ? map.get("sex") : userInfo.getSex())))
                        .show();
                break;
            case R.id.layout_4: {
                // The date dialog starts from an empty string without a profile, else from the
                // pending "riqi" value or the stored birthday; the picked date goes under "riqi"
                // and is submitted.
                new XPopup.Builder(getActivity())
                        .moveUpToKeyboard(false)
                        .enableDrag(true)
                        .isDestroyOnDismiss(true)
                        .asCustom(new SelectDateDialog(getActivity())
                                .setDate(userInfo == null ? "" : (map.containsKey("riqi") ? map.get("riqi") : userInfo.getBirthday()))
                                .setOnDateSelectListener(date -> {
                                    viewDelegate.setDate(date);
                                    map.put("riqi", date);
                                    submit();
                                }))
                        .show();
                break;
            }
            case R.id.layout_5: {
                if (userInfo == null) {
                    return;
                }
                BindUserEmailFragmentPresenter nextFragment = new BindUserEmailFragmentPresenter();
                Bundle extras = new Bundle();
                // The email is kept under "user_email" here, but submit sends it to the server as
                // "contact_email".
                extras.putString("user_email", map.containsKey("user_email") ? map.get("user_email") : userInfo.getContactEmail());
                nextFragment.setArguments(extras);
                getMain().changeFragment(nextFragment, "TAG_3", String.format(getString(R.string.mine_tips_141), getString(R.string.mine_tips_68)));
                break;
            }
            case R.id.tv_submit:
                submit();
                break;
            case R.id.layout_6:
            case R.id.layout_7: {
                if (userInfo == null) {
                    return;
                }
                // 1 = WeChat, 2 = QQ
                int type = v.getId() == R.id.layout_6 ? 1 : 2;
                BindThirdAccountFragmentPresenter nextFragment = new BindThirdAccountFragmentPresenter();
                Bundle extras = new Bundle();
                // The child gets the pending or stored account for the chosen type plus the type
                // itself; setAccount uses the same 1 and 2 meaning.
                extras.putString("account", type == 1 ? (map.containsKey("wechat") ? map.get("wechat") : userInfo.getWechat()) : (map.containsKey("qq") ? map.get("qq") : userInfo.getQq()));
                extras.putInt("type", type);
                nextFragment.setArguments(extras);
                getMain().changeFragment(nextFragment, type == 1 ? "TAG_4" : "TAG_5", String.format(getString(R.string.mine_tips_141), getString(type == 1 ? R.string.mine_tips_138 : R.string.mine_tips_139)));
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery result: only the first returned path is compressed and cropped; a missing or
        // empty result does nothing.
        if (requestCode == REQ_CODE_FOR_SELECT_PHOTO) {
            if (data != null) {
                List<String> imageList = Matisse.obtainPathResult(data);
                if (imageList != null && imageList.size() != 0) {
                    startToCrop(imageList.get(0));
                }
            }
        } else if (requestCode == REQ_CODE_FOR_CROP_PHOTO) {
            if (data != null) {
                String url = data.getStringExtra("disk_url");
                map.put("url", url);
                viewDelegate.setUserAvatar(url);
                submit();
            }
        } else if (requestCode == REQ_CODE_FOR_TAKE_PHOTO) {
            // Only RESULT_OK sends the captured file at takePhotoPath to the crop screen; any
            // other result shows a failure toast.
            if (resultCode == Activity.RESULT_OK) {
                CropSkinActivityPresenter.startThis(this, takePhotoPath, REQ_CODE_FOR_CROP_PHOTO);
            } else {
                viewDelegate.toast(R.string.select_photo_fail);
            }
        }
    }

    @Override
    public void onNoPermission(int action, String permission) {
        // Asks for the one missing permission; only when all requested permissions are granted and
        // a dialog exists is the reported action retried through autoByAction.
        XXPermissions.with(this)
                .permission(permission)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all && selectPictureDialog != null) {
                            selectPictureDialog.autoByAction(action);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {

                    }
                });
    }

    private void setData() {
        if (userInfo != null) {
            viewDelegate.setUserAvatar(userInfo.getUserPic());
            viewDelegate.setNickName(userInfo.getNickname());
            viewDelegate.setSex(userInfo.getSex());
            // Empty birthday shows a fixed literal, while empty email, WeChat and QQ below show
            // the mine_tips_69 string instead.
            viewDelegate.setDate(TextUtils.isEmpty(userInfo.getBirthday()) ? "无" : userInfo.getBirthday());
            viewDelegate.setEmail(TextUtils.isEmpty(userInfo.getContactEmail()) ? getString(R.string.mine_tips_69) : userInfo.getContactEmail());
            viewDelegate.setWechat(TextUtils.isEmpty(userInfo.getWechat()) ? getString(R.string.mine_tips_69) : userInfo.getWechat());
            viewDelegate.setQQ(TextUtils.isEmpty(userInfo.getQq()) ? getString(R.string.mine_tips_69) : userInfo.getQq());
        }
    }

    private void startToCrop(String path) {
        // Compression to JPEG at quality 75 runs on the schedulers set by RxHelper.scheduler,
        // behind a progress dialog, and is registered with addDisposable.
        addDisposable(Flowable.fromCallable(() -> new Compressor(getActivity())
                .setQuality(75)
                .setCompressFormat(Bitmap.CompressFormat.JPEG)
                .compressToFile(new File(path))
        ).compose(RxHelper.scheduler()).subscribeWith(new ProgressDialogSubscriber<File>(getActivity()) {
            @Override
            public void onNext(File file) {
                super.onNext(file);
                // The compressed copy is cropped, while the picked file is left as it was.
                CropSkinActivityPresenter.startThis(UserInfoFragmentPresenter.this, file.getPath(), REQ_CODE_FOR_CROP_PHOTO);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // If compression fails, the original path is cropped instead, so the avatar flow
                // still reaches the crop screen.
                CropSkinActivityPresenter.startThis(UserInfoFragmentPresenter.this, path, REQ_CODE_FOR_CROP_PHOTO);
            }
        }));
    }

    private void submit() {
        // Nothing pending means no request, e.g. tapping submit before any change.
        if (map.size() == 0) {
            return;
        }
        MultipartBody.Builder builder = null;
        String url = map.get("url");
        // A pending avatar path builds a form with one "file" part named after the file's own
        // name.
        if (!TextUtils.isEmpty(url)) {
            builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            File file = new File(url);
            builder.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file));
        }
        // nullParams holds each text field as a RequestBody for the avatar request, and params
        // holds the same fields as strings for the plain one. Only non-empty values are added, so
        // a field set to an empty string is left out entirely.
        Map<String, RequestBody> nullParams = new ArrayMap<>();
        Map<String, String> params = new ArrayMap<>();
        String name = map.get("user_name");
        if (!TextUtils.isEmpty(name)) {
            nullParams.put("user_name", ParamsUtils.toRequestBody(name));
            params.put("user_name", name);
        }
        String sex = map.get("sex");
        if (!TextUtils.isEmpty(sex)) {
            nullParams.put("sex", ParamsUtils.toRequestBody(sex));
            params.put("sex", sex);
        }
        String birthday = map.get("riqi");
        if (!TextUtils.isEmpty(birthday)) {
            nullParams.put("riqi", ParamsUtils.toRequestBody(birthday));
            params.put("riqi", birthday);
        }
        String email = map.get("user_email");
        if (!TextUtils.isEmpty(email)) {
            nullParams.put("contact_email", ParamsUtils.toRequestBody(email));
            params.put("contact_email", email);
        }
        String wechat = map.get("wechat");
        if (!TextUtils.isEmpty(wechat)) {
            nullParams.put("wechat", ParamsUtils.toRequestBody(wechat));
            params.put("wechat", wechat);
        }
        String qq = map.get("qq");
        if (!TextUtils.isEmpty(qq)) {
            nullParams.put("qq", ParamsUtils.toRequestBody(qq));
            params.put("qq", qq);
        }
        // No avatar uses saveProfileByNoAvatar(params); otherwise saveProfileByHasAvatar gets
        // nullParams and part 0 of the built body, the only part added. For example, after setting
        // sex to 1 and then nickname to "A", the second call sends both sex=1 and user_name=A.
        addDisposable((builder == null ? apiService.saveProfileByNoAvatar(params) : apiService.saveProfileByHasAvatar(nullParams, builder.build().part(0))).compose(RxHelper.scheduler()).subscribeWith(new DefaultSubscriber<BaseResponse>() {
            @Override
            public void onNext(BaseResponse response) {
                super.onNext(response);
                // Success calls changeFinish on the host and shows a toast; a failed response
                // shows its own text, and an error shows the generic request failure.
                if (response.isSuccess()) {
                    getMain().changeFinish();
                    viewDelegate.toast(R.string.mine_tips_27);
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

    /**
     * Entry points for the child editor screens: each one shows the value, records it under its
     * pending key and submits everything pending.
     */
    public void setNickName(String nickName) {
        viewDelegate.setNickName(nickName);
        map.put("user_name", nickName);
        submit();
    }

    public void setEmail(String email) {
        viewDelegate.setEmail(email);
        map.put("user_email", email);
        submit();
    }

    /**
     * Type 1 is WeChat and any other value is QQ, matching the type passed in onNoDoubleClick.
     */
    public void setAccount(String account, int type) {
        if (type == 1) {
            viewDelegate.setWechat(account);
            map.put("wechat", account);
        } else {
            viewDelegate.setQQ(account);
            map.put("qq", account);
        }
        submit();
    }

    public UpdateUserInfoActivityPresenter getMain() {
        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        return (UpdateUserInfoActivityPresenter) getActivity();
    }
}
