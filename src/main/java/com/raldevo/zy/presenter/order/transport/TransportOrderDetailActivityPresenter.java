/*
 * Shows the detail screen for a transport order. init reads the order serial number from the
 * launching intent, and query fetches the detail from apiService. setData caches the detail in
 * orderDetail and pushes the status, the warning banner, up to three package views and the action
 * buttons to the delegate. onNoDoubleClick routes taps on the four action buttons by the label
 * stored in each view's tag, and reads the cached orderDetail, so those handlers depend on a
 * successful load having run first. Results from the edit and pending screens trigger a silent
 * reload. isEdit remembers a successful edit so the up button hands RESULT_OK back to the caller.
 */
package com.raldevo.zy.presenter.order.transport;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.raldevo.zy.R;
import com.raldevo.zy.bean.base.BaseResponse;
import com.raldevo.zy.bean.common.SystemOption;
import com.raldevo.zy.bean.order.Express;
import com.raldevo.zy.bean.order.GoodsByOrder;
import com.raldevo.zy.bean.order.GoodsTag;
import com.raldevo.zy.bean.order.Order;
import com.raldevo.zy.bean.order.OrderDetail;
import com.raldevo.zy.common.adapter.OrderGoodsTagAdapter;
import com.raldevo.zy.common.net.rx.RxHelper;
import com.raldevo.zy.common.net.subscriber.ProgressDialogSubscriber;
import com.raldevo.zy.common.utils.ParamsUtils;
import com.raldevo.zy.common.utils.SaveImageUtils;
import com.raldevo.zy.common.utils.SystemUtils;
import com.raldevo.zy.common.utils.ValidateUtils;
import com.raldevo.zy.presenter.base.ActivityPresenter;
import com.raldevo.zy.presenter.mine.AdvisoryMessageDetailActivityPresenter;
import com.raldevo.zy.presenter.order.EditOrderActivityPresenter;
import com.raldevo.zy.presenter.order.LogisticsDetailActivityPresenter;
import com.raldevo.zy.presenter.order.OrderActivityPresenter;
import com.raldevo.zy.presenter.order.OrderGoodsActivityPresenter;
import com.raldevo.zy.presenter.order.pending.OrderPendingDetailActivityPresenter;
import com.raldevo.zy.presenter.order.pending.OrderPendingReplyActivityPresenter;
import com.raldevo.zy.view.order.transport.TransportOrderDetailDelegate;
import com.raldevo.zy.view.widget.PreviewPhotosViewerPopup;
import com.raldevo.zy.view.widget.dialog.CustomDialog;
import com.raldevo.zy.view.widget.dialog.SelectCancelOrderReasonDialog;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 转运-》订单详情页
 */
public class TransportOrderDetailActivityPresenter extends ActivityPresenter<TransportOrderDetailDelegate> {
    /**
     * Request codes for the child screens this page starts for a result; onActivityResult compares
     * against them to decide whether to reload.
     */
    private final int REQ_CODE_BY_EDIT = 99;
    private final int REQ_CODE_BY_PENDING = 98;

    /**
     * Read once in init, then used as the key for the detail query, cancel, delete, copy and the
     * advisory screen.
     */
    private String orderSn;
    /**
     * Cancel reasons, fetched on the first cancel tap and kept afterwards, so later taps open the
     * dialog without another request; left null if that fetch fails.
     */
    private List<SystemOption> cancelReason;
    /**
     * Last successfully loaded detail, assigned only in setData; the click handlers read it.
     */
    private OrderDetail orderDetail;
    /**
     * Set once an edit screen returns RESULT_OK; onHomeAsUpClick then reports RESULT_OK to whoever
     * opened this page.
     */
    private boolean isEdit;

    @Override
    protected Class<TransportOrderDetailDelegate> getDelegateClass() {
        return TransportOrderDetailDelegate.class;
    }

