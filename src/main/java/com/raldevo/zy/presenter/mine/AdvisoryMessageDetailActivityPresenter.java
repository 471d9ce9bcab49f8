/*
 * Runs a paged message thread tied to an order or message id: it loads pages from the feedback
 * API, shows older pages when the list is scrolled to its header, and sends text or single-photo
 * messages. The fields msgId, orderSn and isCreate are shared by query, replyContent and sendPic;
 * they decide whether the next send creates a thread or replies to one, and a successful send or
 * load can change them. The adapter's data, the imgs path list and the imgMap index are kept
 * aligned so a tapped photo opens at the right place in the viewer. init reads the intent, then
 * either queries page 1 or shows an empty create-mode list; each send appends a local copy of the
 * message after the server accepts it.
 */
package com.raldevo.zy.presenter.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.raldevo.zy.R;
import com.raldevo.zy.bean.base.BaseResponse;
import com.raldevo.zy.bean.base.Page;
import com.raldevo.zy.bean.notice.AdvisoryMessageDetail;
import com.raldevo.zy.bean.order.GoodsByOrder;
import com.raldevo.zy.bean.order.GoodsTag;
import com.raldevo.zy.bean.order.Order;
import com.raldevo.zy.common.adapter.AdvisoryMessageDetailAdapter;
import com.raldevo.zy.common.adapter.OrderGoodsTagAdapter;
import com.raldevo.zy.common.net.rx.RxHelper;
import com.raldevo.zy.common.net.subscriber.DefaultSubscriber;
import com.raldevo.zy.common.utils.FileUtils;
import com.raldevo.zy.common.utils.ParamsUtils;
import com.raldevo.zy.common.utils.SaveImageUtils;
import com.raldevo.zy.common.utils.SystemUtils;
import com.raldevo.zy.common.utils.ValidateUtils;
import com.raldevo.zy.presenter.base.ActivityPresenter;
import com.raldevo.zy.presenter.home.ExclusiveCustomerActivityPresenter;
import com.raldevo.zy.presenter.order.pkg.PkgOrderDetailActivityPresenter;
import com.raldevo.zy.presenter.order.transport.TransportOrderDetailActivityPresenter;
import com.raldevo.zy.view.mine.AdvisoryMessageDetailDelegate;
import com.raldevo.zy.view.widget.PreviewPhotosViewerPopup;
import com.raldevo.zy.view.widget.dialog.SelectPictureDialog;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.zhihu.matisse.Matisse;
import com.zhy.view.flowlayout.TagFlowLayout;

import id.zelory.compressor.Compressor;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 咨询留言  详情
 */
public class AdvisoryMessageDetailActivityPresenter extends ActivityPresenter<AdvisoryMessageDetailDelegate> implements OnItemClickListener , SelectPictureDialog.OnPermissionErrorListener {

    /**
     * Stays null until init builds an empty create-mode adapter or the first successful query
     * builds one. While it is null, successful sends update state but add nothing to the list. The
     * create-mode adapter from init gets a header without order details and no item click or save
     * listener.
     */
    private AdvisoryMessageDetailAdapter advisoryMessageAdapter;

    /**
     * Thread id sent with replies and page queries; replaced by the id in a create or reply
     * response, or by the first item's id when a page is loaded by order number.
     */
    private String msgId;
    /**
     * Order number; used for queries, for creating a thread and for deciding whether a loaded page
     * tells us a thread exists.
     */
    private String orderSn;
    /**
     * When true, the next text or photo send calls the create endpoint with order_sn instead of
     * replying with msg_id.
     */
    private boolean isCreate;
    /**
     * Chooses what a tap on the order header does: open the order's detail screen when true, or
     * just close this screen when false.
     */
    private boolean fromList;

    /**
     * Request codes for screens started from here; onActivityResult acts only on the select and
     * take codes.
     */
    private final int REQ_CODE_FOR_SEE_DETAIL = 98;
    private final int REQ_CODE_FOR_SELECT_PHOTO = 97;
    private final int REQ_CODE_FOR_TAKE_PHOTO = 96;
    /**
     * Written each time the picture dialog asks for a capture file and read when the camera result
     * comes back, so it always names the latest capture.
     */
    private String takePhotoPath;

