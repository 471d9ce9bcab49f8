/*
 * Shows an order that is waiting for payment, builds its price breakdown from the server and runs
 * the payment flow. init reads the pending number, the order number and the item list from the
 * launch Intent, then fills the item summary and calls query. query loads the amounts and passes
 * them to setData, which rebuilds the price rows. submit hands the chosen payment method to
 * WeChat, Alipay or an H5 page. Each of these paths ends in goSucceed: a PaySucceed event tagged
 * "pending_detail", an H5 result with request code 99, or an empty pay link.
 */
package com.raldevo.zy.presenter.order.pending;

import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.raldevo.zy.R;
import com.raldevo.zy.bean.base.BaseResponse;
import com.raldevo.zy.bean.event.PaySucceed;
import com.raldevo.zy.bean.order.GoodsByOrder;
import com.raldevo.zy.bean.order.GoodsTag;
import com.raldevo.zy.bean.order.OrderPendingPay;
import com.raldevo.zy.bean.wx.PayRequest;
import com.raldevo.zy.common.adapter.OrderGoodsTagAdapter;
import com.raldevo.zy.common.net.rx.RxHelper;
import com.raldevo.zy.common.net.subscriber.DefaultSubscriber;
import com.raldevo.zy.common.utils.AlipayHelper;
import com.raldevo.zy.common.utils.EventBusUtils;
import com.raldevo.zy.common.utils.ParamsUtils;
import com.raldevo.zy.common.utils.PaymentUtils;
import com.raldevo.zy.common.utils.RouteUtils;
import com.raldevo.zy.common.utils.SaveImageUtils;
import com.raldevo.zy.common.utils.SystemUtils;
import com.raldevo.zy.common.utils.UmengUtils;
import com.raldevo.zy.common.utils.ValidateUtils;
import com.raldevo.zy.common.utils.WeChatHelper;
import com.raldevo.zy.db.helper.UserUtils;
import com.raldevo.zy.presenter.base.ActivityPresenter;
import com.raldevo.zy.presenter.order.pkg.OrderPaySucceedActivityPresenter;
import com.raldevo.zy.presenter.order.pkg.PkgOrderDetailActivityPresenter;
import com.raldevo.zy.presenter.order.transport.TransportOrderDetailActivityPresenter;
import com.raldevo.zy.view.order.pending.OrderPendingPayDetailDelegate;
import com.raldevo.zy.view.widget.PreviewPhotosViewerPopup;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @describe 待支付
 */
public class OrderPendingPayDetailActivityPresenter extends ActivityPresenter<OrderPendingPayDetailDelegate> {

    /**
     * Read from the "order_sn" extra; it is the key sent to queryOrderPendingPay and to
     * PaymentUtils.start.
     */
    private String pendingSn;
    /**
     * Read from the "order_title" extra; the substrings "HZ" and "HP" choose the detail screen and
     * labels, and "HP" marks a package order.
     */
    private String orderSn;
    /**
     * Images of the first item, set only in the single or non-package branch of init; tapping
     * tv_pic previews them.
     */
    private List<String> img;
    /**
     * Total from the server response; it is shown as the total row and parsed for the payment
     * event in goSucceed.
     */
    private String orderAmount;
    /**
     * Request code for the H5 payment page; goSucceed also passes it to the success screen.
     */
    private final int REQ_CODE_BY_H5_PAY = 99;
    /**
     * Pay code of the last chosen method, stored by submit so goSucceed can report it.
     */
    private String payChannel;

