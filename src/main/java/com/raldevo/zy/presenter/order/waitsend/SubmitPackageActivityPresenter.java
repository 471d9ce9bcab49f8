/*
 * Builds the screen that turns the goods checked in one or more wait-send orders into a single
 * package submission. init reads the orders from the intent, and setGoodsData collects the checked
 * goods and renders up to three preview rows. Only then does query send those goods to the
 * checkout call and load the confirm data. setAllData fills in the default address and splits the
 * services into the lost-service entry (id "21") and the rest. Click handlers and dialogs write
 * addressId, lostSelectItem, selectItems and declarationAmount, which submit reads when it sends
 * the package request. A "10005" error code starts an email-binding round trip that calls submit
 * again.
 */
package com.raldevo.zy.presenter.order.waitsend;

import android.content.Intent;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.raldevo.zy.R;
import com.raldevo.zy.bean.base.BaseResponse;
import com.raldevo.zy.bean.event.order.SubmitWaitSendOrderSucceed;
import com.raldevo.zy.bean.mine.ReceiveAddress;
import com.raldevo.zy.bean.order.GoodsByOrder;
import com.raldevo.zy.bean.order.GoodsTag;
import com.raldevo.zy.bean.order.OrderCheckout;
import com.raldevo.zy.bean.order.OrderService;
import com.raldevo.zy.bean.order.ServiceSelectItem;
import com.raldevo.zy.bean.order.SubmitOrderCheck;
import com.raldevo.zy.bean.order.WaitSendOrder;
import com.raldevo.zy.bean.order.WaitSendOrderCreateSucceed;
import com.raldevo.zy.bean.request.ItemsReq;
import com.raldevo.zy.common.adapter.OrderGoodsTagAdapter;
import com.raldevo.zy.common.net.rx.RxHelper;
import com.raldevo.zy.common.net.subscriber.DefaultSubscriber;
import com.raldevo.zy.common.net.subscriber.ProgressDialogSubscriber;
import com.raldevo.zy.common.utils.EventBusUtils;
import com.raldevo.zy.common.utils.ParamsUtils;
import com.raldevo.zy.common.utils.SaveImageUtils;
import com.raldevo.zy.common.utils.UmengUtils;
import com.raldevo.zy.common.utils.ValidateUtils;
import com.raldevo.zy.presenter.base.ActivityPresenter;
import com.raldevo.zy.presenter.mine.ReceiveAddressActivityPresenter;
import com.raldevo.zy.presenter.order.OrderGoodsActivityPresenter;
import com.raldevo.zy.view.order.waitsend.SubmitPackageDelegate;
import com.raldevo.zy.view.widget.PreviewPhotosViewerPopup;
import com.raldevo.zy.view.widget.dialog.BindEmailDialog;
import com.raldevo.zy.view.widget.dialog.CustomDialog;
import com.raldevo.zy.view.widget.dialog.InputFeeDialog;
import com.raldevo.zy.view.widget.dialog.InputLostServiceDialog;
import com.raldevo.zy.view.widget.dialog.SelectOtherServiceDialog;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.zhy.view.flowlayout.TagFlowLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Every selection field below is changed only on the main thread, by dialog listeners, activity
 * results or network callbacks, and is read only when submit builds the request.
 */
public class SubmitPackageActivityPresenter extends ActivityPresenter<SubmitPackageDelegate> {
    //选择地址
    private final int REQ_CODE_FOR_SELECT_ADDRESS = 99;
    /**
     * Request code for the success screen; onActivityResult forwards its RESULT_OK or 100 result
     * to this screen's caller and finishes.
     */
    private final int REQ_CODE_FOR_SUBMIT_SUCCEED = 100;
    /**
     * Address id kept as a string, set from either the default address or a picked one; while it
     * is null or empty, submit refuses to send.
     */
    private String addressId;
    private ArrayList<WaitSendOrder> orderList;
    /**
     * Service whose id is "21", found in setAllData; while it is null the lost-service row ignores
     * clicks.
     */
    private OrderService lostService;
    /**
     * Null means no coverage entered; otherwise submit puts it first in the services list.
     */
    private ServiceSelectItem lostSelectItem;
    /**
     * Services other than id "21": those with charge mode "1" come first, then all others.
     */
    private List<OrderService> otherService;
    /**
     * Replaced as a whole each time the service dialog reports a result, and also passed back into
     * the dialog to preselect entries.
     */
    private List<ServiceSelectItem> selectItems = new ArrayList<>();
    //申报价值
    private String declarationAmount = "";
    /**
     * Filled once by setGoodsData with the checked goods of all orders, then reused by query and
     * by the see-all page.
     */
    private final ArrayList<GoodsByOrder> goodsByOrders = new ArrayList<>();

