/*
 * Shows the tracking history of an order together with a summary card of its first package.
 * startThis hands over the order number and the package list as extras. init shows the first
 * package, wires a "see all" button to the full list, then calls query. query fetches logistics
 * for the order and builds a track list from the first returned Logistic, topped by a header with
 * carrier, number, copy and web lookup. Package images open in a preview popup, and saving one
 * goes through checkPermission and then saveImage.
 */
package com.raldevo.zy.presenter.order;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.raldevo.zy.R;
import com.raldevo.zy.bean.base.BaseResponse;
import com.raldevo.zy.bean.base.Package;
import com.raldevo.zy.bean.order.GoodsByOrder;
import com.raldevo.zy.bean.order.GoodsTag;
import com.raldevo.zy.bean.order.Logistic;
import com.raldevo.zy.bean.order.Track;
import com.raldevo.zy.common.adapter.LogisticsDetailAdapter;
import com.raldevo.zy.common.adapter.OrderGoodsTagAdapter;
import com.raldevo.zy.common.net.rx.RxHelper;
import com.raldevo.zy.common.net.subscriber.DefaultSubscriber;
import com.raldevo.zy.common.utils.ParamsUtils;
import com.raldevo.zy.common.utils.RouteUtils;
import com.raldevo.zy.common.utils.SaveImageUtils;
import com.raldevo.zy.common.utils.SystemUtils;
import com.raldevo.zy.common.utils.ValidateUtils;
import com.raldevo.zy.presenter.base.ActivityPresenter;
import com.raldevo.zy.view.order.LogisticsDetailDelegate;
import com.raldevo.zy.view.widget.PreviewPhotosViewerPopup;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 物流明细页面
 */
public class LogisticsDetailActivityPresenter extends ActivityPresenter<LogisticsDetailDelegate> {
    /**
     * Order number from the launching intent; query will not send a request while it is empty.
     */
    private String orderSn;

    /**
     * @param order 单号
     */
    public static void startThis(Context context, String order, ArrayList<GoodsByOrder> goodsByOrders) {
        Intent intent = new Intent(context, LogisticsDetailActivityPresenter.class);
        intent.putExtra("orderSn", order);
        intent.putExtra("goodsByOrders", goodsByOrders);
        context.startActivity(intent);
    }

    @Override
    protected Class<LogisticsDetailDelegate> getDelegateClass() {
        return LogisticsDetailDelegate.class;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // The loading view's reload action reruns query, for example after showByNetError.
        viewDelegate.getLoadingView().setClickReloadListener(this::query);
    }

    @Override
    protected void init() {
        super.init();
        if (getIntent() != null) {
            orderSn = getIntent().getStringExtra("orderSn");
            viewDelegate.setOrderSn(orderSn);
            //包裹信息
            ArrayList<GoodsByOrder> goodsByOrders = getIntent().getParcelableArrayListExtra("goodsByOrders");
            // The package container is cleared and only the first package gets a card; the full
            // list stays reachable through tv_see_all.
            viewDelegate.clearPkgViews();
            viewDelegate.showQueryAllPkg(false);
            // A null or empty list leaves the container empty.
            if (goodsByOrders != null && goodsByOrders.size() != 0) {
                View pkgView = createPkgView(goodsByOrders.get(0));
                viewDelegate.addPkgView(pkgView);
            }
            // The lambda captures the whole list, possibly null, and passes it under "data" with
            // "size" set to false.
            viewDelegate.setOnClickListener(v -> {
                //查看全部货物
                Intent intent = new Intent(LogisticsDetailActivityPresenter.this, OrderGoodsActivityPresenter.class);
                intent.putExtra("data", goodsByOrders);
                intent.putExtra("size", false);
                startActivity(intent);
            }, R.id.tv_see_all);
            // Called only inside this branch, so without an intent no request is made.
            query();
        }
    }

    @Override
    protected int getTitleTextId() {
        return R.string.order_tips_33;
    }