    @Override
    protected Class<OrderPendingPayDetailDelegate> getDelegateClass() {
        return OrderPendingPayDetailDelegate.class;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        OrderPendingPayDetailActivityPresenter presenter = this;

        viewDelegate.getLoadingView().setClickReloadListener(() -> presenter.query());

        // One listener serves the four registered ids; the final else branch handles only tv_pic.
        viewDelegate.setOnClickListener(view -> {
            if (view.getId() == R.id.tv_submit) {
                submit();
            } else if (view.getId() == R.id.view_order) {
                // When this screen was opened from an order detail, finishing returns there
                // instead of stacking a second detail screen.
                if (getIntent().getBooleanExtra("from_order_detail",false)){
                    finish();
                }else if (!TextUtils.isEmpty(orderSn)) {
                    // "HZ" is tested before "HP"; an order number containing neither opens
                    // nothing.
                    if (orderSn.contains("HZ")) {
                        TransportOrderDetailActivityPresenter.startThis(this, orderSn, false, false, 100);
                    } else if (orderSn.contains("HP")) {
                        PkgOrderDetailActivityPresenter.startThis(this, orderSn, false, false, 100);
                    }
                }
            } else if (view.getId() == R.id.tv_copy) {
                // The toast shows only when SystemUtils reports that the copy succeeded.
                if (SystemUtils.addToCopy(orderSn)) {
                    viewDelegate.toast(R.string.copy_succeed);
                }
            } else {
                // With no images from the single-item branch of init, tapping tv_pic does nothing.
                if (img == null || img.size() == 0) {
                    return;
                }
                // The viewer starts at index 0 and is destroyed on dismiss; saving an image goes
                // through the storage permission check first.
                new XPopup.Builder(this)
                        .isDestroyOnDismiss(true)
                        .asCustom(new PreviewPhotosViewerPopup(this).setView(img, null, 0, new PreviewPhotosViewerPopup.OnMySrcViewUpdateListener() {

                            @Override
                            public void onSrcViewUpdate(ImageViewerPopupView popupView, String url, int pos) {
                            }

                            @Override
                            public void onSaveImage(String url, int pos) {
                                checkPermission(url);
                            }

                        }))
                        .show();
            }
        }, R.id.tv_submit, R.id.tv_pic, R.id.view_order, R.id.tv_copy);
    }

    @Override
    protected int getTitleTextId() {
        return R.string.order_tips_143;
    }