    /**
     * Kept so onNoPermission can re-run the action the dialog was attempting once permission is
     * granted.
     */
    private SelectPictureDialog selectPictureDialog;

    /**
     * Maximum picks passed to the picture dialog; lowered by the number picked, floored at 0, and
     * set back to 1 when an upload finishes. Example: starts at 1, one photo picked gives 0 until
     * the upload ends, then 1 again.
     */
    private int picCount = 1;

    /**
     * One-based page of the thread to load next; raised before loading an older page and lowered
     * again if that load fails, so the next attempt asks for the same page.
     */
    private int page = 1;

    /**
     * Maps an adapter data index to a photo path so a tapped image row can be found in imgs; keys
     * are shifted whenever an older page is put in front.
     */
    private final ArrayMap<Integer, String> imgMap = new ArrayMap<>();

    /**
     * Every known photo path in list order, oldest first; this is the list the photo viewer pages
     * through.
     */
    private final List<String> imgs = new ArrayList<>();

    /**
     * Set once the server reports no next page; stops the scroll-to-header trigger from requesting
     * more.
     */
    private boolean loadMoreComplete;

    @Override
    protected boolean isShowKeyboard() {
        return true;
    }

    @Override
    protected void init() {
        super.init();

        msgId = getIntent().getStringExtra("msg_id");
        orderSn = getIntent().getStringExtra("order_sn");

        isCreate = getIntent().getBooleanExtra("is_create", false);
        fromList = getIntent().getBooleanExtra("from_list", false);

        if (TextUtils.isEmpty(msgId) && TextUtils.isEmpty(orderSn)) {
            if (!isCreate) {
                viewDelegate.getLoadingView().showByNetError();
            } else {
                advisoryMessageAdapter = new AdvisoryMessageDetailAdapter(new ArrayList<>());
                // A null order makes the header hide its order section and keep only the
                // add-service button.
                advisoryMessageAdapter.addHeaderView(createListHeaderView(null));
                viewDelegate.setAdapter(advisoryMessageAdapter);
            }
        } else {
            query();
        }
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // Reload starts over from page 1, which also clears the photo index and shows the loading
        // view.
        viewDelegate.getLoadingView().setClickReloadListener(() -> {
            page = 1;
            query();
        });
        viewDelegate.setOnClickListener(this, R.id.iv_select, R.id.iv_send);
        // Scrolling to the header loads the next older page; page is raised first and query lowers
        // it again if the request fails.
        viewDelegate.setListScrollToHeaderListener(() -> {
            if (!loadMoreComplete) {
                page++;
                query();
            }
        });
    }