    @Override
    protected Class<SubmitPackageDelegate> getDelegateClass() {
        return SubmitPackageDelegate.class;
    }

    @Override
    protected boolean isShowKeyboard() {
        return true;
    }


    @Override
    protected void init() {
        super.init();
        // Returns before query when there are no orders, so no loading view or request is started.
        // setGoodsData must run first because query builds its request from goodsByOrders.
        if (getIntent() != null) {
            orderList = getIntent().getParcelableArrayListExtra("data");
            if (orderList == null || orderList.size() == 0) {
                return;
            }
            setGoodsData();
            query();
        }
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // The reload action on the error view runs the whole checkout-and-confirm sequence again.
        viewDelegate.getLoadingView().setClickReloadListener(this::query);
        viewDelegate.setOnClickListener(this, R.id.tv_see_all,
                R.id.rl_select_address,
                R.id.rl_show_address,
                R.id.iv_cl_1_2,
                R.id.rl_lost_service,
                R.id.rl_service,
                R.id.rl_declare,
                R.id.tv_submit);
    }

    @Override
    protected void onNoDoubleClick(View view) {
        super.onNoDoubleClick(view);
        Intent intent;
        switch (view.getId()) {
            case R.id.iv_cl_1_2:
                // Info dialog with the cancel button hidden, so it has only the confirm button.
                new CustomDialog(this).setContent(getString(R.string.order_tips_51))
                        .setPositive(getString(R.string.known))
                        .setHideCancel(true)
                        .show();
                break;
            case R.id.rl_declare:
                // The dialog is prefilled with the stored amount. The listener parameter shadows
                // the field, hence the explicit this. An empty amount is shown as empty text, and
                // anything else gets a "$" prefix.
                new XPopup.Builder(this).moveUpToKeyboard(true).enableDrag(true)
                        .isDestroyOnDismiss(true)
                        .asCustom(new InputFeeDialog(this)
                                .setCurrent(declarationAmount)
                                .setListener(declarationAmount -> {
                                    this.declarationAmount = declarationAmount;
                                    viewDelegate.setFeeMoney(TextUtils.isEmpty(declarationAmount) ? declarationAmount : "$" + declarationAmount);
                                }))
                        .show();
                break;
            case R.id.rl_lost_service:
                // The minimum and maximum coverage come from the service's strings, with 0 used
                // when a string is empty.
                if (lostService != null) {
                    new XPopup.Builder(this).moveUpToKeyboard(true).enableDrag(true)
                            .isDestroyOnDismiss(true)
                            .asCustom(new InputLostServiceDialog(this)
                                    .setMin(TextUtils.isEmpty(lostService.getCoverageMin()) ? 0 : Double.parseDouble(lostService.getCoverageMin()))
                                    .setMax(TextUtils.isEmpty(lostService.getCoverageMax()) ? 0 : Double.parseDouble(lostService.getCoverageMax()))
                                    .setCurrent(lostSelectItem == null ? "" : lostSelectItem.getValue())
                                    .setListener((money, value) -> {
                                        // An empty amount clears the selection. Otherwise a new
                                        // item is built with the lost service's id and the
                                        // dialog's value, which is the part submit sends; money is
                                        // only displayed.
                                        viewDelegate.setLostMoney(TextUtils.isEmpty(money) ? money : "¥" + money);
                                        if (TextUtils.isEmpty(money)) {
                                            lostSelectItem = null;
                                        } else {
                                            lostSelectItem = new ServiceSelectItem();
                                            lostSelectItem.setId(lostService.getId());
                                            lostSelectItem.setValue(value);
                                        }
                                    }))
                            .show();
                }
                break;
            case R.id.rl_select_address:
            case R.id.rl_show_address:
                //选择地址页面
                intent = new Intent(this, ReceiveAddressActivityPresenter.class);
                // Passes the selection flag and the current id so the address page can mark the
                // address already in use.
                intent.putExtra("isSelectStyle", true);
                //保存原来选择地址选中的id
                intent.putExtra("address_id", addressId);
                startActivityForResult(intent, REQ_CODE_FOR_SELECT_ADDRESS);
                break;
            case R.id.rl_service:
                // The dialog opens only when at least one service other than id "21" exists.
                if (otherService != null && otherService.size() != 0) {
                    new XPopup.Builder(this).moveUpToKeyboard(true).enableDrag(true)
                            .isDestroyOnDismiss(true)
                            .asCustom(new SelectOtherServiceDialog(this)
                                    .setServiceList(otherService)
                                    .setSelectItems(selectItems)
                                    .setListener((index, money, selectItems) -> {
                                        this.selectItems = selectItems;
                                        viewDelegate.setOtherServiceMoney(index, money);
                                    }))
                            .show();
                }
                break;
            case R.id.tv_see_all:
                // The full goods list, not just the three previewed rows, goes to the goods page.
                if (goodsByOrders.size() != 0) {
                    intent = new Intent(this, OrderGoodsActivityPresenter.class);
                    intent.putExtra("data", goodsByOrders);
                    startActivity(intent);
                }
                break;
            case R.id.tv_submit:
                submit();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null address in the result hides the address area, but addressId keeps its earlier
        // value. The phone and address lines use the same format as in setAllData.
        if (REQ_CODE_FOR_SELECT_ADDRESS == requestCode && resultCode == RESULT_OK &&
                data != null) {
            ReceiveAddress address = data.getParcelableExtra("address");
            viewDelegate.showAddress(address != null);
            if (address != null) {
                addressId = address.getAddressId() + "";
                viewDelegate.setAddress(address.getConsignee(),
                        "+" + address.getPhoneCode() + "  " + address.getTel(),
                        address.getCountryName() + "  " + address.getProvinceName() + "  " +
                                address.getCityName() + "  " + address.getAddress());
            }
        }
        // Result codes other than RESULT_OK and 100 from the success screen leave this screen
        // open.
        if (REQ_CODE_FOR_SUBMIT_SUCCEED == requestCode) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            } else if (resultCode == 100) {
                setResult(100);
                finish();
            }
        }

    }

    /**
     * 显示已选中的包裹商品
     */
    private void setGoodsData() {
        // Clears the rows and walks every order, skipping orders with no item list and keeping
        // only goods marked as checked. It appends to goodsByOrders without clearing it first. At
        // most three rows are added: with 5 goods, rows 0–2 are added, and at i = 3 the see-all
        // link is shown and the loop stops. The count text still says 5.
        viewDelegate.clearPkgViews();
        viewDelegate.showQueryAllPkg(false);
        WaitSendOrder order;
        List<GoodsByOrder> itemLists;
        for (int i = 0; i < orderList.size(); i++) {
            order = orderList.get(i);
            itemLists = order.getItemLists();
            if (itemLists == null) {
                continue;
            }
            for (GoodsByOrder o : itemLists) {
                if (o.isCheck()) {
                    goodsByOrders.add(o);
                }
            }
        }
        for (int i = 0; i < goodsByOrders.size(); i++) {
            if (i > 2) {
                viewDelegate.showQueryAllPkg(true);
                break;
            }
            viewDelegate.addPkgView(createPkgView(goodsByOrders.get(i)));
        }
        viewDelegate.setPakCount(String.format(getString(R.string.order_tips_37), goodsByOrders.size() + ""));
    }


    /**
     * Each good becomes an ItemsReq whose type falls back to "item" when empty, and the list is
     * sent as JSON under "lists". The checkout response is discarded: flatMap chains straight into
     * getConfirmData with an empty map, so only the confirm data reaches the UI. Both calls run on
     * the io scheduler and the results are handled on the main thread.
     */
    private void query() {
        if (orderList == null || orderList.size() == 0) {
            return;
        }
        List<ItemsReq> list = new ArrayList<>();
        for (GoodsByOrder goodsByOrder : goodsByOrders) {
            ItemsReq itemsReq = new ItemsReq();
            itemsReq.sn = goodsByOrder.getItemSn();
            itemsReq.type = TextUtils.isEmpty(goodsByOrder.getType()) ? "item" : goodsByOrder.getType();
            list.add(itemsReq);
        }
        viewDelegate.getLoadingView().showByLoading();
        addDisposable(apiService.createCheckout(ParamsUtils.transformMap("lists", new Gson().toJson(list)))
                .subscribeOn(Schedulers.io())
                .flatMap(response -> apiService.getConfirmData(new ArrayMap<>()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DefaultSubscriber<BaseResponse<SubmitOrderCheck>>() {
                    @Override
                    public void onNext(BaseResponse<SubmitOrderCheck> response) {
                        super.onNext(response);
                        // A non-success response is shown the same way as a network error, so the
                        // reload action is available.
                        if (response.isSuccess()) {
                            viewDelegate.getLoadingView().hide();
                            setAllData(response.getData());
                        } else {
                            viewDelegate.getLoadingView().showByNetError();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // A failure in either chained call ends up here.
                        super.onError(t);
                        viewDelegate.getLoadingView().showByNetError();
                    }
                }));

    }

    /**
     * The row is inflated without a parent and returned for the delegate to add. The photo link is
     * wired before the null check, and the viewer opens only when the good has at least one image.
     */
    private View createPkgView(GoodsByOrder goodsByOrder) {
        View itemView = LayoutInflater.from(this)
                .inflate(R.layout.item_package_goods, null, false);
        TextView tvExpress = itemView.findViewById(R.id.tv_express);
        TextView tvRemark = itemView.findViewById(R.id.tv_remark);
        TextView tvSize = itemView.findViewById(R.id.tv_size);
        final TextView tvPic = itemView.findViewById(R.id.tv_pic);
        ImageView ivBox = itemView.findViewById(R.id.iv_box);
        tvPic.setOnClickListener(view -> {
            final List<String> imageList = goodsByOrder.getImageList();
            if (imageList != null && imageList.size() != 0) {
                XPopup.Builder builder = new XPopup.Builder(SubmitPackageActivityPresenter.this)
                        .isDestroyOnDismiss(true);
                PreviewPhotosViewerPopup popup = new PreviewPhotosViewerPopup(
                        SubmitPackageActivityPresenter.this);
                popup.setView(imageList, null, 0,
                        new PreviewPhotosViewerPopup.OnMySrcViewUpdateListener() {
                            @Override
                            public void onSrcViewUpdate(ImageViewerPopupView popupView, String url,
                                                        int pos) {

                            }

                            @Override
                            public void onSaveImage(String url, int pos) {
                                // Saving an image from the viewer goes through the storage
                                // permission check first.
                                checkPermission(url);
                            }
                        });
                builder.asCustom(popup).show();
            }
        });
        if (goodsByOrder != null) {
            tvExpress.setText(goodsByOrder.getItemName());
            String remarks = goodsByOrder.getNote();
            tvRemark.setText(TextUtils.isEmpty(remarks) ? "无备注信息" : remarks);
            // Shows weight and dimensions as "<weight>kg/<length>*<width>*<height>cm", with each
            // number passed through ValidateUtils.subZeroAndDot.
            tvSize.setText(ValidateUtils.subZeroAndDot(goodsByOrder.getWeight()) + "kg" + "/" +
                    ValidateUtils.subZeroAndDot(goodsByOrder.getLength()) + "*" +
                    ValidateUtils.subZeroAndDot(goodsByOrder.getWidth()) + "*" +
                    ValidateUtils.subZeroAndDot(goodsByOrder.getHeight()) + "cm");
            List<GoodsTag> tagList = goodsByOrder.getTagList();
            TagFlowLayout flow = itemView.findViewById(R.id.flow);
            // findViewById on a view whose own id matches returns that view, so this hides or
            // shows the tag layout itself depending on whether there are tags.
            flow.findViewById(R.id.flow).setVisibility(tagList != null && tagList.size() != 0 ? View.VISIBLE :
                    View.GONE);
            if (tagList != null && tagList.size() != 0) {
                flow.setAdapter(new OrderGoodsTagAdapter(this, tagList));
                flow.setMaxSelectCount(0);
            }
            Glide.with(this).load(goodsByOrder.getGoodsPic())
                    .error(R.mipmap.ic_order_box)
                    .error(R.mipmap.ic_order_box)
                    .into(ivBox);
            // INVISIBLE rather than GONE keeps the link's space in the row when there are no
            // images.
            tvPic.setVisibility(goodsByOrder.getImageList() == null ||
                    goodsByOrder.getImageList().size() == 0 ? View.INVISIBLE : View.VISIBLE);
        }
        return itemView;
    }

    /**
     * Returns without changing anything when the confirm data is null. Package weights are summed
     * as BigDecimal from their strings, so decimals add exactly: "1.2" plus "0.35" gives 1.55. The
     * bottom bar shows the package count and the total weight.
     */
    private void setAllData(SubmitOrderCheck data) {
        if (data == null) {
            return;
        }
        OrderCheckout checkout = data.getCheckout();
        if (checkout != null) {
            List<GoodsByOrder> pkgDetails = checkout.getPkgDetails();
            if (pkgDetails != null && pkgDetails.size() != 0) {
                BigDecimal bigDecimal = new BigDecimal("0");
                for (GoodsByOrder g : pkgDetails) {
                    bigDecimal = bigDecimal.add(new BigDecimal(g.getWeight()));
                }
                viewDelegate.setBottomData(pkgDetails.size() + "",
                        ValidateUtils.subZeroAndDot(bigDecimal.toString()));
            }
        }
        //默认地址
        ReceiveAddress receiveAddress = data.getUserAddress();
        // The default address drives the same show/hide and text formatting as an address picked
        // on the address page.
        viewDelegate.showAddress(receiveAddress != null);
        if (receiveAddress != null) {
            addressId = receiveAddress.getAddressId() + "";
            viewDelegate.setAddress(receiveAddress.getConsignee(),
                    "+" + receiveAddress.getPhoneCode() + "  " + receiveAddress.getTel(),
                    receiveAddress.getCountryName() + "  " + receiveAddress.getProvinceName()
                            + "  " + receiveAddress.getCityName() + "  " +
                            receiveAddress.getAddress());
        }

        //服务
        List<OrderService> serviceList = data.getServiceList();
        // The services section is hidden only when the list is null. An empty list still shows it,
        // but leaves otherService empty, so the service dialog never opens.
        viewDelegate.showServices(serviceList != null);
        if (serviceList != null) {
            otherService = new ArrayList<>();
            List<OrderService> proportion = new ArrayList<>();

            boolean hasLostService = false;
            // Sorts the services into three groups. Id "21" becomes lostService, charge mode "1"
            // goes first and all others follow, each group keeping its server order. Example: [A
            // mode 2, B mode 1, id 21, C mode 1] gives otherService [B, C, A].
            for (OrderService o : serviceList) {
                if (TextUtils.equals(o.getId(), "21")) {
                    lostService = o;
                    hasLostService = true;
                } else if (TextUtils.equals("1", o.getChargeMode())) {
                    otherService.add(o);
                } else {
                    proportion.add(o);
                }
            }
            otherService.addAll(proportion);
            viewDelegate.showLostServices(hasLostService);
        }
    }


    /**
     * Stops with a toast when no address id is set.
     */
    private void submit() {
        if (TextUtils.isEmpty(addressId)) {
            viewDelegate.toast(R.string.order_tips_68);
            return;
        }
        // Copying selectItems keeps the lost-service insertion out of the field, so a resubmit
        // after email binding does not add it twice.
        List<ServiceSelectItem> services = new ArrayList<>(selectItems);
        if (lostSelectItem != null) {
            //丢失险
            services.add(0, lostSelectItem);
        }
        String json = new Gson().toJson(services);
        // Sends the services JSON, address id, declared amount (which may be the empty string) and
        // remark, with a null remark sent as "".
        String remark = TextUtils.isEmpty(viewDelegate.getRemark()) ? "" : viewDelegate.getRemark();
        addDisposable(apiService.prePackage(ParamsUtils.transformMap("services", json,
                "address_id", addressId,
                "declaration_amount", declarationAmount,
                "postscript", remark))
                .compose(RxHelper.scheduler())
                .subscribeWith(new ProgressDialogSubscriber<BaseResponse<WaitSendOrderCreateSucceed>>(this) {
                    @Override
                    public void onNext(BaseResponse<WaitSendOrderCreateSucceed> response) {
                        super.onNext(response);
                        // On success this opens the success screen for a result and posts the
                        // event. The analytics count is the number of orders, or "1" when the list
                        // is null, and the order number falls back to "" when the data is null.
                        if (response.isSuccess()) {
                            Intent intent = new Intent(SubmitPackageActivityPresenter.this, SubmitPackageSucceedActivityPresenter.class);
                            intent.putExtra("data", response.getData());
                            startActivityForResult(intent, REQ_CODE_FOR_SUBMIT_SUCCEED);
                            EventBusUtils.post(new SubmitWaitSendOrderSucceed());
                            String orderSn = response.getData() != null ? response.getData().getOrderSn() : "";
                            UmengUtils.sendEvent("package_create", ParamsUtils.transformMap2("count",
                                    orderList == null ? "1" : orderList.size() + "", "order", orderSn));
                        } else {
                            //弹出邮箱的地址
                            WaitSendOrderCreateSucceed data = response.getData();
                            // Only the error code "10005" in the response data leads to the email
                            // dialog; any other failure shows the server's message text.
                            if (data != null && TextUtils.equals("10005", data.getErrorCode())) {
                                showBindEmailDialog();
                            } else {
                                viewDelegate.toast(response.getText());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        viewDelegate.toast(R.string.request_fail);
                    }
                }));
    }

    /**
     * Saves right away when both storage permissions are already granted. Otherwise it requests
     * the storage group and saves only if every permission in it was granted. A partial grant does
     * nothing, and a denial shows a toast.
     */
    final void checkPermission(String url) {
        if (XXPermissions.isGrantedPermission(this, Permission.READ_EXTERNAL_STORAGE,
                Permission.WRITE_EXTERNAL_STORAGE)) {
            saveImage(url);
        } else {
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

    /**
     * Hands the URL to SaveImageUtils.
     */
    private void saveImage(String imgUrl) {
        new SaveImageUtils(this, null).start(imgUrl);
    }


    /**
     * Cancelling the dialog does nothing, so the package stays unsubmitted until the user taps
     * submit again.
     */
    private void showBindEmailDialog() {
        new BindEmailDialog(this)
                .setOnBtnClickListener(new BindEmailDialog.OnBtnClickListener() {
                    @Override
                    public void onEnter(BindEmailDialog dialog, String content) {
                        bindEmail(content);
                    }

                    @Override
                    public void onCancel(BindEmailDialog dialog) {

                    }
                })
                .show();
    }

    /**
     * Saves the entered email to the profile. On success it calls submit again with the same
     * selections, so the user does not have to retap submit. On failure the selections stay as
     * they are and a toast is shown.
     */
    private void bindEmail(String email) {
        addDisposable(apiService.saveProfileByNoAvatar(ParamsUtils.transformMap("contact_email", email))
                .compose(RxHelper.scheduler())
                .subscribeWith(new ProgressDialogSubscriber<BaseResponse>(this) {
                    @Override
                    public void onNext(BaseResponse response) {
                        super.onNext(response);
                        if (response.isSuccess()) {
                            viewDelegate.toast(R.string.order_tips_162);
                            submit();
                        } else {
                            viewDelegate.toast(response.getText());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        viewDelegate.toast(R.string.request_fail);
                    }
                }));
    }

    @Override
    protected int getTitleTextId() {
        return R.string.order_tips_16;
    }
}