    /**
     * 网络请求
     */
    private void query() {
        // With no order number the error state is shown at once, without a request.
        if (TextUtils.isEmpty(orderSn)) {
            viewDelegate.getLoadingView().showByNetError();
            return;
        }
        viewDelegate.getLoadingView().showByLoading();
        addDisposable(apiService.queryLogisticDetail(ParamsUtils.transformMap("order_sn", orderSn))
                .compose(RxHelper.scheduler())
                .subscribeWith(new DefaultSubscriber<BaseResponse<Package<Logistic>>>() {
                    @Override
                    public void onNext(BaseResponse<Package<Logistic>> pkgBaseResponse) {
                        super.onNext(pkgBaseResponse);
                        if (pkgBaseResponse.isSuccess()) {
                            // Hidden on any successful response, so a null payload or an empty
                            // package list ends with no loading view and no adapter set.
                            viewDelegate.getLoadingView().hide();
                            Package<Logistic> aPackage = pkgBaseResponse.getData();
                            if (aPackage == null) {
                                return;
                            }
                            List<Logistic> packageLists = aPackage.getPackageLists();
                            if (packageLists == null || packageLists.size() == 0) {
                                return;
                            }
                            // Only the first Logistic is displayed, matching the single package
                            // card built in init.
                            Logistic logistic = packageLists.get(0);
                            List<MultiItemEntity> trackLists = new ArrayList<>();
                            List<Track> trackInfo = logistic.getTrackInfo();
                            // Each track is tagged TYPE_CONTENT so the multi-type adapter draws it
                            // as a normal row.
                            for (Track track : trackInfo) {
                                track.setItemType(LogisticsDetailAdapter.TYPE_CONTENT);
                                trackLists.add(track);
                            }
                            // An empty track list gets one TYPE_NONE placeholder, so the list
                            // shows an empty-state row instead of only the header.
                            if (trackLists.size() == 0) {
                                Track noData = new Track();
                                noData.setItemType(LogisticsDetailAdapter.TYPE_NONE);
                                trackLists.add(noData);
                            }
                            LogisticsDetailAdapter adapter = new LogisticsDetailAdapter(trackLists);
                            // A new header is built for each response, carrying the carrier name
                            // and tracking number for copy and lookup.
                            adapter.addHeaderView(
                                    createHeaderView(logistic.getCarrierName(), logistic.getTrackingNumber())
                            );
                            viewDelegate.setAdapter(adapter);
                        } else {
                            viewDelegate.getLoadingView().showByNetError();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Transport errors and unsuccessful responses end in the same error state,
                        // whose reload action is wired in bindEvenListener.
                        viewDelegate.getLoadingView().showByNetError();
                    }
                }));
    }

    /**
     * 单号信息
     *
     * @param carrierName   物流公司
     * @param trackerNumber 单号
     * @return view
     */
    private View createHeaderView(String carrierName, String trackerNumber) {
        // Inflated without a parent, so the root's XML layout params are dropped; the params built
        // below are set on it instead.
        View headerView = LayoutInflater.from(this).inflate(R.layout.include_logistics_header, null, false);
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tvShip = headerView.findViewById(R.id.tv_ship);
        headerView.findViewById(R.id.tv_copy).setOnClickListener(v -> {
            //复制
            if (SystemUtils.addToCopy(trackerNumber)) {
                viewDelegate.toast(R.string.copy_succeed);
            }
        });
        headerView.findViewById(R.id.tv_search).setOnClickListener(v -> {
            //查询物流
            RouteUtils.startWeb(this, "https://m.kuaidi100.com/result.jsp?nu=" + trackerNumber);
        });

        // A tab separates the two, so carrier "A" and number "123" show as "A", a tab, then "123".
        tvShip.setText(carrierName + "\t" + trackerNumber);
        headerView.setLayoutParams(params);
        return headerView;
    }

    /**
     * 包裹
     */
    private View createPkgView(GoodsByOrder goodsByOrder) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_package_goods, null, false);
        TextView tvExpress = view.findViewById(R.id.tv_express);
        TextView tvRemark = view.findViewById(R.id.tv_remark);
        TextView tvPic = view.findViewById(R.id.tv_pic);
        TextView tvSize = view.findViewById(R.id.tv_size);
        ImageView ivBox = view.findViewById(R.id.iv_box);
        // The picture button is visible only when there is at least one image.
        tvPic.setVisibility(goodsByOrder.getImageList() != null && goodsByOrder.getImageList().size() != 0 ? View.VISIBLE : View.GONE);
        tvPic.setOnClickListener(v -> {
            //包裹查看图片大图
            List<String> imgList = goodsByOrder.getImageList();
            // Checked again at click time, since the list is read from the bean when clicked.
            if (imgList == null || imgList.size() == 0) {
                return;
            }
            // The popup is destroyed on dismiss and the preview opens at index 0 of imgList, with
            // no source view.
            new XPopup.Builder(this).isDestroyOnDismiss(true)
                    .asCustom(new PreviewPhotosViewerPopup(this).setView(imgList, null, 0, new PreviewPhotosViewerPopup.OnMySrcViewUpdateListener() {
                        @Override
                        public void onSaveImage(String url, int position) {
                            //保存图片
                            checkPermission(url);
                        }

                        @Override
                        public void onSrcViewUpdate(ImageViewerPopupView popupView, String url, int position) {

                        }
                    })).show();

        });
        String note = goodsByOrder.getNote();
        // A null or empty note shows a fixed "no remark" text.
        tvRemark.setText(TextUtils.isEmpty(note) ? "无备注信息" : note);
        //标签
        List<GoodsTag> tagList = goodsByOrder.getTagList();
        TagFlowLayout flowLayout = view.findViewById(R.id.flow);
        // The tag row is hidden when there are no tags, and the adapter is attached only when
        // there are some.
        flowLayout.findViewById(R.id.flow).setVisibility(tagList == null || tagList.size() == 0 ? View.GONE : View.VISIBLE);
        if (tagList != null && tagList.size() != 0) {
            OrderGoodsTagAdapter orderGoodsTagAdapter = new OrderGoodsTagAdapter(this, tagList);
            flowLayout.setAdapter(orderGoodsTagAdapter);
            flowLayout.setMaxSelectCount(0);
        }
        tvExpress.setText(goodsByOrder.getGoodsName());
        // The size line is filled only when weight is non-empty and parses above zero. It reads
        // weight, "kg/", then length*width*height and "cm", each value passed through
        // subZeroAndDot; otherwise tvSize is left untouched.
        if (!TextUtils.isEmpty(goodsByOrder.getWeight()) && Double.parseDouble(goodsByOrder.getWeight()) > 0) {
            tvSize.setText(ValidateUtils.subZeroAndDot(goodsByOrder.getWeight()) + "kg/" +
                    ValidateUtils.subZeroAndDot(goodsByOrder.getLength()) + "*" +
                    ValidateUtils.subZeroAndDot(goodsByOrder.getWidth()) + "*" +
                    ValidateUtils.subZeroAndDot(goodsByOrder.getHeight()) + "cm"
            );
        }
        // The goods picture falls back to the box icon when loading fails.
        Glide.with(this).load(goodsByOrder.getGoodsPic()).error(R.mipmap.ic_order_box).error(R.mipmap.ic_order_box).into(ivBox);
        return view;
    }

    /**
     * 显示权限许可
     * 保存图片
     */
    final void checkPermission(String url) {
        // If both storage permissions are already granted, the image is saved without a prompt.
        if (XXPermissions.isGrantedPermission(this, Permission.READ_EXTERNAL_STORAGE, Permission.WRITE_EXTERNAL_STORAGE)) {
            saveImage(url);
        } else {
            XXPermissions.with(this)
                    .permission(Permission.Group.STORAGE)
                    .request(new OnPermissionCallback() {

                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            // Saves only when every requested permission was granted; a partial
                            // grant does nothing and shows no message.
                            if (all) {
                                saveImage(url);
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            // Any denial, permanent or not, only shows a toast.
                            viewDelegate.toast(R.string.setting_please_allow_storage);
                        }
                    });
        }
    }

    /**
     * 保存图片
     */
    private void saveImage(String imgUrl) {
        // A fresh SaveImageUtils is made for each save, with null as its second argument, then
        // started with the image url.
        SaveImageUtils saveImageUtils = new SaveImageUtils(this, null);
        saveImageUtils.start(imgUrl);
    }
}