    @Override
    protected void init() {
        super.init();
        EventBusUtils.register(this);
        // Two different extras: the pending number drives the network calls and the order number
        // drives the display.
        pendingSn = getIntent().getStringExtra("order_sn");
        orderSn = getIntent().getStringExtra("order_title");

        View orderView = viewDelegate.get(R.id.view_order);
        TextView tvNumber = orderView.findViewById(R.id.tv_order);
        // Package orders ("HP") use order_tips_80 as the label format, and all other orders use
        // order_tips_7.
        tvNumber.setText(String.format(getString(orderSn.contains("HP") ? R.string.order_tips_80 : R.string.order_tips_7), orderSn));
        orderView.findViewById(R.id.tv_state).setVisibility(View.INVISIBLE);

        TextView tvExpress = orderView.findViewById(R.id.tv_express);
        TextView tvRemark = orderView.findViewById(R.id.tv_remark);
        TextView tvCount = orderView.findViewById(R.id.tv_count);
        TextView tvPic = orderView.findViewById(R.id.tv_pic);

        List<GoodsByOrder> goodsByOrderList = getIntent().getParcelableArrayListExtra("item_list");
        // An empty order number counts as not a package, so that order uses the single-item
        // layout.
        boolean isPkg = !TextUtils.isEmpty(orderSn) && orderSn.contains("HP");

        if (goodsByOrderList != null && goodsByOrderList.size() != 0) {
            int size = goodsByOrderList.size();
            orderView.findViewById(R.id.cl_item_1).setVisibility(size == 1 || !isPkg ? View.VISIBLE : View.GONE);
            // Which summary layout shows depends on count and kind: one item or a non-package order
            // uses cl_item_1, two or three package items use cl_item_2, and four or more package
            // items use cl_item_3.
            orderView.findViewById(R.id.cl_item_2).setVisibility(size>1&&size<4&&isPkg ? View.VISIBLE : View.GONE);
            orderView.findViewById(R.id.cl_item_3).setVisibility(size >= 4 && isPkg ? View.VISIBLE : View.GONE);
            // This branch shows only the first item: either the list has one entry, or the order
            // is not a package and any further items are ignored.
            if (size == 1 || !isPkg) {
                GoodsByOrder goodsByOrder = goodsByOrderList.get(0);
                tvExpress.setText(goodsByOrder.getGoodsName());
                // The remark falls back in turn to note, attr, sku name text and a fixed
                // placeholder. For example, an empty note with attr "red" shows "red".
                String remark = TextUtils.isEmpty(goodsByOrder.getNote()) ? (TextUtils.isEmpty(goodsByOrder.getAttr()) ? (TextUtils.isEmpty(goodsByOrder.getSkuNameText()) ? "无备注信息" : goodsByOrder.getSkuNameText()) : goodsByOrder.getAttr()) : goodsByOrder.getNote();
                tvRemark.setText(remark);
                if (!TextUtils.isEmpty(orderSn)){
                    if (orderSn.contains("HP")){
                        // Package orders show the item count. Non-package orders show weight and
                        // then length*width*height, trimmed by ValidateUtils.subZeroAndDot, but
                        // only when the weight parses above 0; otherwise tvCount keeps its layout
                        // text.
                        tvCount.setText(String.format(getString(R.string.order_tips_22),"" + goodsByOrderList.size()));
                    }else {
                        if (!TextUtils.isEmpty(goodsByOrder.getWeight()) && Double.parseDouble(goodsByOrder.getWeight()) > 0) {
                            tvCount.setText(ValidateUtils.subZeroAndDot(goodsByOrder.getWeight()) + "kg/" + ValidateUtils.subZeroAndDot(goodsByOrder.getLength()) + "*" + ValidateUtils.subZeroAndDot(goodsByOrder.getWidth()) + "*" + ValidateUtils.subZeroAndDot(goodsByOrder.getHeight()) + "cm");
                        }
                    }
                }
                //标签
                List<GoodsTag> tagList = goodsByOrder.getTagList();
                TagFlowLayout flowLayout = orderView.findViewById(R.id.flow);
                if (!TextUtils.isEmpty(orderSn)){
                    if (orderSn.contains("HP")){
                        // A package order reaching this branch has exactly one item, so the tag
                        // row depends only on whether tags exist.
                        flowLayout.setVisibility(goodsByOrderList.size() == 1&&tagList != null && tagList.size() != 0 ? View.VISIBLE : View.GONE);
                    }else{
                        flowLayout.setVisibility(tagList != null && tagList.size() != 0 ? View.VISIBLE : View.GONE);
                    }
                }
                if (tagList != null && tagList.size() != 0) {
                    OrderGoodsTagAdapter tagAdapter = new OrderGoodsTagAdapter(this, tagList);
                    flowLayout.setAdapter(tagAdapter);
                    // With a maximum select count of 0, the tags only display and tapping them
                    // selects nothing.
                    flowLayout.setMaxSelectCount(0);
                }

                img = goodsByOrder.getImageList();
                // The picture link is hidden for package orders even when images exist.
                tvPic.setVisibility(img == null || img.size() == 0 || isPkg ? View.GONE : View.VISIBLE);
            } else {
                //打包
                if (size > 3) {
                    //多于3个
                    ((TextView) orderView.findViewById(R.id.tv_pkg_count_1)).setText(String.format(getString(R.string.order_tips_181), "" + goodsByOrderList.size()));
                    // Four or more package items fill four thumbnails, and lenth caps the loop at
                    // 4.
                    ImageView[] ivArray = new ImageView[]{(ImageView) orderView.findViewById(R.id.iv_2_box1), (ImageView) orderView.findViewById(R.id.iv_2_box2), (ImageView) orderView.findViewById(R.id.iv_2_box3), (ImageView) orderView.findViewById(R.id.iv_2_box4)};
                    int lenth = Math.min(4, goodsByOrderList.size());
                    for (int i = 0; i < lenth; i++) {
                        GoodsByOrder goodsByOrder = goodsByOrderList.get(i);
                        Glide.with(this).load(goodsByOrder.getGoodsPic()).error(R.mipmap.ic_order_box).error(R.mipmap.ic_order_box).into(ivArray[i]);
                    }
                    // The overlay on the fourth box shows only when more than four items exist.
                    // With 6 items, the first four pictures load and the overlay is visible.
                    orderView.findViewById(R.id.iv_2_box4_bg).setVisibility(size > 4 ? View.VISIBLE : View.GONE);
                } else {
                    ((TextView) orderView.findViewById(R.id.tv_pkg_count)).setText(String.format(getString(R.string.order_tips_181), "" + goodsByOrderList.size()));
                    // Two or three package items fill up to three boxes; size is at most 3 here,
                    // so the loop stays inside the array.
                    ImageView[] ivArray = new ImageView[]{(ImageView) orderView.findViewById(R.id.iv_box1), (ImageView) orderView.findViewById(R.id.iv_box2), (ImageView) orderView.findViewById(R.id.iv_box3)};
                    for (int i = 0; i < goodsByOrderList.size(); i++) {
                        GoodsByOrder goodsByOrder = goodsByOrderList.get(i);
                        Glide.with(this).load(goodsByOrder.getGoodsPic()).error(R.mipmap.ic_order_box).error(R.mipmap.ic_order_box).into(ivArray[i]);
                    }
                    // With 2 items the third box is hidden, so no empty slot shows.
                    orderView.findViewById(R.id.iv_box3).setVisibility(size < 3 ? View.GONE : View.VISIBLE);
                }
            }
        } else {
            // Without an item list the single-item layout shows placeholder name and remark text
            // and an empty count.
            orderView.findViewById(R.id.cl_item_1).setVisibility(View.VISIBLE);
            orderView.findViewById(R.id.cl_item_2).setVisibility(View.GONE);
            orderView.findViewById(R.id.cl_item_3).setVisibility(View.GONE);
            tvExpress.setText(getString(R.string.order_tips_171));
            tvRemark.setText("无备注信息");
            tvCount.setText("");
        }
        // Runs after the static views are filled, so the loading view covers only the price area
        // request.
        query();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super keeps PaySucceed events from reaching a destroyed screen.
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the H5 payment page started by submit triggers success, and only with RESULT_OK.
        if (requestCode == REQ_CODE_BY_H5_PAY && resultCode == RESULT_OK) {
            goSucceed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySucceed(PaySucceed succeed) {
        // The "pending_detail" tag matches the page passed to wxPay and aliPay, so payment events
        // raised for other screens are ignored.
        if (succeed.isSucceed() && TextUtils.equals("pending_detail", succeed.getPage())) {
            goSucceed();
        }
    }

    private void query() {
        // The loading state is replaced by hide on success, by the server text on a failed
        // response, or by the network error view; the reload listener calls query again.
        viewDelegate.getLoadingView().showByLoading();
        addDisposable(apiService.queryOrderPendingPay(ParamsUtils.transformMap("order_sn", pendingSn))
                .compose(RxHelper.scheduler())
                .subscribeWith(new DefaultSubscriber<BaseResponse<OrderPendingPay>>() {
                    @Override
                    public void onNext(BaseResponse<OrderPendingPay> response) {
                        super.onNext(response);
                        if (response.isSuccess()) {
                            viewDelegate.getLoadingView().hide();
                            setData(response.getData());
                        } else {
                            viewDelegate.getLoadingView().showByCustomError(response.getText());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        viewDelegate.getLoadingView().showByNetError();
                    }
                }));
    }

    private void setData(OrderPendingPay orderPendingPay) {
        // A null payload leaves the loading view hidden and the price area unchanged.
        if (orderPendingPay == null) {
            return;
        }
        OrderPendingPay.OrderInfo order = orderPendingPay.getOrder();
        if (order != null) {
            viewDelegate.setReasonText(order.getReasonText(), order.getLeaveMsg());
            // orderAmount is updated only when order info is present, so a reply without it keeps
            // any earlier value.
            orderAmount = order.getOrderAmount();
        }
        List<OrderPendingPay.AmountInfo> amountDetail = orderPendingPay.getAmountDetail();
        List<OrderPendingPay.AmountInfo> otherList = new ArrayList<>();
        List<OrderPendingPay.AmountInfo> serviceList = new ArrayList<>();
        // Entries with targetType "service" go into the value-added block; every other entry
        // becomes its own row.
        if (amountDetail != null && amountDetail.size() != 0) {
            for (OrderPendingPay.AmountInfo amountInfo : amountDetail) {
                if (TextUtils.equals("service", amountInfo.getTargetType())) {
                    serviceList.add(amountInfo);
                } else {
                    otherList.add(amountInfo);
                }
            }
        }
        // Clearing first keeps a reload from duplicating rows.
        viewDelegate.clearPriceLayout();
        //服务费
        BigDecimal serviceAmount = new BigDecimal("0");
        for (OrderPendingPay.AmountInfo amountInfo : serviceList) {
            // Amounts are summed as BigDecimal from their strings. For example, "1.50" + "2.255" =
            // 3.755, which the later setScale(2, ROUND_DOWN) shows as 3.75.
            serviceAmount = serviceAmount.add(new BigDecimal(amountInfo.getAmount()));
            String name = amountInfo.getServiceName();
            // Input type "4" appends unit price, unit and the quantity truncated toward zero.
            // Price 5, unit kg and num "2.8" give "name(¥5/kg) * 2".
            if (TextUtils.equals("4", amountInfo.getInputType())) {
                //按计量方式输入
                name = name + "(¥" + amountInfo.getPrice() + "/" + amountInfo.getUnit() + ") * " + new BigDecimal(amountInfo.getNum()).setScale(0, BigDecimal.ROUND_DOWN).toString();
            }
            // Charge mode "4" appends the insured amount, which is num as given.
            if (TextUtils.equals("4", amountInfo.getChargeMode())) {
                //保价
                name = name + "(保额: ¥" + amountInfo.getNum() + ")";
            }
            View priceView = createItemView(name, "¥" + amountInfo.getAmount(), 1);
            viewDelegate.addViewToPriceLayout(priceView);
        }
        // The separator and then the header are both inserted at index 0, so the block reads
        // header, separator, then the service rows.
        if (serviceList.size() != 0) {
            //添加分隔线
            viewDelegate.addViewToPriceLayout(createLineView(), 0);
            //增值服务费
            serviceAmount = serviceAmount.setScale(2, BigDecimal.ROUND_DOWN);
            View serviceView = createItemView(getString(R.string.order_tips_42), "¥" + serviceAmount.toString(), 0);
            viewDelegate.addViewToPriceLayout(serviceView, 0);
        }
        //其他信息
        for (OrderPendingPay.AmountInfo amountInfo : otherList) {
            //添加分隔线
            viewDelegate.addViewToPriceLayout(createLineView());
            // Each other entry comes after its own separator and is labelled by its target type
            // text.
            View priceView = createItemView(amountInfo.getTargetTypeText(), "¥" + amountInfo.getAmount(), 0);
            viewDelegate.addViewToPriceLayout(priceView);
        }
        //添加分隔线
        viewDelegate.addViewToPriceLayout(createLineView());
        // The total row uses style 2 and shows the raw amount without the ¥ prefix, or "0" when
        // the amount is empty.
        View priceView = createItemView(getString(R.string.order_tips_101), TextUtils.isEmpty(orderAmount) ? "0" : orderAmount, 2);
        viewDelegate.addViewToPriceLayout(priceView);
    }

    /**
     * @param type 0:类型名称 1:计量 2:合计
     */
    private View createItemView(String name, String money, int type) {
        // Style 1 is the smaller service line: grey 12sp name and money. Style 0 shows both in
        // colorText1 at 14sp. Any other value, such as 2 for the total, keeps the name in
        // colorText1 and colours the money colorPrimary, both at 14sp.
        View priceView = LayoutInflater.from(this).inflate(R.layout.item_value_added_service_detail, null, false);
        TextView amountName = priceView.findViewById(R.id.tv_name);
        TextView amountMoney = priceView.findViewById(R.id.tv_money);
        amountName.setText(name);
        amountMoney.setText(money);
        int color1 = R.color.colorText3;
        amountName.setTextColor(getColor(type == 1 ? color1 : R.color.colorText1));
        if (type == 0) {
            color1 = R.color.colorText1;
        } else if (type != 1) {
            color1 = R.color.colorPrimary;
        }
        amountMoney.setTextColor(getColor(color1));
        amountName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(type == 1 ? R.dimen.sp_12 : R.dimen.sp_14));
        amountMoney.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(type != 1 ? R.dimen.sp_14 : R.dimen.sp_12));
        return priceView;
    }

    private View createLineView() {
        TextView line = new TextView(this);
        // A 1px full-width line with 12dp margins at both ends serves as the row separator.
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        line.setBackgroundResource(R.color.colorLineBg);
        layoutParam.setMarginStart((int) getResources().getDimension(R.dimen.dp_12));
        layoutParam.setMarginEnd((int) getResources().getDimension(R.dimen.dp_12));
        line.setLayoutParams(layoutParam);
        return line;
    }

    private void submit() {
        // PaymentUtils starts from the pending number and calls back with the chosen method; a
        // null method means nothing happens.
        addDisposable(new PaymentUtils(this, apiService, (payment, payInfo, msg) -> {
            if (payment == null) {
                return;
            }
            // The pay code is kept before dispatch so the payment event in goSucceed reports the
            // channel.
            payChannel = payment.getPayCode();
            if (TextUtils.equals("wxpay_new", payment.getPayCode())) {
                wxPay(payInfo.getPayConfig());
            } else if (TextUtils.equals("alipay", payment.getPayCode())) {
                aliPay(payInfo.getPayConfig());
            } else {
                // For other methods, an empty pay link counts as paid at once. Otherwise the H5
                // page opens, and its result comes back through onActivityResult with code 99.
                String link = payInfo.getPayLink();
                if (TextUtils.isEmpty(link)) {
                    goSucceed();
                } else {
                    RouteUtils.startPayment(this, link, REQ_CODE_BY_H5_PAY);
                }
            }
        }).start(pendingSn));
    }

    private void saveImage(String url) {
        new SaveImageUtils(this, null).start(url);
    }

    final void checkPermission(String url) {
        // Saving goes ahead directly only if read and write storage are both granted. Otherwise
        // the STORAGE group is requested and the image is saved only when every requested
        // permission is granted; a denial shows a toast.
        boolean written = XXPermissions.isGrantedPermission(this, "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        if (written) {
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

    private void goSucceed() {
        // With the "type" extra at 0 or missing, the success screen opens; any other value returns
        // RESULT_OK to the caller. Both paths finish this screen.
        if (getIntent().getIntExtra("type",0)==0){
            OrderPaySucceedActivityPresenter.startThis(this, 0, orderSn, REQ_CODE_BY_H5_PAY);
        }else{
            setResult(RESULT_OK);
        }
        finish();

        //事件统计
        try {
            // The amount is sent as a double, for example "12.50" becomes 12.5. If parsing throws,
            // as with a null or non-numeric amount, the catch sends the raw string instead.
            UmengUtils.sendEvent("__finish_payment", ParamsUtils.transformMap2("userid",UserUtils.getUser().getUserName(),"orderid",orderSn,"item","支付","amount", Double.parseDouble(orderAmount),"pay_channel",payChannel));
        } catch (Exception e) {
            UmengUtils.sendEvent("__finish_payment", ParamsUtils.transformMap2("userid",UserUtils.getUser().getUserName(),"orderid",orderSn,"item","支付","amount", orderAmount,"pay_channel",payChannel));
        }
    }

    //微信支付
    private void wxPay(Object payInfo) {
        if (payInfo != null) {
            Gson gson = new Gson();
            // The untyped pay config is turned into a PayRequest by serialising it to JSON and
            // reading it back with Gson.
            PayRequest payRequest = gson.fromJson(gson.toJson(payInfo), PayRequest.class);
            if (payRequest == null) {
                return;
            }
            WeChatHelper weChatHelper = WeChatHelper.build();
            // A null helper shows the WeChat-not-installed toast. A successful payment arrives
            // later as a PaySucceed event tagged "pending_detail".
            if (weChatHelper != null) {
                weChatHelper.wxPay(payRequest, "pending_detail");
            } else {
                viewDelegate.toast(R.string.no_install_wechat);
            }
        }
    }

    //支付宝支付
    private void aliPay(Object payInfo) {
        if (payInfo != null) {
            // The config's string form is passed to AlipayHelper as the pay string, and the result
            // returns through the same tagged PaySucceed event.
            String payStr = payInfo.toString();
            AlipayHelper.build().aliPay(this, payStr, "pending_detail");
        }
    }
}
