/*
 * Read-only review detail screen. It loads the review for the order number in the "order_sn" extra
 * and fills in three ratings, a delivery flag, a tax flag, the comment text and a picture grid.
 * Tapping a picture opens a viewer over all the pictures, and saving from the viewer goes through
 * a storage permission check. query runs once from init and again from the loading view's reload
 * action. itemAdapter is created only when the review has pictures, and the click handler is
 * attached to that adapter, so the viewer code runs only after the adapter exists.
 */
package com.raldevo.zy.presenter.order.pkg;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.raldevo.zy.R;
import com.raldevo.zy.bean.base.BaseResponse;
import com.raldevo.zy.bean.mine.FeedbackItem;
import com.raldevo.zy.bean.order.OrderReview;
import com.raldevo.zy.common.adapter.FeedbackItemAdapter;
import com.raldevo.zy.common.net.rx.RxHelper;
import com.raldevo.zy.common.net.subscriber.DefaultSubscriber;
import com.raldevo.zy.common.utils.ParamsUtils;
import com.raldevo.zy.common.utils.SaveImageUtils;
import com.raldevo.zy.presenter.base.ActivityPresenter;
import com.raldevo.zy.view.order.pkg.ReviewDetailDelegate;
import com.raldevo.zy.view.widget.PreviewPhotosViewerPopup;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.ImageViewerPopupView;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论详情页
 */
public class ReviewDetailActivityPresenter extends ActivityPresenter<ReviewDetailDelegate> implements OnItemClickListener {

    @Override
    protected Class<ReviewDetailDelegate> getDelegateClass() {
        return ReviewDetailDelegate.class;
    }

    @Override
    protected int getTitleTextId() {
        return R.string.order_tips_132;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // A reload tap simply reruns query, which sets the loading state again by itself.
        viewDelegate.getLoadingView().setClickReloadListener(this::query);
    }

    private String orderSn;

    @Override
    protected void init() {
        super.init();
        this.orderSn = getIntent().getStringExtra("order_sn");
        query();
    }

    /**
     * Null until a review with at least one picture loads; each later successful load with
     * pictures replaces it.
     */
    private FeedbackItemAdapter itemAdapter;

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        //预览图片
        List<MultiItemEntity> lists = itemAdapter.getData();
        // Collects the URLs of content-type items in adapter order. query builds the adapter only
        // from TYPE_CONTENT items, so the list index equals the adapter position. For example,
        // tapping the third picture passes position 2, and urls.get(2) is that picture's URL.
        List<String> urls = new ArrayList<>();
        for (MultiItemEntity item : lists) {
            if (item.getItemType() == FeedbackItemAdapter.TYPE_CONTENT) {
                urls.add(((FeedbackItem) item).getUrl());
            }
        }
        ImageView iv = view.findViewById(R.id.iv_img);
        // Each tap builds a new popup, which is discarded when dismissed.
        new XPopup.Builder(this).isDestroyOnDismiss(true)
                .asCustom(new PreviewPhotosViewerPopup(this).setView(urls, iv, position, new PreviewPhotosViewerPopup.OnMySrcViewUpdateListener() {
                    @Override
                    public void onSrcViewUpdate(ImageViewerPopupView popupView, String url, int position) {
                        // When the viewer moves to another picture, its source view is pointed at
                        // the grid thumbnail at that position.
                        popupView.updateSrcView(itemAdapter.getImageViewByPosition(position));

                    }

                    @Override
                    public void onSaveImage(String url, int position) {
                        // Saving always goes through the permission check first.
                        checkPermission(url);
                    }
                }))
                .show();
    }

    private void query() {
        // Shows the loading state before every request, reloads included.
        viewDelegate.getLoadingView().showByLoading();
        addDisposable(apiService.getOrderComment(ParamsUtils.transformMap("order_sn", orderSn))
                .compose(RxHelper.scheduler())
                .subscribeWith(new DefaultSubscriber<BaseResponse<OrderReview>>() {
                    @Override
                    public void onNext(BaseResponse<OrderReview> t) {
                        super.onNext(t);
                        // Only a successful response hides the loading view. An unsuccessful
                        // response or an error shows the network-error state, from which the
                        // reload listener retries.
                        if (t.isSuccess()) {
                            viewDelegate.getLoadingView().hide();
                            OrderReview review = t.getData();
                            if (null != review) {
                                // The three string scores are parsed to int and placed at indices
                                // 0, 1 and 2 in this order.
                                viewDelegate.setFraction(0, Integer.parseInt(review.getBugerComment()));
                                viewDelegate.setFraction(1, Integer.parseInt(review.getWarehouseComment()));
                                viewDelegate.setFraction(2, Integer.parseInt(review.getDeliveryComment()));
                                // Exact text matches: the pickup flag is true only when the
                                // delivery mode equals "自提", and the fee flag only when the tax
                                // mode equals "已征税". Any other value, null included, gives false.
                                viewDelegate.setShipType(TextUtils.equals("自提", review.getModeDelivery()));
                                viewDelegate.setHasFee(TextUtils.equals("已征税", review.getModeTax()));
                                viewDelegate.setInputText(review.getUserComment());
                                List<String> pictures = review.getPictures();
                                // A null or empty picture list leaves the grid and itemAdapter as
                                // they were.
                                if (null != pictures && pictures.size() != 0) {
                                    List<MultiItemEntity> items = new ArrayList<>();
                                    for (String url : pictures) {
                                        FeedbackItem item = new FeedbackItem(FeedbackItemAdapter.TYPE_CONTENT);
                                        item.setUrl(url);
                                        // The close mark is hidden because these pictures are for
                                        // display only.
                                        item.setShowClose(false);
                                        items.add(item);
                                    }
                                    itemAdapter = new FeedbackItemAdapter(items);
                                    // Routes item taps to this presenter's onItemClick.
                                    itemAdapter.setOnItemClickListener(ReviewDetailActivityPresenter.this);
                                    viewDelegate.setAdapter(itemAdapter);
                                }
                            }
                        } else {
                            viewDelegate.getLoadingView().showByNetError();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        viewDelegate.getLoadingView().showByNetError();
                    }
                }));
    }

    private void saveImage(String url) {
        new SaveImageUtils(this, null).start(url);
    }

    private void checkPermission(String url) {
        // If read and write storage permissions are both already granted, the image is saved at
        // once without a prompt.
        boolean has = XXPermissions.isGrantedPermission(this, Permission.READ_EXTERNAL_STORAGE, Permission.WRITE_EXTERNAL_STORAGE);
        if (has) {
            saveImage(url);
        } else {
            // Otherwise the storage group is requested. The image is saved only when every
            // requested permission is granted, so a partial grant does nothing and a denial shows
            // a toast.
            XXPermissions.with(this)
                    .permission(Permission.Group.STORAGE)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            if (all) {
                                saveImage(url);
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            viewDelegate.toast(R.string.setting_please_allow_storage);
                        }
                    });
        }
    }
}