    /**
     * Starts the page from a fragment so the result comes back to that fragment under reqCode; the
     * extras are read later in onNoDoubleClick. Neither starter puts "order_list_index", so the
     * send branch sees its default of -1 when launched through them.
     */
    public static void startThis(Fragment fromFragment, String orderSn, boolean isFromFollowList, boolean fromAdvisory, int reqCode) {
        Intent intent = new Intent(fromFragment.getActivity(), TransportOrderDetailActivityPresenter.class);
        intent.putExtra("orderSn", orderSn);
        intent.putExtra("from_list", isFromFollowList);
        intent.putExtra("from_advisory", fromAdvisory);
        fromFragment.startActivityForResult(intent, reqCode);
    }

    public static void startThis(Activity fromActivity, String orderSn, boolean isFromFollowList, boolean fromAdvisory, int reqCode) {
        Intent intent = new Intent(fromActivity, TransportOrderDetailActivityPresenter.class);
        intent.putExtra("orderSn", orderSn);
        intent.putExtra("from_list", isFromFollowList);
        intent.putExtra("from_advisory", fromAdvisory);
        fromActivity.startActivityForResult(intent, reqCode);
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // Retrying from the error view calls query(true), so the full-page loader shows again
        // instead of a progress dialog.
        viewDelegate.getLoadingView().setClickReloadListener(() -> {
            query(true);
        });
        // All four action buttons share one handler; they are told apart by their tag label, not
        // by their id.
        viewDelegate.setOnClickListener(this, R.id.tv_btn1, R.id.tv_btn2, R.id.tv_btn3, R.id.tv_btn4, R.id.tv_copy, R.id.rl_waring, R.id.tv_see_all);
    }

    @Override
    protected void init() {
        super.init();
        // Without an intent, no serial number is read and no query runs.
        if (getIntent() != null) {
            orderSn = getIntent().getStringExtra("orderSn");
            query(true);
        }
    }

    @Override
    protected int getTitleTextId() {
        return R.string.order_tips_30;
    }

    @Override
    protected boolean isStatusBarDark() {
        return false;
    }

    @Override
    protected int statusBarColor() {
        return R.color.colorPrimary;
    }

    @Override
    protected void onHomeAsUpClick() {
        // The result code must be set before super closes the activity, or the caller would not
        // see the edit.
        if (isEdit) setResult(Activity.RESULT_OK);
        super.onHomeAsUpClick();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An edit marks the page as changed and reloads with isInit false, so a progress dialog is
        // used and a failed refresh keeps the current content on screen.
        if (requestCode == REQ_CODE_BY_EDIT && resultCode == RESULT_OK) {
            isEdit = true;
            query(false);
        } else if (requestCode == REQ_CODE_BY_PENDING && resultCode == RESULT_OK) {
            query(false);
        }
    }

