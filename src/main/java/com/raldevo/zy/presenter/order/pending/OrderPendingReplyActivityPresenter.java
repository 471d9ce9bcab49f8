/*
 * Shows the reply to a pending order: it loads the order and its reply from the server using the
 * order number passed in the intent, then fills the order card, tag list, photo grid, notice text
 * and reply text. init stores the order number and calls query; query's success path hands the
 * order to setData, which also sets the img and itemAdapter fields that the click handlers read
 * later. Both image previews send "save image" requests through checkPermission, which asks for
 * storage access before saveImage writes the file. Taps on the order card either go back to the
 * order detail screen or open it.
 */
package com.raldevo.zy.presenter.order.pending;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.raldevo.zy.R;
import com.raldevo.zy.bean.base.BaseResponse;
import com.raldevo.zy.bean.mine.FeedbackItem;
import com.raldevo.zy.bean.order.GoodsByOrder;
import com.raldevo.zy.bean.order.GoodsTag;
import com.raldevo.zy.bean.order.OrderPendingReply;
import com.raldevo.zy.common.adapter.FeedbackItemAdapter;
import com.raldevo.zy.common.adapter.OrderGoodsTagAdapter;
import com.raldevo.zy.common.net.rx.RxHelper;
import com.raldevo.zy.common.net.subscriber.DefaultSubscriber;
import com.raldevo.zy.common.utils.ParamsUtils;
import com.raldevo.zy.common.utils.SaveImageUtils;
import com.raldevo.zy.common.utils.SystemUtils;
import com.raldevo.zy.common.utils.ValidateUtils;
import com.raldevo.zy.presenter.base.ActivityPresenter;
import com.raldevo.zy.presenter.order.pkg.PkgOrderDetailActivityPresenter;
import com.raldevo.zy.presenter.order.transport.TransportOrderDetailActivityPresenter;
import com.raldevo.zy.view.order.pending.OrderPendingReplyDelegate;
import com.raldevo.zy.view.widget.PreviewPhotosViewerPopup;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class OrderPendingReplyActivityPresenter extends ActivityPresenter<OrderPendingReplyDelegate> implements OnItemClickListener {

    /**
     * Read from the "order_sn" extra in init before the first query. It is then used as the
     * request parameter, as the copied text and as the layout switch: containing "HP" selects the
     * package layout and detail screen, containing "HZ" selects the transport detail screen.
     */
    private String orderSn;
    /**
     * Photos of the first goods item, set by setData only in the single-item layout. It stays null
     * when that layout is not used, and the tv_pic click then does nothing.
     */
    private List<String> img;
    /**
     * Created in setData only when the order has its own images, so onItemClick can only fire once
     * it exists.
     */
    private FeedbackItemAdapter itemAdapter;

    @Override
    protected Class<OrderPendingReplyDelegate> getDelegateClass() {
        return OrderPendingReplyDelegate.class;
    }

    @Override
    protected int getTitleTextId() {
        return R.string.order_tips_136;
    }

    @Override
    protected boolean isShowKeyboard() {
        return true;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // A failed load leaves the net-error view showing, and tapping it calls query again.
        viewDelegate.getLoadingView().setClickReloadListener(this::query);
        viewDelegate.setOnClickListener(v -> {
            // tv_pic is shown only for non-"HP" orders that have item photos; the check below
            // still guards against an empty list.
            if (v.getId() == R.id.tv_pic) {
                if (img == null || img.size() == 0) return;
                // The preview opens at index 0 with a null source view because no thumbnail backs
                // these photos, so onSrcViewUpdate has nothing to update.
                new XPopup.Builder(this)
                        .isDestroyOnDismiss(true)
                        .asCustom((new PreviewPhotosViewerPopup(this)
                                .setView(img, null, 0, new PreviewPhotosViewerPopup.OnMySrcViewUpdateListener() {
                                    @Override
                                    public void onSrcViewUpdate(ImageViewerPopupView popupView, String currentUrl, int position) {

                                    }

                                    @Override
                                    public void onSaveImage(String currentUrl, int position) {
                                        checkPermission(currentUrl);
                                    }
                                })))
                        .show();
            } else if (v.getId() == R.id.view_order) {
                // When this screen was opened from an order detail page, finishing returns there
                // instead of stacking a second detail page.
                boolean isDetail = getIntent().getBooleanExtra("from_order_detail", false);
                if (isDetail) {
                    finish();
                } else {
                    if (TextUtils.isEmpty(orderSn)) return;
                    // An order number containing neither prefix leaves the tap without effect.
                    if (orderSn.contains("HZ")) {
                        TransportOrderDetailActivityPresenter.startThis(this, orderSn, false, false, 100);
                    } else if (orderSn.contains("HP")) {
                        PkgOrderDetailActivityPresenter.startThis(this, orderSn, false, false, 100);
                    }
                }
            } else {
                // The remaining registered id is tv_copy. The toast appears only when the copy
                // reports success.
                boolean result = SystemUtils.addToCopy(orderSn);
                if (result) viewDelegate.toast(R.string.copy_succeed);
            }
        }, R.id.tv_pic, R.id.tv_copy, R.id.view_order);
    }

    /**
     * Previews the order's own images starting at the tapped one. setData fills the adapter only
     * with TYPE_CONTENT_2 items, so the URL list built here lines up with adapter positions, and
     * position can be passed straight to the viewer.
     */
    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        List<MultiItemEntity> data = itemAdapter.getData();
        // This local list shadows the img field, so the item photos used by the tv_pic preview are
        // not affected.
        List<String> img = new ArrayList<>();
        for (MultiItemEntity datum : data) {
            if (datum.getItemType() != FeedbackItemAdapter.TYPE_CONTENT_2) continue;
            img.add(((FeedbackItem) datum).getUrl());
        }
        ImageView img_img = view.findViewById(R.id.iv_img);
        new XPopup.Builder(this)
                .isDestroyOnDismiss(true)
                .asCustom((new PreviewPhotosViewerPopup(this)
                        .setView(img, img_img, position, new PreviewPhotosViewerPopup.OnMySrcViewUpdateListener() {
                            // Keeps the viewer's closing animation tied to the thumbnail of the
                            // page currently shown, as the user swipes between images.
                            @Override
                            public void onSrcViewUpdate(ImageViewerPopupView popupView, String currentUrl, int position) {
                                popupView.updateSrcView(itemAdapter.getImageViewByPosition(position));
                            }

                            @Override
                            public void onSaveImage(String currentUrl, int position) {
                                checkPermission(currentUrl);
                            }
                        })))
                .show();
    }

    @Override
    protected void init() {
        super.init();
        // The order number must be stored before query runs, because both the request and setData
        // read it.
        orderSn = getIntent().getStringExtra("order_sn");
        query();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 99 is handled: this screen passes that child's result code on to its
        // own caller and closes.
        if (99 == requestCode) {
            setResult(resultCode);
            finish();
        }
    }

    /**
     * The loading view stays up until one of three outcomes. A successful response with data fills
     * the screen. A successful response without data shows the net error. A failed response or a
     * thrown error also shows the net error, which can be retried.
     */
    private void query() {
        viewDelegate.getLoadingView().showByLoading();
        addDisposable(apiService.getPendingReply(ParamsUtils.transformMap("order_sn", orderSn))
                .compose(RxHelper.scheduler())
                .subscribeWith(new DefaultSubscriber<BaseResponse<OrderPendingReply>>() {
                    @Override
                    public void onNext(BaseResponse<OrderPendingReply> response) {
                        super.onNext(response);
                        if (response.isSuccess()) {
                            viewDelegate.getLoadingView().hide();
                            OrderPendingReply data = response.getData();
                            if (data == null) {
                                viewDelegate.getLoadingView().showByNetError();
                                return;
                            }
                            // setData runs before the reply text is set. A missing answer leaves
                            // the reply area untouched rather than blanking it.
                            setData(data.getOrder());
                            OrderPendingReply.Answer answer = data.getAnswer();
                            if (answer != null) {
                                viewDelegate.setReplyText(answer.getMsgContent());
                            }
                        } else {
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

    /**
     * Picks one of three card layouts from the item count and order type. cl_item_1 is used for no
     * items, one item, or any non-"HP" order, and shows only the first item's details. cl_item_2
     * is used for "HP" orders with 2 or 3 items and shows their pictures. cl_item_3 is used for
     * "HP" orders with 4 or more items and shows up to four pictures. For example, a non-"HP"
     * order with 3 items still uses cl_item_1 and shows only item 0.
     */
    private void setData(OrderPendingReply.Order waringOrderData) {
        View order = viewDelegate.get(R.id.view_order);
        ((TextView) order.findViewById(R.id.tv_order)).setText(String.format(getString(orderSn.contains("HP") ? R.string.order_tips_80 : R.string.order_tips_7), orderSn));
        // The state label is always hidden on this screen.
        order.findViewById(R.id.tv_state).setVisibility(View.INVISIBLE);
        TextView tv_express = order.findViewById(R.id.tv_express);
        TextView tv_remark = order.findViewById(R.id.tv_remark);
        TextView tv_count = order.findViewById(R.id.tv_count);
        TextView tv_pic = order.findViewById(R.id.tv_pic);
        List<GoodsByOrder> goodsByOrderList = waringOrderData.getItemList();
        boolean isPKG = false;
        if (!TextUtils.isEmpty(orderSn)) isPKG = orderSn.contains("HP");
        // With no items, the card shows fixed placeholder texts and an empty count.
        if (goodsByOrderList == null || goodsByOrderList.size() == 0) {
            order.findViewById(R.id.cl_item_1).setVisibility(View.VISIBLE);
            order.findViewById(R.id.cl_item_2).setVisibility(View.GONE);
            order.findViewById(R.id.cl_item_3).setVisibility(View.GONE);
            tv_express.setText(getString(R.string.order_tips_171));
            tv_remark.setText("无备注信息");
            tv_count.setText("");
        } else {
            int count = goodsByOrderList.size();
            order.findViewById(R.id.cl_item_1).setVisibility(count == 1 || !isPKG ? View.VISIBLE : View.GONE);
            order.findViewById(R.id.cl_item_2).setVisibility(count > 1 && count < 4 && isPKG ? View.VISIBLE : View.GONE);
            order.findViewById(R.id.cl_item_3).setVisibility(count >= 4 && isPKG ? View.VISIBLE : View.GONE);
            if (count == 1 || !isPKG) {
                GoodsByOrder goodsByOrder = goodsByOrderList.get(0);
                tv_express.setText(goodsByOrder.getGoodsName());
                // The remark falls back in order: the note, then the attribute, then the SKU name
                // text, then the fixed placeholder.
                String remark = "无备注信息";
                if (!TextUtils.isEmpty(goodsByOrder.getNote())) {
                    remark = goodsByOrder.getNote();
                } else if (!TextUtils.isEmpty(goodsByOrder.getAttr())) {
                    remark = goodsByOrder.getAttr();
                } else if (!TextUtils.isEmpty(goodsByOrder.getSkuNameText())) {
                    remark = goodsByOrder.getSkuNameText();
                }
                tv_remark.setText(remark);
                if (!TextUtils.isEmpty(orderSn)) {
                    if (orderSn.contains("HP")) {
                        tv_count.setText(String.format(getString(R.string.order_tips_22), count + ""));
                    } else {
                        // For non-"HP" orders the count line shows weight and size only when the
                        // weight parses to more than zero, e.g. weight "2.50" with 30, 20, 10
                        // reads "2.5kg/30*20*10cm", assuming subZeroAndDot trims trailing zeros.
                        // Otherwise the previous text is kept.
                        if (!TextUtils.isEmpty(goodsByOrder.getWeight()) && Double.parseDouble(goodsByOrder.getWeight()) > 0) {
                            String jl = ValidateUtils.subZeroAndDot(goodsByOrder.getWeight()) + "kg/" + ValidateUtils.subZeroAndDot(goodsByOrder.getLength()) + "*" + ValidateUtils.subZeroAndDot(goodsByOrder.getWidth()) + "*" + ValidateUtils.subZeroAndDot(goodsByOrder.getHeight()) + "cm";
                            tv_count.setText(jl);
                        }
                    }
                }
                List<GoodsTag> tagList = goodsByOrder.getTagList();
                TagFlowLayout flow = order.findViewById(R.id.flow);
                if (!TextUtils.isEmpty(orderSn)) {
                    if (orderSn.contains("HP")) {
                        // For "HP" orders, count is 1 whenever this branch runs, so tags show
                        // whenever the list is non-empty.
                        flow.setVisibility(count == 1 && tagList != null && tagList.size() != 0 ? View.VISIBLE : View.GONE);
                    } else {
                        flow.setVisibility(tagList != null && tagList.size() != 0 ? View.VISIBLE : View.GONE);
                    }
                }
                if (tagList != null && tagList.size() != 0) {
                    flow.setAdapter(new OrderGoodsTagAdapter(this, tagList));
                    // A max selection count of 0 makes the tags display only.
                    flow.setMaxSelectCount(0);
                }
                img = goodsByOrder.getImageList();
                // The item photo link is hidden for "HP" orders even when photos exist.
                tv_pic.setVisibility(img != null && img.size() != 0 && !isPKG ? View.VISIBLE : View.GONE);
            } else {
                order.findViewById(R.id.flow).setVisibility(View.GONE);
                // This branch runs only for "HP" orders with more than one item. For example, 6
                // items load the first four pictures into the 2×2 boxes and show iv_2_box4_bg to
                // signal more, while exactly 4 items hide it.
                if (count > 3) {
                    ((TextView) order.findViewById(R.id.tv_pkg_count_1)).setText(String.format(getString(R.string.order_tips_181), goodsByOrderList.size() + ""));
                    ImageView[] ivs = new ImageView[4];
                    ivs[0] = order.findViewById(R.id.iv_2_box1);
                    ivs[1] = order.findViewById(R.id.iv_2_box2);
                    ivs[2] = order.findViewById(R.id.iv_2_box3);
                    ivs[3] = order.findViewById(R.id.iv_2_box4);
                    for (int i = 0, size = Math.min(4, goodsByOrderList.size()); i < size; i++) {
                        GoodsByOrder goodsByOrder = goodsByOrderList.get(i);
                        Glide.with(this).load(goodsByOrder.getGoodsPic()).error(R.mipmap.ic_order_box).error(R.mipmap.ic_order_box).into(ivs[i]);
                    }
                    order.findViewById(R.id.iv_2_box4_bg).setVisibility(count > 4 ? View.VISIBLE : View.GONE);
                } else {
                    ((TextView) order.findViewById(R.id.tv_pkg_count)).setText(String.format(getString(R.string.order_tips_181), goodsByOrderList.size() + ""));
                    // Here count is 2 or 3, so the loop never passes the third box. With 2 items,
                    // iv_box3 is hidden after the first two pictures load.
                    ImageView[] ivs = new ImageView[3];
                    ivs[0] = order.findViewById(R.id.iv_box1);
                    ivs[1] = order.findViewById(R.id.iv_box2);
                    ivs[2] = order.findViewById(R.id.iv_box3);
                    for (int i = 0; i < goodsByOrderList.size(); i++) {
                        GoodsByOrder goodsByOrder = goodsByOrderList.get(i);
                        Glide.with(this).load(goodsByOrder.getGoodsPic()).error(R.mipmap.ic_order_box).error(R.mipmap.ic_order_box).into(ivs[i]);
                    }
                    order.findViewById(R.id.iv_box3).setVisibility(count < 3 ? View.GONE : View.VISIBLE);
                }
            }
        }
        // These are the order's own images, separate from the item photos. When the list is empty,
        // no adapter is set, and itemAdapter keeps its earlier value, or stays null on the first
        // load.
        List<String> images = waringOrderData.getImageList();
        if (images != null && images.size() != 0) {
            List<MultiItemEntity> fs = new ArrayList<>();
            for (String image : images) {
                FeedbackItem f = new FeedbackItem(FeedbackItemAdapter.TYPE_CONTENT_2);
                f.setUrl(image);
                f.setShowClose(false);
                fs.add(f);
            }
            itemAdapter = new FeedbackItemAdapter(fs);
            itemAdapter.setOnItemClickListener(this);
            viewDelegate.setAdapter(itemAdapter);
        }
        // The notice text is set whatever layout was chosen.
        viewDelegate.setWaringText(waringOrderData.getDetail());
    }

    private void saveImage(String currentUrl) {
        new SaveImageUtils(this, null).start(currentUrl);
    }

    /**
     * Saves at once if read and write storage are both granted. Otherwise it requests the storage
     * group and saves only when every permission in it is granted. A partial grant does nothing,
     * and a denial shows a toast asking the user to allow storage.
     */
    final void checkPermission(final String currentUrl) {
        if (XXPermissions.isGrantedPermission(this, Permission.READ_EXTERNAL_STORAGE, Permission.WRITE_EXTERNAL_STORAGE)) {
            saveImage(currentUrl);
        } else {
            XXPermissions.with(this)
                    .permission(Permission.Group.STORAGE)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            if (all) {
                                saveImage(currentUrl);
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
