/*
 * Shows the goods of one order, passed as a parcelable list in the "data" intent extra, under a
 * header that displays the item count. Tapping an item's picture button opens a photo viewer over
 * that item's images. Saving an image from the viewer first checks storage permission, requests it
 * if needed, and saves only when every requested permission is granted.
 */
package com.raldevo.zy.presenter.order;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldevo.zy.R;
import com.raldevo.zy.bean.order.GoodsByOrder;
import com.raldevo.zy.common.adapter.OrderGoodsAdapter;
import com.raldevo.zy.common.utils.SaveImageUtils;
import com.raldevo.zy.presenter.base.ActivityPresenter;
import com.raldevo.zy.view.order.OrderGoodsDelegate;
import com.raldevo.zy.view.widget.PreviewPhotosViewerPopup;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.ImageViewerPopupView;

import java.util.List;

public class OrderGoodsActivityPresenter extends ActivityPresenter<OrderGoodsDelegate> {

    @Override
    protected Class<OrderGoodsDelegate> getDelegateClass() {
        return OrderGoodsDelegate.class;
    }

    @Override
    protected void init() {
        super.init();

        if (getIntent() != null) {
            List<GoodsByOrder> data = getIntent().getParcelableArrayListExtra("data");
            // A missing or empty list returns before any adapter is set, so the screen stays
            // empty.
            if (data == null || data.size() == 0) return;

            OrderGoodsAdapter adapter = new OrderGoodsAdapter(data);
            // The count is formatted as a string, so three goods fill the header's placeholder
            // with "3".
            adapter.addHeaderView(createHeaderView(String.format(getString(R.string.order_tips_37), "" + data.size())));
            adapter.setOnItemChildClickListener((adapter1, view, position) -> {
                if (view.getId() == R.id.tv_pic) {
                    GoodsByOrder goodsByOrder = adapter.getItem(position);
                    List<String> images = goodsByOrder.getImageList();

                    // An item without images does nothing when its picture button is tapped.
                    if (images == null || images.size() == 0) return;

                    // A new builder and popup are created on each tap, and
                    // isDestroyOnDismiss(true) releases the popup when it closes.
                    XPopup.Builder builder = new XPopup.Builder(OrderGoodsActivityPresenter.this).isDestroyOnDismiss(true);

                    PreviewPhotosViewerPopup popup = new PreviewPhotosViewerPopup(this);
                    // The viewer starts at the first image, index 0.
                    popup.setView(images, null, 0, new PreviewPhotosViewerPopup.OnMySrcViewUpdateListener() {

                        @Override
                        public void onSaveImage(String imageUrl, int index) {
                            checkPermission(imageUrl);
                        }

                        @Override
                        public void onSrcViewUpdate(ImageViewerPopupView popupView, String savePath, int position) {
                            // Not Use
                        }
                    });

                    builder.asCustom(popup).show();
                }
            });

            viewDelegate.setAdapter(adapter);
        }
    }

    private View createHeaderView(String text) {
        View view = LayoutInflater.from(this)
                .inflate(R.layout.include_order_goods_header, null, false);

        // Explicit layout params are needed because the header is inflated with a null parent,
        // which drops the root layout params from the XML.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT
                , RelativeLayout.LayoutParams.WRAP_CONTENT);

        TextView tv_count = view.findViewById(R.id.tv_count);
        tv_count.setText(text);

        view.setLayoutParams(params);

        return view;
    }

    // ================================================ 保存图片 ================================================ //

    //检测权限
    final void checkPermission(String url) {
        // If both read and write storage are already granted, the image is saved without a prompt.
        if (XXPermissions.isGrantedPermission(this, Permission.READ_EXTERNAL_STORAGE, Permission.WRITE_EXTERNAL_STORAGE)) {
            saveImage(url);

        } else {
            XXPermissions.with(this)
                    .permission(Permission.Group.STORAGE)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            // A partial grant (all == false) saves nothing and shows no message.
                            if (all) {
                                saveImage(url);
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            // Any denial, including a permanent one, only shows a toast asking the
                            // user to allow storage.
                            viewDelegate.toast(R.string.setting_please_allow_storage);
                        }
                    });
        }
    }

    //保存图片
    private void saveImage(String url) {
        SaveImageUtils saveImage = new SaveImageUtils(this, null);
        saveImage.start(url);
    }

    // ================================================ 保存图片 ================================================ //

    @Override
    protected int getTitleTextId() {
        return R.string.order_tips_49;
    }
}