    @Override
    protected void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);
        int id = v.getId();
        if (id == R.id.tv_btn1 || id == R.id.tv_btn2 || id == R.id.tv_btn3 || id == R.id.tv_btn4) {
            // Each action button must carry its label as a String tag; the branches below match on
            // substrings of it.
            String btnText = (String) v.getTag();
            // Edit and logistics share this branch because both need the first express entry and
            // its first goods item.
            if (btnText.contains("编辑") || TextUtils.equals(btnText, "编辑") || btnText.contains("物流") || TextUtils.equals(btnText, "查看物流")) {
                List<Express> expressList = orderDetail.getExpressList();
                if (expressList != null && expressList.size() > 0) {
                    Express express = expressList.get(0);
                    ArrayList<GoodsByOrder> recordList = (ArrayList<GoodsByOrder>) express.getItemLists();
                    if (recordList == null || recordList.size() == 0) {
                        viewDelegate.toast(R.string.order_tips_31);
                    } else {
                        GoodsByOrder goods = recordList.get(0);
                        // Copies the order-level image list onto the first goods item, which
                        // reaches the edit screen directly and the logistics screen as part of
                        // recordList.
                        if (goods != null) goods.setImageList(orderDetail.getOrder().getImageList());
                        // A label without "物流" can only be the edit case here, so the edit screen
                        // opens for a result that triggers a reload.
                        if (!btnText.contains("物流") && !TextUtils.equals(btnText, "查看物流")) {
                            EditOrderActivityPresenter.startThis(this, goods.getItemSn(), express.getShipSn(), goods.getNote(), REQ_CODE_BY_EDIT);
                        } else {
                            LogisticsDetailActivityPresenter.startThis(this, orderDetail.getOrder().getOrderSn(), recordList);
                        }
                    }
                } else {
                    viewDelegate.toast(R.string.order_tips_31);
                }

            } else if (btnText.contains("咨询") || TextUtils.equals(btnText, "订单咨询")) {
                // When this page was opened from the advisory conversation, finishing returns
                // there instead of stacking another message screen on top.
                if (getIntent().getBooleanExtra("from_advisory", false)) {
                    finish();
                } else {
                    goMessageDetail(orderSn);
                }
            } else if (btnText.contains("取消订单")) {
                // The reason list for cancel_order_reason_zhuanyun is fetched only once; it is
                // stored only on a successful response, so after a failure the next tap fetches it
                // again.
                if (cancelReason == null) {
                    addDisposable(apiService.getSystemOptions(ParamsUtils.transformMap("code", "cancel_order_reason_zhuanyun")).compose(RxHelper.scheduler())
                            .subscribeWith(new ProgressDialogSubscriber<BaseResponse<List<SystemOption>>>(this) {
                                @Override
                                public void onNext(BaseResponse<List<SystemOption>> baseResponse) {
                                    super.onNext(baseResponse);
                                    if (baseResponse.isSuccess()) {
                                        cancelReason = baseResponse.getData();
                                        showCancelDialog();
                                    } else {
                                        viewDelegate.toast(baseResponse.getText());
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    viewDelegate.toast(R.string.request_fail);
                                }
                            }));
                } else {
                    showCancelDialog();
                }
            } else if (btnText.contains("删除订单")) {
                showDeleteDialog();
            }

            // This is a separate if, not part of the else-if chain above, so a label is checked
            // here even if an earlier branch already matched it. From the follow list, an index of
            // -1 just finishes, an index of 2 finishes with result 101, and any other index does
            // nothing. Otherwise the order list opens at index 2.
            if (btnText.contains("寄送") || TextUtils.equals(btnText, "去寄送")) {
                if (getIntent().getBooleanExtra("from_list", false)) {
                    int orderListIndex = getIntent().getIntExtra("order_list_index", -1);
                    if (orderListIndex == -1) {
                        finish();
                    } else if (orderListIndex == 2) {
                        setResult(101);
                        finish();
                    }
                } else {
                    Intent intent = new Intent(this, OrderActivityPresenter.class);
                    intent.putExtra("index", 2);
                    startActivity(intent);
                }
            }
        }

        if (id == R.id.tv_copy) {
            if (SystemUtils.addToCopy(orderSn)) viewDelegate.toast(R.string.copy_succeed);
        } else if (id == R.id.rl_waring) {
            // A pending reply takes precedence; the unhandled-tab screen opens only when the order
            // is not waiting for a reply.
            if (TextUtils.equals("1", orderDetail.getOrder().getWaitingReply())) {
                goPending(orderDetail.getOrder().getOrderSn());
            } else if (orderDetail.getOrder().getHasUnHandleTab() == 1) {
                goPendingReply(orderDetail.getOrder().getOrderSn());
            }
        } else if (id == R.id.tv_see_all) {
            // Opens the full goods list, including packages beyond the three shown inline. The
            // list is copied into a new ArrayList so it can go into the intent as a Serializable
            // extra.
            if (orderDetail != null) {
                List<Express> expressList = orderDetail.getExpressList();
                if (expressList != null && expressList.size() > 0) {
                    Express express = expressList.get(0);
                    if (express != null) {
                        List<GoodsByOrder> recordList = express.getItemLists();
                        if (recordList != null) {
                            Intent intent = new Intent(this, OrderGoodsActivityPresenter.class);
                            intent.putExtra("data", new ArrayList<>(recordList));
                            intent.putExtra("size", false);
                            startActivity(intent);
                        }
                    }
                }
            }
        }
    }

    /**
     * 跳转到消息详情
     */
    private void goMessageDetail(String orderSn) {
        Intent intent = new Intent(this, AdvisoryMessageDetailActivityPresenter.class);
        intent.putExtra("msg_id", "");
        intent.putExtra("order_sn", orderSn);
        startActivity(intent);
    }

    /**
     * 跳转到待处理详情
     */
    private void goPending(String orderSn) {
        Intent intent = new Intent(this, OrderPendingDetailActivityPresenter.class);
        intent.putExtra("order_sn", orderSn);
        intent.putExtra("from_order_detail", true);
        // Both pending screens use the same request code, so a RESULT_OK from either one reloads
        // the detail silently.
        startActivityForResult(intent, REQ_CODE_BY_PENDING);
    }

    /**
     * 跳转到待处理回复
     */
    private void goPendingReply(String orderSn) {
        Intent intent = new Intent(this, OrderPendingReplyActivityPresenter.class);
        intent.putExtra("order_sn", orderSn);
        intent.putExtra("from_order_detail", true);
        startActivityForResult(intent, REQ_CODE_BY_PENDING);
    }

    /**
     * 订单详情
     */
    private void query(boolean isInit) {
        // Without a serial number no request is made, and the page shows the network-error state.
        if (TextUtils.isEmpty(orderSn)) {
            viewDelegate.getLoadingView().showByNetError();
            return;
        }
        // Only the first load uses the full-page loader; refreshes rely on the progress dialog
        // enabled through isShowDialog.
        if (isInit) viewDelegate.getLoadingView().showByLoading();
        addDisposable(apiService.queryOrderDetail(ParamsUtils.transformMap("order_sn", orderSn)).compose(RxHelper.scheduler())
                .subscribeWith(new ProgressDialogSubscriber<BaseResponse<OrderDetail>>(this) {
                    @Override
                    public void onNext(BaseResponse<OrderDetail> baseResponse) {
                        super.onNext(baseResponse);
                        if (baseResponse.isSuccess()) {
                            if (isInit) viewDelegate.getLoadingView().hide();
                            OrderDetail orderDetail = baseResponse.getData();
                            setData(orderDetail);
                        } else {
                            // A failed response replaces the page with the server's message even
                            // during a refresh.
                            viewDelegate.getLoadingView().showByCustomError(baseResponse.getText());
                        }
                    }

                    @Override
                    public void onErrorMessage(int errorType, Throwable e) {
                        super.onErrorMessage(errorType, e);
                        // Transport errors change the page only on the first load; on a refresh
                        // the existing content stays. Error type 400 shows the network-error view,
                        // and any other type shows a generic failure text.
                        if (isInit) {
                            if (errorType == 400) {
                                viewDelegate.getLoadingView().showByNetError();
                            } else {
                                viewDelegate.getLoadingView().showByCustomError(getString(R.string.request_fail));
                            }
                        }
                    }

                    @Override
                    protected boolean isShowDialog() {
                        return !isInit;
                    }
                }));
    }

    /**
     * 执行赋值操作
     */
    private void setData(OrderDetail orderDetail) {
        // A null payload is ignored, so the previously cached detail and views stay as they were.
        if (orderDetail == null) return;
        this.orderDetail = orderDetail;
        Order order = orderDetail.getOrder();
        viewDelegate.setOrderStatus(order.getOrderStatusText(), order.getStatusText());

        boolean showWaring = false;
        // The banner is evaluated only when the order has buttons; with none, showWaring stays
        // false and the banner views are not touched.
        List<String> buttons = order.getButtonList();
        if (buttons != null && buttons.size() != 0) {
            // The warning shows if any of four conditions holds: a confirm button, a top-up
            // button, unhandled tab equal to 1, or waiting reply equal to "1".
            showWaring = buttons.contains("需确认") || buttons.contains("立即补款") || order.getHasUnHandleTab() == 1 || order.getWaitingReply().equals("1");
            viewDelegate.showWaring(showWaring);
            // An unhandled tab switches the main text to order_tips_139 and blanks the secondary
            // text; otherwise both come from order_tips_11 and order_tips_12.
            String str1 = getString(order.getHasUnHandleTab() == 1 ? R.string.order_tips_139 : R.string.order_tips_11);
            String str2 = order.getHasUnHandleTab() == 1 ? "" : getString(R.string.order_tips_12);
            viewDelegate.setWaringInfo(str1, str2);
        }

        List<Express> expressList = orderDetail.getExpressList();
        if (expressList != null && expressList.size() > 0) {
            Express express = expressList.get(0);
            if (express != null) {
                List<GoodsByOrder> recordList = express.getItemLists();
                GoodsByOrder goodsByOrder = recordList == null || recordList.size() == 0 ? null : recordList.get(0);
                if (goodsByOrder != null) {
                    // Existing package views are cleared first so that a refresh does not append
                    // duplicates.
                    viewDelegate.clearPkgViews();
                    viewDelegate.showQueryAllPkg(false);
                    // 最多显示三个包裹，其余通过“查看全部”查看
                    for (int i = 0; i < recordList.size(); i++) {
                        // Stops before index 3, so at most indices 0 to 2 are drawn. For example,
                        // five items give three views and the "see all" link, while exactly three
                        // items end the loop normally and leave the link hidden.
                        if (i > 2) {
                            viewDelegate.showQueryAllPkg(true);
                            break;
                        }
                        View view = createPkgView(recordList.get(i), order.getImageList());
                        viewDelegate.addPkgView(view);
                    }
                }
            }
        }

        // showBtn also receives showWaring, so the buttons are laid out knowing whether the banner
        // is visible.
        viewDelegate.setOrderInfo(order.getOrderSn(), order.getAddTimeFormat());
        ((TransportOrderDetailDelegate) viewDelegate).showBtn(order.getButtonList(), showWaring);
    }

    /**
     * 显示取消订单dialog
     */
    private void showCancelDialog() {
        // Picking a reason in the dialog passes that option straight to cancelOrder.
        new XPopup.Builder(this).moveUpToKeyboard(true).enableDrag(true).isDestroyOnDismiss(true)
                .asCustom(new SelectCancelOrderReasonDialog(this)
                        .setContents(cancelReason)
                        .setSelectCompleteListener(contentBean -> {
                            cancelOrder(contentBean);
                        })).show();
    }

    /**
     * 取消订单
     */
    private void cancelOrder(SystemOption option) {
        // The selected option's id goes in as the reason and its title as the description. On
        // success the page finishes with RESULT_OK, so the opener learns the order changed.
        if (option == null) return;
        addDisposable(apiService.cancelOrder(ParamsUtils.transformMap("sn", orderSn, "type", "1", "cancel_reason", option.getId(), "cancel_describe", option.getTitle(), "version", "2")).compose(RxHelper.scheduler())
                .subscribeWith(new ProgressDialogSubscriber<BaseResponse>(this) {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        super.onNext(baseResponse);
                        if (baseResponse.isSuccess()) {
                            viewDelegate.toast(R.string.order_tips_117);
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            viewDelegate.toast(baseResponse.getText());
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
     * 显示<删除订单>dialog
     */
    private void showDeleteDialog() {
        // Deletion runs only after the positive button; the negative button just closes the
        // dialog.
        new CustomDialog(this).setContent(getString(R.string.order_tips_112)).setPositive(getString(R.string.enter)).setNegative(getString(R.string.cancel))
                .setOnBtnClickListener(new CustomDialog.OnBtnClickListener() {
                    @Override
                    public void onEnter(CustomDialog dialog) {
                        deleteOrder();
                    }

                    @Override
                    public void onCancel(CustomDialog dialog) {

                    }
                }).show();
    }

    /**
     * 删除订单
     */
    private void deleteOrder() {
        // Works like cancelOrder: success toasts, sets RESULT_OK and finishes, and failure only
        // shows a message.
        addDisposable(apiService.deleteOrder(ParamsUtils.transformMap("type", "1", "sn", orderSn)).compose(RxHelper.scheduler())
                .subscribeWith(new ProgressDialogSubscriber<BaseResponse>(this) {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        super.onNext(baseResponse);
                        if (baseResponse.isSuccess()) {
                            viewDelegate.toast(R.string.order_tips_118);
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            viewDelegate.toast(baseResponse.getText());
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
     * 创建包裹视图
     */
    private View createPkgView(GoodsByOrder goods, List<String> imgList) {
        // Inflated without a parent; setData attaches the returned view through the delegate's
        // addPkgView.
        View itemView = LayoutInflater.from(this).inflate(R.layout.item_package_goods, null, false);
        TextView tvExpress = itemView.findViewById(R.id.tv_express);
        TextView tvRemark = itemView.findViewById(R.id.tv_remark);
        TextView tvSize = itemView.findViewById(R.id.tv_size);

        TextView tvPic = itemView.findViewById(R.id.tv_pic);
        ImageView ivBox = itemView.findViewById(R.id.iv_box);

        // Every package view gets the same order-level image list, so the photo link is either
        // shown on all packages or hidden on all of them.
        tvPic.setVisibility(imgList == null || imgList.size() == 0 ? View.GONE : View.VISIBLE);
        tvPic.setOnClickListener(view -> {
            new XPopup.Builder(TransportOrderDetailActivityPresenter.this).isDestroyOnDismiss(true)
                    .asCustom(new PreviewPhotosViewerPopup(TransportOrderDetailActivityPresenter.this)
                            .setView(imgList, null, 0, new PreviewPhotosViewerPopup.OnMySrcViewUpdateListener() {
                                @Override
                                public void onSrcViewUpdate(ImageViewerPopupView popupView, String imageUrl, int position) {

                                }

                                @Override
                                public void onSaveImage(String currentUrl, int position) {
                                    // Saving an image from the preview goes through
                                    // checkPermission, which requests storage access first when
                                    // needed.
                                    checkPermission(currentUrl);
                                }
                            }))
                    .show();
        });

        String remark = goods.getNote();
        tvRemark.setText(TextUtils.isEmpty(remark) ? "无备注信息" : remark);
        // The size line is filled only when the weight parses as a positive double. A non-numeric
        // weight string throws here. The text takes the form weight plus "kg/", then
        // length*width*height plus "cm".
        if (!TextUtils.isEmpty(goods.getWeight()) && Double.parseDouble(goods.getWeight()) > 0) {
            String weight = ValidateUtils.subZeroAndDot(goods.getWeight()) + "kg/";
            String bulk = ValidateUtils.subZeroAndDot(goods.getLength()) + "*" + ValidateUtils.subZeroAndDot(goods.getWidth()) + "*" + ValidateUtils.subZeroAndDot(goods.getHeight()) + "cm";
            tvSize.setText(weight + bulk);
        }

        // 添加标签
        List<GoodsTag> tagList = goods.getTagList();
        TagFlowLayout flowLayout = itemView.findViewById(R.id.flow);
        // findViewById on the flow layout with its own id returns the layout itself, so this
        // toggles the tag area's visibility.
        flowLayout.findViewById(R.id.flow).setVisibility(tagList == null || tagList.size() == 0 ? View.GONE : View.VISIBLE);
        if (tagList != null && tagList.size() != 0) {
            OrderGoodsTagAdapter tagAdapter = new OrderGoodsTagAdapter(this, tagList);
            flowLayout.setAdapter(tagAdapter);
            // A maximum selection count of 0 turns the tags into display-only chips.
            flowLayout.setMaxSelectCount(0);
        }

        tvExpress.setText(goods.getGoodsName());
        // A missing or failing goods picture falls back to the box icon.
        Glide.with(this).load(goods.getGoodsPic()).error(R.mipmap.ic_order_box)
                .error(R.mipmap.ic_order_box)
                .into(ivBox);
        return itemView;
    }

    /**
     * 保存图片权限检查
     */
    final void checkPermission(final String currentUrl) {
        // If storage access is already granted, the image is saved at once; otherwise the storage
        // group is requested, and the save happens only when every requested permission is
        // granted.
        if (XXPermissions.isGrantedPermission(this, Permission.READ_EXTERNAL_STORAGE, Permission.WRITE_EXTERNAL_STORAGE)) {
            new SaveImageUtils(this, null).start(currentUrl);
        } else {
            XXPermissions.with(this).permission(Permission.Group.STORAGE).request(new OnPermissionCallback() {
                @Override
                public void onGranted(List<String> permissions, boolean all) {
                    if (all) new SaveImageUtils(TransportOrderDetailActivityPresenter.this, null).start(currentUrl);
                }

                @Override
                public void onDenied(List<String> permissions, boolean never) {
                    // Any denial only shows a hint, and the image is not saved.
                    viewDelegate.toast(R.string.setting_please_allow_storage);
                }
            });
        }
    }

}