    @Override
    protected void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);
        int id = v.getId();
        if (id == R.id.iv_select) {
            startSelect();
        } else if (id == R.id.iv_send) {
            replyContent();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CODE_FOR_SELECT_PHOTO) {
            if (data == null) return;
            List<String> imgs = Matisse.obtainPathResult(data);
            if (imgs != null && imgs.size() != 0) {
                // Example: picCount 1 and one photo picked gives 0; max keeps it from going below
                // 0 if more come back than were allowed.
                picCount -= imgs.size();
                picCount = Math.max(0, picCount);
                sendPic(imgs);
            }
        } else if (requestCode == REQ_CODE_FOR_TAKE_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {
                List<String> imgs = new ArrayList<>();
                imgs.add(takePhotoPath);
                picCount -= imgs.size();
                picCount = Math.max(0, picCount);
                sendPic(imgs);
            } else {
                viewDelegate.toast(R.string.select_photo_fail);
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        AdvisoryMessageDetail item = (AdvisoryMessageDetail) advisoryMessageAdapter.getItem(position);
        if (item.getItemType() == AdvisoryMessageDetailAdapter.TYPE_CUSTOMER_IMG) {
            String curPic = imgMap.get(position);
            int index = position;
            if (!TextUtils.isEmpty(curPic)) {
                int indexOf = imgs.indexOf(curPic);
                if (indexOf != -1) {
                    index = indexOf;
                }
            }

            if (imgs != null && imgs.size() != 0) {
                // The tapped row's image view lets the viewer animate out of it.
                ImageView imageView = view.findViewById(R.id.iv_content);
                new XPopup.Builder(this)
                        .isDestroyOnDismiss(true)
                        .asCustom(new PreviewPhotosViewerPopup(this).setView(imgs, imageView, index, new PreviewPhotosViewerPopup.OnMySrcViewUpdateListener() {
                            @Override
                            public void onSrcViewUpdate(ImageViewerPopupView popupView, String url, int position) {
                                // As the viewer pages, it is pointed at the list's image view for
                                // the new position so closing animates back to the right row.
                                popupView.updateSrcView(advisoryMessageAdapter.getImageViewByPosition(position));
                            }

                            @Override
                            public void onSaveImage(String url, int position) {
                                // Saving from the viewer goes through the storage-permission check
                                // first.
                                checkPermission(url);
                            }
                        }))
                        .show();
            }
        }
    }

    @Override
    public void onNoPermission(int action, String permission) {
        XXPermissions.with(this).permission(permission).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                if (all) {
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

    private void startSelect() {
        // Builds a fresh picture dialog on each tap, storing it for onNoPermission and capping
        // picks at picCount. The anonymous subclass makes this activity the host, with no
        // fragment, and supplies the request codes that onActivityResult checks.
        new XPopup.Builder(this)
                .moveUpToKeyboard(false)
                .enableDrag(true)
                .isDestroyOnDismiss(true)
                .asCustom(selectPictureDialog = new SelectPictureDialog(AdvisoryMessageDetailActivityPresenter.this) {
                    @Override
                    public Activity getActivity() {
                        return AdvisoryMessageDetailActivityPresenter.this;
                    }

                    @Override
                    public String getTakPhotoFilePath() {
                        // A timestamped name gives each capture its own file in the image cache
                        // and records the path for the camera result.
                        takePhotoPath = FileUtils.getImageCachePath() + System.currentTimeMillis() + "_take.jpg";
                        return takePhotoPath;
                    }

                    @Override
                    public Fragment getFragment() {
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

                }.setPermissionErrorListener(AdvisoryMessageDetailActivityPresenter.this).setMaxCount(picCount)).show();
    }

    private void query() {
        // Loads one page of the thread. Page 1 clears the photo index and shows the loading view;
        // on success each item is typed, its photos are indexed, and the page either builds the
        // adapter or is put in front of the current data. Failure on page 1 shows the error view;
        // on later pages it shows a message and lowers page back.
        if (page == 1) {
            imgMap.clear();
            imgs.clear();
            viewDelegate.getLoadingView().showByLoading();
        }

        addDisposable(apiService
                .getFeedbackInfo(ParamsUtils.transformMap("msg_id", msgId, "order_sn", orderSn, "page", page + ""))
                .compose(RxHelper.scheduler())
                .subscribeWith(new DefaultSubscriber<BaseResponse<Page<AdvisoryMessageDetail>>>() {
                    @Override
                    public void onNext(BaseResponse<Page<AdvisoryMessageDetail>> response) {
                        super.onNext(response);
                        if (response.isSuccess()) {
                            if (page == 1) {
                                viewDelegate.getLoadingView().hide();
                            }

                            Page<AdvisoryMessageDetail> p = response.getData();
                            List<AdvisoryMessageDetail> lists = p.getLists();
                            List<MultiItemEntity> list = new ArrayList<>();
                            List<String> pageImgs = new ArrayList<>();
                            // Example: imgMap {2: a} and a new page of 5 items gives {7: a}, since
                            // five rows now come before it.
                            if (page > 1) {
                                // Older pages go in front, so indexes already mapped move down by this page's size.
                                ArrayMap<Integer, String> shifted = new ArrayMap<>();
                                for (int k = 0; k < imgMap.size(); k++) {
                                    shifted.put(imgMap.keyAt(k) + lists.size(), imgMap.valueAt(k));
                                }
                                imgMap.clear();
                                imgMap.putAll(shifted);
                            }
                            for (int i = 0; i < lists.size(); i++) {
                                AdvisoryMessageDetail item = lists.get(i);
                                // Type rules: is_admin "1" makes a service row; otherwise a
                                // non-empty text makes a customer text row, and anything else a
                                // customer image row. Photos are indexed for every row type.
                                if (TextUtils.equals(item.getIsAdmin(), "1")) {
                                    item.setItemType(AdvisoryMessageDetailAdapter.TYPE_SERVICE);
                                } else {
                                    if (!TextUtils.isEmpty(item.getMsgContent())) {
                                        item.setItemType(AdvisoryMessageDetailAdapter.TYPE_CUSTOMER_TEXT);
                                    } else {
                                        item.setItemType(AdvisoryMessageDetailAdapter.TYPE_CUSTOMER_IMG);
                                    }
                                }
                                list.add(item);

                                // 索引、图片
                                List<AdvisoryMessageDetail.MessagePhoto> photoList = item.getPhotoList();
                                if (photoList != null) {
                                    for (AdvisoryMessageDetail.MessagePhoto photo : photoList) {
                                        pageImgs.add(photo.getPath());
                                        // Keyed by the message's index within this page's list,
                                        // which is its data index since the page goes in front.
                                        // A message with several photos keeps only its last path
                                        // here, while every path is still added to imgs.
                                        imgMap.put(i, photo.getPath());
                                    }
                                }
                            }

                            // Putting this page's paths at the front keeps imgs in the same order
                            // as the list, since the page itself goes in front.
                            imgs.addAll(0, pageImgs);

                            // isCreate
                            if (!TextUtils.isEmpty(orderSn)) {
                                isCreate = lists.size() == 0;

                                if (lists.size() != 0) {
                                    msgId = lists.get(0).getMsgId();
                                }
                            }

                            // The first successful load builds the adapter and its header from the
                            // page's order, and sets the click and save listeners; only later
                            // loads reach the paging check.
                            if (advisoryMessageAdapter == null) {
                                advisoryMessageAdapter = new AdvisoryMessageDetailAdapter(list);
                                advisoryMessageAdapter.setOnItemClickListener(AdvisoryMessageDetailActivityPresenter.this);
                                advisoryMessageAdapter.setListener(url -> checkPermission(url));

                                Order order = p.getOrder();
                                advisoryMessageAdapter.addHeaderView(createListHeaderView(order));

                                viewDelegate.setAdapter(advisoryMessageAdapter);
                            } else {
                                // A next value of 0 from the server's paging marks the last page,
                                // so scrolling to the header stops requesting more.
                                if (p.getPaging().getNext() == 0) {
                                    loadMoreComplete = true;
                                }

                                // Older items are inserted at the front of the data, and the range
                                // is notified as both inserted and changed.
                                advisoryMessageAdapter.getData().addAll(0, list);
                                advisoryMessageAdapter.notifyItemRangeInserted(0, list.size());
                                advisoryMessageAdapter.notifyItemRangeChanged(0, list.size());
                            }
                        } else {
                            if (page == 1) {
                                viewDelegate.getLoadingView().showByNetError();
                            } else {
                                viewDelegate.toast(response.getText());
                                page--;
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (page == 1) {
                            viewDelegate.getLoadingView().showByNetError();
                        } else {
                            viewDelegate.toast(R.string.request_fail);
                            page--;
                        }
                    }
                })
        );
    }

    private View createListHeaderView(Order order) {
        // header
        View v = LayoutInflater.from(this).inflate(R.layout.include_advisory_message_detail_header, null, false);

        // order info
        if (order != null) {
            String orderSn = order.getOrderSn();

            // Order numbers containing "HZ" open the transport detail screen and "HP" the package
            // detail screen, but only when the screen was opened from the list; otherwise the tap
            // closes this screen.
            v.setOnClickListener(v1 -> {
                if (fromList) {
                    if (!TextUtils.isEmpty(orderSn)) {
                        if (orderSn.contains("HZ")) {
                            TransportOrderDetailActivityPresenter.startThis(this, orderSn, false, true, REQ_CODE_FOR_SEE_DETAIL);
                        } else if (orderSn.contains("HP")) {
                            PkgOrderDetailActivityPresenter.startThis(this, orderSn, false, true, REQ_CODE_FOR_SEE_DETAIL);
                        }
                    }
                } else {
                    finish();
                }
            });

            ((TextView) v.findViewById(R.id.tv_order)).setText(String.format(getString(orderSn.contains("HP") ? R.string.order_tips_80 : R.string.order_tips_7), orderSn));
            v.findViewById(R.id.tv_copy).setOnClickListener(v12 -> {
                if (SystemUtils.addToCopy(order.getOrderSn())) {
                    viewDelegate.toast(R.string.copy_succeed);
                }
            });
            // The status view is kept invisible rather than gone, so it still takes its space in
            // the layout.
            v.findViewById(R.id.tv_state).setVisibility(View.INVISIBLE);

            TextView expressView = v.findViewById(R.id.tv_express);
            TextView remarkView = v.findViewById(R.id.tv_remark);
            TextView countView = v.findViewById(R.id.tv_count);

            TextView tvPic = v.findViewById(R.id.tv_pic);
            List<GoodsByOrder> pkgItemList = order.getOtherItemList();
            // Layout choice by goods count: layout 1 for a single item or any non-"HP" order,
            // layout 2 for "HP" orders with 2 or 3 items, and layout 3 for "HP" orders with 4 or
            // more. Example: an "HP" order with 5 items shows layout 3.
            boolean isHp = !TextUtils.isEmpty(orderSn) && orderSn.contains("HP");
            String note = "无备注信息";
            if (pkgItemList != null && pkgItemList.size() != 0) {
                int size = pkgItemList.size();
                v.findViewById(R.id.cl_item_1).setVisibility(size == 1 || !isHp ? View.VISIBLE : View.GONE);
                v.findViewById(R.id.cl_item_2).setVisibility(size > 1 && size < 4 && isHp ? View.VISIBLE : View.GONE);
                v.findViewById(R.id.cl_item_3).setVisibility(size >= 4 && isHp ? View.VISIBLE : View.GONE);
                if (size == 1 || !isHp) {
                    // The single-item layout always describes the first goods entry, even for a
                    // non-"HP" order with several.
                    GoodsByOrder goods = pkgItemList.get(0);
                    expressView.setText(goods.getGoodsName());
                    // Remark falls back in turn from the item's note to its attributes, then its
                    // SKU name text, then the fixed no-remark text.
                    remarkView.setText(TextUtils.isEmpty(goods.getNote()) ? (TextUtils.isEmpty(goods.getAttr()) ? (TextUtils.isEmpty(goods.getSkuNameText()) ? note : goods.getSkuNameText()) : goods.getAttr()) : goods.getNote());
                    if (!TextUtils.isEmpty(orderSn)) {
                        if (orderSn.contains("HP")) {
                            // "HP" orders show the item count; other orders show weight and the
                            // three sizes as "kg/" then L*W*H "cm", and only when the weight
                            // parses to more than 0.
                            countView.setText(String.format(getString(R.string.order_tips_22), pkgItemList.size() + ""));
                        } else {
                            if (!TextUtils.isEmpty(goods.getWeight()) && Double.parseDouble(goods.getWeight()) > 0) {
                                countView.setText(ValidateUtils.subZeroAndDot(goods.getWeight()) + "kg/" + ValidateUtils.subZeroAndDot(goods.getLength()) + "*" + ValidateUtils.subZeroAndDot(goods.getWidth()) + "*" + ValidateUtils.subZeroAndDot(goods.getHeight()) + "cm");
                            }
                        }
                    }

                    List<GoodsTag> tagList = goods.getTagList();
                    TagFlowLayout tfl_tag = v.findViewById(R.id.flow);
                    if (!TextUtils.isEmpty(orderSn)) {
                        if (orderSn.contains("HP")) {
                            // For "HP" orders tags show only when there is exactly one item; other
                            // orders show them whenever the list is non-empty.
                            tfl_tag.setVisibility(pkgItemList.size() == 1 && tagList != null && tagList.size() != 0 ? View.VISIBLE : View.GONE);
                        } else {
                            tfl_tag.setVisibility(tagList != null && tagList.size() != 0 ? View.VISIBLE : View.GONE);
                        }
                    }
                    if (tagList != null && tagList.size() != 0) {
                        tfl_tag.setAdapter(new OrderGoodsTagAdapter(this, tagList));
                        tfl_tag.setMaxSelectCount(0);
                    }
                    // The photo link shows only for non-"HP" orders whose first item has images.
                    tvPic.setVisibility(goods.getImageList() != null && goods.getImageList().size() != 0 && !isHp ? View.VISIBLE : View.GONE);
                    // The goods photos open at index 0 with no source view, so the viewer has
                    // nothing to animate back to and nothing to update while paging.
                    tvPic.setOnClickListener(v13 -> {
                        List<String> imageList = goods.getImageList();
                        if (imageList != null && imageList.size() != 0) {
                            new XPopup.Builder(this)
                                    .isDestroyOnDismiss(true)
                                    .asCustom(new PreviewPhotosViewerPopup(this).setView(imageList, null, 0, new PreviewPhotosViewerPopup.OnMySrcViewUpdateListener() {
                                        @Override
                                        public void onSrcViewUpdate(ImageViewerPopupView popupView, String url, int position) {

                                        }

                                        @Override
                                        public void onSaveImage(String url, int position) {
                                            checkPermission(url);
                                        }
                                    }))
                                    .show();
                        }
                    });
                } else {
                    // "HP" orders with several items show thumbnails and a count instead of tags.
                    v.findViewById(R.id.flow).setVisibility(View.GONE);

                    // count
                    if (size > 3) {
                        ((TextView) v.findViewById(R.id.tv_pkg_count_1)).setText(String.format(getString(R.string.order_tips_181), pkgItemList.size() + ""));
                        // Four or more items use the four-box row; at most four thumbnails are
                        // loaded, with the box icon as the error image.
                        ImageView[] boxViews = new ImageView[]{v.findViewById(R.id.iv_2_box1), v.findViewById(R.id.iv_2_box2), v.findViewById(R.id.iv_2_box3), v.findViewById(R.id.iv_2_box4)};

                        // goods img
                        for (int i = 0, max = Math.min(4, pkgItemList.size()); i < max; i++) {
                            GoodsByOrder goods = pkgItemList.get(i);
                            Glide.with(this).load(goods.getGoodsPic()).error(R.mipmap.ic_order_box).error(R.mipmap.ic_order_box).into(boxViews[i]);
                        }

                        // show 4
                        v.findViewById(R.id.iv_2_box4_bg).setVisibility(size > 4 ? View.VISIBLE : View.GONE);
                    } else {
                        ((TextView) v.findViewById(R.id.tv_pkg_count)).setText(String.format(getString(R.string.order_tips_181), pkgItemList.size() + ""));
                        // Two or three items fit the three-box row, so the loop cannot run past
                        // the array.
                        ImageView[] boxViews = new ImageView[]{v.findViewById(R.id.iv_box1), v.findViewById(R.id.iv_box2), v.findViewById(R.id.iv_box3)};

                        // goods img
                        for (int i = 0; i < pkgItemList.size(); i++) {
                            GoodsByOrder goods = pkgItemList.get(i);
                            Glide.with(this).load(goods.getGoodsPic()).error(R.mipmap.ic_order_box).error(R.mipmap.ic_order_box).into(boxViews[i]);
                        }

                        // show 3
                        v.findViewById(R.id.iv_box3).setVisibility(size < 3 ? View.GONE : View.VISIBLE);
                    }
                }
            } else {
                // An order with no goods list still shows layout 1, with fallback texts and an
                // empty count.
                v.findViewById(R.id.cl_item_1).setVisibility(View.VISIBLE);
                v.findViewById(R.id.cl_item_2).setVisibility(View.GONE);
                v.findViewById(R.id.cl_item_3).setVisibility(View.GONE);
                expressView.setText(getString(R.string.order_tips_171));
                remarkView.setText(note);
                countView.setText("");
            }
        } else {
            v.findViewById(R.id.layout_order).setVisibility(View.GONE);
        }

        // add service
        v.findViewById(R.id.tv_add_service)
                .setOnClickListener(v14 -> startActivity(new Intent(this, ExclusiveCustomerActivityPresenter.class)));
        return v;
    }

    private void sendPic(List<String> imgs) {
        // Uploads one photo, the first path in the list, and echoes it into the conversation. The
        // file is compressed to quality-75 JPEG on an IO thread and sent as a multipart "files"
        // part named by the current time. The create-or-reply choice is made when the request is
        // built.
        if (imgs == null || imgs.size() == 0) {
            return;
        }

        addDisposable(
                Flowable.fromCallable(() -> {
                    MultipartBody.Builder builder = new MultipartBody.Builder();
                    builder.setType(MultipartBody.FORM);

                    // image
                    File file = new File(imgs.get(0));
                    // 压缩图片
                    file = new Compressor(this)
                            .setQuality(75)
                            .setCompressFormat(Bitmap.CompressFormat.JPEG)
                            .compressToFile(file);

                    // add
                    builder.addFormDataPart("files", System.currentTimeMillis() + ".jpg", RequestBody.create(MediaType.parse("image/jpeg"), file));

                    // parts
                    return builder.build().parts();
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .flatMap(parts -> {
                            Map<String, RequestBody> params = new ArrayMap<>();
                            Flowable<BaseResponse<AdvisoryMessageDetail>> observable;
                            // Creating sends order_sn, or an empty string when there is none, and
                            // clears isCreate at once so later sends reply.
                            if (isCreate) {
                                params.put("order_sn", convertToRequestBody(TextUtils.isEmpty(orderSn) ? "" : orderSn));
                                observable = apiService.createFeedbackByImg(params, parts);
                                isCreate = false;
                            } else {
                                params.put("msg_id", convertToRequestBody(msgId));
                                observable = apiService.replayFeedbackByImg(params, parts);
                            }
                            return observable;
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DefaultSubscriber<BaseResponse<AdvisoryMessageDetail>>() {
                            @Override
                            public void onNext(BaseResponse<AdvisoryMessageDetail> response) {
                                super.onNext(response);
                                if (response.isSuccess()) {
                                    // On success the returned id becomes the thread id, and a
                                    // local image row is added using the local file path, not a
                                    // server URL.
                                    if (advisoryMessageAdapter != null) {
                                        AdvisoryMessageDetail data = response.getData();
                                        if (data != null) {
                                            msgId = data.getMsgId();
                                            isCreate = false;
                                        }

                                        AdvisoryMessageDetail item = new AdvisoryMessageDetail();
                                        item.setItemType(AdvisoryMessageDetailAdapter.TYPE_CUSTOMER_IMG);
                                        List<AdvisoryMessageDetail.MessagePhoto> list = new ArrayList<>();
                                        AdvisoryMessageDetail.MessagePhoto p = new AdvisoryMessageDetail.MessagePhoto();
                                        p.setPath(imgs.get(0));
                                        list.add(p);
                                        item.setPhotoList(list);
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                                        item.setMsgTimeFormat(sdf.format(new Date()));
                                        advisoryMessageAdapter.getData().add(item);
                                        AdvisoryMessageDetailActivityPresenter.this.imgs.add(imgs.get(0));
                                        // The new row is appended at the end, so its data index is
                                        // the new last index, which keeps imgMap aligned with the
                                        // list.
                                        imgMap.put(advisoryMessageAdapter.getData().size() - 1, imgs.get(0));
                                        advisoryMessageAdapter.notifyDataSetChanged();
                                        viewDelegate.listScrollToPos(advisoryMessageAdapter.getItemCount() - 1);
                                    }
                                } else {
                                    viewDelegate.toast(response.getText());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                viewDelegate.toast(R.string.request_fail);
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                picCount = 1;
                                setResult(Activity.RESULT_OK);
                            }
                        })
        );
    }

    /**
     * Saves straight away when read and write storage are both granted; otherwise it asks for the
     * storage group and saves only if every requested permission is granted, showing a hint on
     * denial.
     */
    final void checkPermission(String url) {
        if (XXPermissions.isGrantedPermission(this, Permission.READ_EXTERNAL_STORAGE, Permission.WRITE_EXTERNAL_STORAGE)) {
            saveImage(url);
        } else {
            XXPermissions.with(this).permission(Permission.Group.STORAGE)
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

    private void saveImage(String url) {
        // Hands the URL to SaveImageUtils with this activity and a null second argument.
        new SaveImageUtils(this, null).start(url);
    }

    private void replyContent() {
        // Sends the input text as a new thread or a reply; empty input does nothing. On success
        // the input is cleared, the returned id becomes the thread id and a local text row with
        // the current time is appended and scrolled to.
        String content = viewDelegate.getInput();
        if (!TextUtils.isEmpty(content)) {
            Flowable<BaseResponse<AdvisoryMessageDetail>> observable;
            if (isCreate) {
                observable = apiService.createFeedbackByText(ParamsUtils.transformMap("order_sn", orderSn, "msg_content", content));
            } else {
                observable = apiService.replayFeedbackByText(ParamsUtils.transformMap("msg_id", msgId, "msg_content", content));
            }

            // Captured so the callbacks set isCreate back only when this request was the create.
            final boolean creating = isCreate;
            // Cleared before the request completes, so a second tap while the first is in flight
            // sends a reply instead of a second create. A failed create sets it again.
            isCreate = false;
            addDisposable(observable
                    .compose(RxHelper.scheduler())
                    .subscribeWith(new DefaultSubscriber<BaseResponse<AdvisoryMessageDetail>>() {
                        @Override
                        public void onNext(BaseResponse<AdvisoryMessageDetail> response) {
                            super.onNext(response);
                            if (response.isSuccess()) {
                                viewDelegate.setInput("");

                                AdvisoryMessageDetail data = response.getData();
                                if (data != null) {
                                    msgId = data.getMsgId();
                                }
                                // Without an adapter the message is still sent, but no row is
                                // shown for it.
                                if (advisoryMessageAdapter != null) {
                                    AdvisoryMessageDetail item = new AdvisoryMessageDetail();
                                    item.setItemType(AdvisoryMessageDetailAdapter.TYPE_CUSTOMER_TEXT);
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                                    item.setMsgTimeFormat(sdf.format(new Date()));
                                    item.setMsgContent(content);
                                    advisoryMessageAdapter.getData().add(item);
                                    advisoryMessageAdapter.notifyDataSetChanged();
                                    viewDelegate.listScrollToPos(advisoryMessageAdapter.getItemCount() - 1);
                                }
                            } else {
                                viewDelegate.toast(response.getText());
                                if (creating) {
                                    isCreate = true;
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            viewDelegate.toast(R.string.request_fail);
                            if (creating) {
                                isCreate = true;
                            }
                        }

                        @Override
                        public void onFinish() {
                            // Runs after success or failure, so the caller is told RESULT_OK even
                            // when the send failed.
                            super.onFinish();
                            setResult(Activity.RESULT_OK);
                        }
                    }));
        }
    }

    /**
     * Wraps a plain string as a text/plain part for the multipart form fields sent with photos.
     */
    private RequestBody convertToRequestBody(String param) {
        return RequestBody.create(MediaType.parse("text/plain"), param);
    }

    @Override
    protected Class<AdvisoryMessageDetailDelegate> getDelegateClass() {
        return AdvisoryMessageDetailDelegate.class;
    }

    @Override
    protected int getTitleTextId() {
        return R.string.mine_tips_9;
    }

}
