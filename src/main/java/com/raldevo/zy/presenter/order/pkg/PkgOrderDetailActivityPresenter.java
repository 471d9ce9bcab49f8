/*
 * Drives the package-order detail screen: it loads one order by its order number, fills the
 * delegate view from the response, and handles the taps, dialogs and sub-screens that follow. Data
 * flows from query into setData, which fills shared fields (order, shipLines, bonusList,
 * goodsByOrders, serviceItemDetails, selectShipLine, selectBonus, isPayCreated, isPendingPay).
 * Click handlers and later requests read those fields. Before a payment order exists, the user
 * picks a line and a coupon, each pick is rechecked by updateCheckoutAndRefresh, and the pay
 * button calls submit and then payment. Sub-screens report back through onActivityResult by
 * request code, and payment completion also arrives as EventBus events; both paths end in
 * goSucceed or a refresh through query(true).
 */
package com.raldevo.zy.presenter.order.pkg;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raldevo.zy.R;
import com.raldevo.zy.bean.PaySucceedByRefresh;
import com.raldevo.zy.bean.base.BaseResponse;
import com.raldevo.zy.bean.common.SystemOption;
import com.raldevo.zy.bean.cost.ShipLine;
import com.raldevo.zy.bean.event.PaySucceed;
import com.raldevo.zy.bean.order.Bonus;
import com.raldevo.zy.bean.order.GoodsByOrder;
import com.raldevo.zy.bean.order.GoodsTag;
import com.raldevo.zy.bean.order.Logistic;
import com.raldevo.zy.bean.order.OrderCheckout;
import com.raldevo.zy.bean.order.OrderPendingPay;
import com.raldevo.zy.bean.order.OrderService;
import com.raldevo.zy.bean.order.PackageOrder;
import com.raldevo.zy.bean.order.PackageOrderDetail;
import com.raldevo.zy.bean.order.SubmitOrderCheck;
import com.raldevo.zy.bean.order.Track;
import com.raldevo.zy.bean.wx.PayRequest;
import com.raldevo.zy.common.adapter.OrderGoodsTagAdapter;
import com.raldevo.zy.common.net.rx.RxHelper;
import com.raldevo.zy.common.net.subscriber.ProgressDialogSubscriber;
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
import com.raldevo.zy.presenter.mine.AdvisoryMessageDetailActivityPresenter;
import com.raldevo.zy.presenter.order.LogisticsDetailActivityPresenter;
import com.raldevo.zy.presenter.order.OrderGoodsActivityPresenter;
import com.raldevo.zy.presenter.order.SelectExpressActivityPresenter;
import com.raldevo.zy.presenter.order.pending.OrderPendingDetailActivityPresenter;
import com.raldevo.zy.presenter.order.pending.OrderPendingPayDetailActivityPresenter;
import com.raldevo.zy.presenter.order.pending.OrderPendingReplyActivityPresenter;
import com.raldevo.zy.view.order.pkg.PkgOrderDetailDelegate;
import com.raldevo.zy.view.widget.PreviewPhotosViewerPopup;
import com.raldevo.zy.view.widget.dialog.CustomDialog;
import com.raldevo.zy.view.widget.dialog.SelectCancelOrderReasonDialog;
import com.raldevo.zy.view.widget.dialog.SelectCouponDialog;
import com.raldevo.zy.view.widget.dialog.ShowLineFeeDetailDialog;
import com.raldevo.zy.view.widget.dialog.ValueAddedServiceDetailDialog;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.zhy.view.flowlayout.TagFlowLayout;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

/**
 * @Description : 包裹订单详情
 */
public class PkgOrderDetailActivityPresenter extends ActivityPresenter<PkgOrderDetailDelegate> {

    /**
     * Request codes that let onActivityResult tell which launched screen is returning. Each value
     * is distinct, so giving two screens the same code would send a result down the wrong branch.
     */
    private final int REQ_CODE_BY_SELECT_LINE = 99;
    private final int REQ_CODE_BY_SUBMIT_REVIEW = 98;
    private final int REQ_CODE_BY_PENDING = 97;
    private final int REQ_CODE_BY_H5_PAY = 96;
    private final int REQ_CODE_BY_PAY_SUCCEED = 95;
    private final int REQ_CODE_BY_PENDING_PAY = 94;
    /**
     * Coupons offered for the current checkout. The list is replaced by setData and by each
     * updateCheckoutAndRefresh reply, and its check flags are rewritten before the coupon dialog
     * opens.
     */
    private final List<Bonus> bonusList = new ArrayList<>();
    /**
     * Selectable shipping lines, filled only while no payment order exists. The whole list is
     * handed to SelectExpressActivityPresenter when the user changes line.
     */
    private final ArrayList<ShipLine> shipLines = new ArrayList<>();
    /**
     * Goods of every package in the order, flattened into one list. It is shared by the preview
     * rows, the see-all screen, the logistics screen and goPendingPay.
     */
    private final ArrayList<GoodsByOrder> goodsByOrders = new ArrayList<>();
    /**
     * Rows for the value-added service dialog, cleared and rebuilt from the service list on each
     * setData.
     */
    private final List<ValueAddedServiceDetailDialog.ItemDetail> serviceItemDetails = new ArrayList<>();
    /**
     * Order from the last successful setData. It stays null until the first load succeeds, which
     * is why the rl_waring tap checks it.
     */
    private PackageOrder order;
    /**
     * Current coupon and line; both are sent by updateCheckoutAndRefresh, and the line (plus the
     * coupon if set) by submit. After payment exists, selectShipLine may instead hold a line
     * rebuilt in setData from the order's stored charge and fee details, so the fee dialog can
     * still open.
     */
    private Bonus selectBonus;
    private ShipLine selectShipLine;
    /**
     * Read from the intent in init. It is the key for every order request, for copy and for the
     * sub-screens.
     */
    private String orderSn;
    /**
     * Cancel reasons cached after the first successful fetch. The field stays null when that fetch
     * fails, so the next cancel tap tries again.
     */
    private List<SystemOption> cancelReason;
    /**
     * Pay code of the chosen payment method. It is kept only so goSucceed can add it to the
     * finish-payment event.
     */
    private String payChannel;
    /**
     * True once a payment order exists, either from the status rules in setData or right after
     * submit succeeds. It makes the pay button call payment directly instead of submit, and it
     * hides line selection and the service row.
     */
    private boolean isPayCreated;
    /**
     * True when the loaded detail has a difference order with status "1". This gives it top
     * priority when the rl_waring bar is tapped.
     */
    private boolean isPendingPay;

    /**
     * @param orderSn   订单号
     * @param fromList  是否从列表跳转过来
     */
    public static void startThis(Fragment context,String orderSn,boolean fromList,boolean fromAdvisory,int requestCode) {
        // Puts the order number and two flags into the intent. Of the flags, this class reads only
        // from_advisory, in the consult branch of bottomBtnClick.
        Intent intent = new Intent(context.getActivity(),PkgOrderDetailActivityPresenter.class);
        intent.putExtra("orderSn",orderSn);
        intent.putExtra("from_list",fromList);
        intent.putExtra("from_advisory",fromAdvisory);
        // Started for a result, so the caller receives the codes this screen sets: 105 after a
        // cancel, 106 after a review or after the pay-success screen returns, and RESULT_OK after
        // a delete, a receipt or an OK return from a pending screen.
        context.startActivityForResult(intent,requestCode);
    }

    /**
     * Same extras and result handling as the Fragment overload, launched from an Activity instead.
     */
    public static void startThis(Activity context,String orderSn,boolean fromList,boolean fromAdvisory,int requestCode) {
        Intent intent = new Intent(context,PkgOrderDetailActivityPresenter.class);
        intent.putExtra("orderSn",orderSn);
        intent.putExtra("from_list",fromList);
        intent.putExtra("from_advisory",fromAdvisory);
        context.startActivityForResult(intent,requestCode);
    }


    @Override
    protected Class<PkgOrderDetailDelegate> getDelegateClass() {
        return PkgOrderDetailDelegate.class;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // Reloading from the error view passes curStatusRequest false, so the full-screen loading
        // state is used rather than a progress dialog.
        viewDelegate.getLoadingView().setClickReloadListener(() -> {
            query(false);
        });
        // Registers these ids with this presenter; the switch in onNoDoubleClick handles them, and
        // tv_btn1 to tv_btn3 pass on to bottomBtnClick.
        viewDelegate.setOnClickListener(this, R.id.tv_see_all, R.id.tv_copy, R.id.rl_service,
                R.id.rl_coupon, R.id.rl_no_select_line, R.id.rl_line, R.id.tv_money_detail, R.id.iv_money_detail,
                R.id.rl_select_service, R.id.rl_select_line, R.id.tv_btn1, R.id.tv_btn2, R.id.tv_btn3,
                R.id.rl_waring, R.id.tv_go_reviews, R.id.rl_logistics);
    }


    @Override
    protected void init() {
        super.init();
        // Registration happens before the first query, so pay and refresh events are delivered to
        // the subscriber methods below until onDestroy unregisters.
        EventBusUtils.register(this);
        // When the extra is missing or empty, query shows the data-error view and sends no
        // request.
        orderSn = getIntent().getStringExtra("orderSn");
        query(false);
    }

    @Override
    protected void onDestroy() {
        // Unregisters first, so no event can reach this presenter while the base class tears the
        // screen down.
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);
        switch (v.getId()) {
            // Opens the full goods list, since setData draws at most three preview rows. The size
            // extra is passed as true.
            case R.id.tv_see_all:
                Intent ogIntent = new Intent(this, OrderGoodsActivityPresenter.class);
                ogIntent.putExtra("data", goodsByOrders);
                ogIntent.putExtra("size", true);
                startActivity(ogIntent);
                break;
            case R.id.tv_copy:
                // The success toast appears only when SystemUtils.addToCopy reports true.
                if (SystemUtils.addToCopy(orderSn))
                    viewDelegate.toast(R.string.copy_succeed);
                break;
            case R.id.rl_coupon:
                // A coupon can be chosen only after a line, because the checkout update that
                // follows a coupon pick is driven by the selected line.
                if (selectShipLine == null) {
                    viewDelegate.toast(R.string.order_tips_108);
                    return;
                }
                if (bonusList.size() != 0) {
                    // Marks each coupon checked only when its bonus id equals the current
                    // selection, so the dialog opens with that coupon marked. With no selection,
                    // every coupon is unchecked.
                    for (Bonus bonus : bonusList) {
                        bonus.setCheck(selectBonus != null && bonus.getBonusId().equals(selectBonus.getBonusId()));
                    }
                    XPopup.Builder builder = new XPopup.Builder(this)
                            .moveUpToKeyboard(true)
                            .enableDrag(true)
                            .isDestroyOnDismiss(true);
                    SelectCouponDialog dialog = new SelectCouponDialog(this);
                    dialog.setBonusList(bonusList)
                            .setOnSelectCompleteListener(bonus -> {
                                selectBonus = bonus;
                                if (bonus != null) {
                                    viewDelegate.setCouponUse(bonus.getTypeMoney());
                                } else {
                                    viewDelegate.setCouponCanUse("" + bonusList.size());
                                }
                                updateCheckoutAndRefresh();
                            });
                    builder.asCustom(dialog).show();
                }
                break;
            case R.id.rl_logistics:
                LogisticsDetailActivityPresenter.startThis(this,orderSn,goodsByOrders);
                break;
            case R.id.tv_money_detail:
            case R.id.iv_money_detail:
            case R.id.rl_select_line:
                // The fee detail opens only when a line exists, either picked before payment or
                // rebuilt from order data in setData; otherwise the tap does nothing.
                if (selectShipLine != null) {
                    XPopup.Builder builder = new XPopup.Builder(this)
                            .moveUpToKeyboard(true)
                            .enableDrag(true)
                            .isDestroyOnDismiss(true);
                    ShowLineFeeDetailDialog dialog = new ShowLineFeeDetailDialog(this);
                    dialog.setShipLine(selectShipLine);
                    builder.asCustom(dialog).show();
                }
                break;
            case R.id.tv_btn1:
            case R.id.tv_btn2:
            case R.id.tv_btn3:
                bottomBtnClick(v);
                break;
            case R.id.rl_line:
            case R.id.rl_no_select_line:
                // With no lines loaded the tap does nothing. Check flags are set by id so the
                // selection screen marks the current line, and its answer returns under
                // REQ_CODE_BY_SELECT_LINE.
                if (shipLines.size() != 0) {
                    for (ShipLine shipLine : shipLines) {
                        shipLine.setCheck(selectShipLine != null && shipLine.getId() == selectShipLine.getId());
                    }
                    SelectExpressActivityPresenter.startThis(this, shipLines, REQ_CODE_BY_SELECT_LINE);
                }
                break;
            case R.id.rl_select_service:
            case R.id.rl_service:
                // Shows serviceItemDetails as last built by setData; the dialog may receive an
                // empty list.
                XPopup.Builder builder = new XPopup.Builder(this)
                        .moveUpToKeyboard(true)
                        .enableDrag(true)
                        .isDestroyOnDismiss(true);
                ValueAddedServiceDetailDialog dialog = new ValueAddedServiceDetailDialog(this);
                dialog.setItemList(serviceItemDetails);
                builder.asCustom(dialog).show();
                break;
            case R.id.tv_go_reviews:
                // Same target as the review button in bottomBtnClick. A RESULT_OK return refreshes
                // the screen and sets result 106.
                Intent intent = new Intent(this, SubmitReviewActivityPresenter.class);
                intent.putExtra("order_sn", orderSn);
                startActivityForResult(intent, REQ_CODE_BY_SUBMIT_REVIEW);
                break;
            case R.id.rl_waring:
                // The order of checks sets priority: a pending difference payment first, then a
                // waiting reply ("1"), then hasUnHandleTab 0, which only shows an info dialog,
                // then hasUnHandleTab 1, which opens the reply screen. Any other tab value does
                // nothing.
                if (order != null) {
                    if (isPendingPay) {
                        goPendingPay(order);
                    } else if (TextUtils.equals(order.getWaitingReply(), "1")) {
                        goPending(orderSn);
                    } else if (order.getHasUnHandleTab() == 0) {
                        showPayDiffDayDialog();
                    } else if (order.getHasUnHandleTab() == 1) {
                        goPendingReply(orderSn);
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch matches one request code. All except REQ_CODE_BY_PAY_SUCCEED also need
        // RESULT_OK, so backing out of those sub-screens changes nothing here.
        if (requestCode == REQ_CODE_BY_SELECT_LINE && resultCode == RESULT_OK) {
            if (data != null) {
                // The returned line is sent to updateCheckoutAndRefresh, and the server reply then
                // decides the final line and coupon.
                selectShipLine = data.getParcelableExtra("line");
                updateCheckoutAndRefresh();
            }
        } else if (requestCode == REQ_CODE_BY_SUBMIT_REVIEW && resultCode == RESULT_OK) {
            // Refreshes with a progress dialog while the current content stays visible, then tells
            // the caller through code 106 that the order changed.
            query(true);
            setResult(106);
        } else if (requestCode == REQ_CODE_BY_H5_PAY && resultCode == RESULT_OK) {
            // The H5 payment page returned OK, which is treated as a finished payment and logged
            // by goSucceed(true).
            goSucceed(true);
        } else if (requestCode == REQ_CODE_BY_PENDING && resultCode == RESULT_OK) {
            query(true);
            setResult(RESULT_OK);
        } else if (requestCode == REQ_CODE_BY_PAY_SUCCEED) {
            query(true);
            setResult(106);
        } else if (requestCode == REQ_CODE_BY_PENDING_PAY && resultCode == RESULT_OK) {
            // A finished difference payment opens the success screen with goSucceed(false), so no
            // finish-payment event is sent.
            goSucceed(false);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySucceed(PaySucceed event) {
        // Only events tagged "pkg_detail" are handled; that is the page string wxPay and aliPay
        // pass to their helpers. Payments started with another page tag are ignored.
        if (event.isSucceed() && TextUtils.equals("pkg_detail", event.getPage())) {
            goSucceed(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderPaySucceed(PaySucceedByRefresh event) {
        // Any PaySucceedByRefresh event refreshes the screen with a progress dialog; submit posts
        // this event after creating a payment order.
        query(true);
    }

    /**
     * With curStatusRequest false (first load or reload), the full-screen loading view is shown
     * and then hidden on success. With true (refresh of a screen already showing), isShowDialog
     * returns true so a progress dialog is used and the loading view is left alone. Failures show
     * the loading view's error state in both modes.
     */
    private void query(boolean curStatusRequest) {
        if (TextUtils.isEmpty(orderSn)) {
            viewDelegate.getLoadingView().showByCustomError(getString(R.string.data_error));
            return;
        }
        if (!curStatusRequest) {
            viewDelegate.getLoadingView().showByLoading();
        }
        // The detail is requested by order_sn only.
        Map<String, String> map = ParamsUtils.transformMap("order_sn", orderSn);
        addDisposable(
                apiService.queryPkgOrderDetail(map)
                        .compose(RxHelper.scheduler())
                        .subscribeWith(
                                new ProgressDialogSubscriber<BaseResponse<PackageOrderDetail>>(this) {
                                    @Override
                                    public void onNext(BaseResponse<PackageOrderDetail> response) {
                                        super.onNext(response);
                                        if (response.isSuccess()) {
                                            if (!curStatusRequest)
                                                viewDelegate.getLoadingView().hide();
                                            setData(response.getData());
                                        } else
                                            viewDelegate.getLoadingView().showByCustomError(response.getText());
                                    }

                                    @Override
                                    protected boolean isShowDialog() {
                                        return curStatusRequest;
                                    }

                                    @Override
                                    public void onErrorMessage(int code, Throwable msg) {
                                        super.onErrorMessage(code, msg);
                                        // Code 400 shows the network-error state; every other
                                        // error code shows the generic request_fail message.
                                        if (code == 400)
                                            viewDelegate.getLoadingView().showByNetError();
                                        else
                                            viewDelegate.getLoadingView().showByCustomError(getString(R.string.request_fail));

                                    }
                                }
                        )
        );
    }

    private void updateCheckoutAndRefresh() {
        Map<String, String> map = ParamsUtils.transformMap("tl_id", selectShipLine == null ? "" : selectShipLine.getId() + "", "coupon_id", selectBonus != null ? selectBonus.getBonusId() : "");
        addDisposable(
                apiService.updateCheckout(map)
                        .compose(RxHelper.scheduler())
                        .subscribeWith(
                                new ProgressDialogSubscriber<BaseResponse<SubmitOrderCheck>>(this) {
                                    @Override
                                    public void onNext(BaseResponse<SubmitOrderCheck> response) {
                                        super.onNext(response);
                                        if (response.isSuccess()) {
                                            SubmitOrderCheck submitOrderCheck = response.getData();
                                            if (submitOrderCheck != null) {
                                                OrderCheckout checkout = submitOrderCheck.getCheckout();
                                                if (checkout != null) {
                                                    String tlId = checkout.getTlId();
                                                    // Cleared before matching, so a tlId that matches no
                                                    // loaded line ends with no selected line.
                                                    selectShipLine = null;
                                                    for (ShipLine shipLine : shipLines) {
                                                        if (TextUtils.equals(tlId, "" + shipLine.getId())) {
                                                            selectShipLine = shipLine;
                                                            break;
                                                        }
                                                    }
                                                    viewDelegate.showSelectLine(selectShipLine);
                                                    List<Bonus> list = submitOrderCheck.getBonusList();
                                                    // The coupon selection is cleared and the list is
                                                    // rebuilt from the reply before couponId is matched
                                                    // against it.
                                                    selectBonus = null;
                                                    bonusList.clear();
                                                    bonusList.addAll(list);
                                                    String couponId = checkout.getCouponId();
                                                    for (Bonus bonus : list) {
                                                        if (TextUtils.equals(couponId, bonus.getBonusId())) {
                                                            selectBonus = bonus;
                                                            break;
                                                        }
                                                    }
                                                    if (selectBonus != null) {
                                                        viewDelegate.setCouponUse(selectBonus.getTypeMoney());
                                                    } else {
                                                        viewDelegate.setCouponCanUse(list.size() + "");
                                                    }
                                                    OrderCheckout.Total total = checkout.getTotal();
                                                    // The payable total shown is the amountFormat from
                                                    // the recalculated checkout.
                                                    viewDelegate.setWaitPayTotal(total.getAmountFormat());
                                                }
                                            }
                                        } else {
                                            viewDelegate.toast(response.getText());
                                         }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                        // Network failures only toast; the previous selection and
                                        // totals stay on screen.
                                        viewDelegate.toast(R.string.request_fail);
                                    }
                                }
                        )

        );
    }

    /**
     * Maps one detail response onto the view and the shared fields. For statuses other than 10 and
     * 5, the middle block splits on isPayCreated. Before payment, it loads lines, coupons and
     * checkout totals for selection. After payment, it shows the stored line, fees, amount and
     * latest logistics. The common parts (weight, status, address, services, packages, order info,
     * buttons) follow for every status.
     */
    private void setData(PackageOrderDetail result) {
        // A successful response with null data is shown as a network error.
        if (result == null) {
            viewDelegate.getLoadingView().showByNetError();
            return;
        }
        order = result.getOrder();
        // The warning bar shows when a reply is awaited, a tab is unhandled, or lessDay is
        // non-empty without a minus sign. Example: lessDay "3" shows it, while "-2" or an empty
        // value does not.
        viewDelegate.showWaring(TextUtils.equals(order.getWaitingReply(), "1") || order.getHasUnHandleTab() != 0 || (!TextUtils.isEmpty(order.getLessDay()) && !order.getLessDay().contains("-")));
        if ("1".equals(order.getWaitingReply())) {
            viewDelegate.setWaringInfo(getString(R.string.order_tips_11), getString(R.string.order_tips_12));
        } else if (order.getHasUnHandleTab() != 0) {
            viewDelegate.setWaringInfo(getString(R.string.order_tips_139), null);
        }
        List<OrderService> serviceList = result.getServiceList();
        // A missing status is read as 10, which skips the pending, selection and payment block
        // below. Example: status "1" with a carrier id gives isPayCreated true, while "1" without
        // one gives false, so the line chooser is shown.
        int orderStatus = Integer.parseInt(TextUtils.isEmpty(order.getOrderStatus()) ? "10" : order.getOrderStatus());
        isPayCreated = (orderStatus == 1 && !TextUtils.isEmpty(order.getCarrierId())) ||
                orderStatus == 2 || orderStatus == 3 || orderStatus == 7 || orderStatus == 8 || orderStatus == 9 || orderStatus == 100;
        // Icon mapping: statuses 3, 7 and 8 use status_4, statuses 9 and 100 use status_5, and all
        // others use status_3.
        if (orderStatus == 3 || orderStatus == 7 || orderStatus == 8) {
            viewDelegate.setStatusIcon(R.mipmap.ic_order_detail_status_4);
        } else if (orderStatus == 9 || orderStatus == 100) {
            viewDelegate.setStatusIcon(R.mipmap.ic_order_detail_status_5);
        } else {
            viewDelegate.setStatusIcon(R.mipmap.ic_order_detail_status_3);
        }
        // The review entry is shown only at status 9.
        viewDelegate.showGoReviews(orderStatus == 9);

        // Reset on every load, so a difference order that is no longer pending stops taking over
        // the warning tap.
        isPendingPay = false;
        if (orderStatus != 10 && orderStatus != 5) {
            OrderPendingPay.OrderInfo orderInfo = result.getOrderDifference();
            // A difference order with status "1" forces the bar visible and replaces its text with
            // the difference amount.
            if (orderInfo != null && "1".equals(orderInfo.getOrderStatus())) {
                isPendingPay = true;
                viewDelegate.showWaring(true);
                viewDelegate.setWaringInfo(String.format(getString(R.string.order_tips_175), orderInfo.getOrderAmount()), getString(R.string.order_tips_176));
            } else if (!"1".equals(order.getWaitingReply()) && order.getHasUnHandleTab() == 0) {
                viewDelegate.setWaringInfo(String.format(getString(R.string.order_tips_82), order.getLessDay()), getString(R.string.detail));
            }
            if (!isPayCreated) {
                // 用户选择线路
                viewDelegate.showSelectInfo(orderStatus != -1 && orderStatus != -2);
                viewDelegate.showSelectedInfo(false);
                SubmitOrderCheck submitOrderCheck = result.getConfirm();

                if (submitOrderCheck != null) {
                    List<Bonus> list = submitOrderCheck.getBonusList();
                    // The available-coupon count shows "0" when the confirm block has no bonus
                    // list.
                    viewDelegate.setCouponCanUse(list == null ? "0" : list.size() + "");
                    bonusList.clear();
                    if (list != null) {
                        bonusList.addAll(list);
                    }
                    OrderCheckout checkout = submitOrderCheck.getCheckout();
                    if (checkout != null) {
                        shipLines.clear();
                        Object transitLines = checkout.getTransitLines();
                        // transitLines arrives untyped. A JSON array or List is round-tripped
                        // through Gson JSON into ShipLine objects, and any other shape leaves
                        // shipLines empty.
                        if (transitLines instanceof JSONArray || transitLines instanceof List) {
                            Gson gson = new Gson();
                            String json = gson.toJson(transitLines);
                            ArrayList<ShipLine> array = gson.fromJson(json, new TypeToken<ArrayList<ShipLine>>() {
                            }.getType());
                            shipLines.addAll(array);
                        }
                        // The server's tlId is compared as text with each line id to restore the
                        // selection.
                        String tlId = checkout.getTlId();
                        for (ShipLine shipLine : shipLines) {
                            if (TextUtils.equals(tlId, "" + shipLine.getId())) {
                                selectShipLine = shipLine;
                                break;
                            }
                        }
                        // couponId is matched against the bonus ids in the same way.
                        String couponId = checkout.getCouponId();
                        if (list != null) {
                            for (Bonus bonus : list) {
                                if (TextUtils.equals(couponId, bonus.getBonusId())) {
                                    selectBonus = bonus;
                                    break;
                                }
                            }
                        }
                        if (selectShipLine != null) {
                            viewDelegate.showSelectLine(selectShipLine);
                        }
                        if (selectBonus != null) {
                            viewDelegate.setCouponUse(selectBonus.getTypeMoney());
                        }
                        OrderCheckout.Total total = checkout.getTotal();
                        // The pay total row appears only at status 1 and only when the checkout
                        // has a total.
                        if (total != null && orderStatus == 1) {
                            viewDelegate.showWaitPayTotal(true);
                            viewDelegate.setWaitPayTotal(total.getAmountFormat());
                        }
                        List<OrderCheckout.AdditionalFeeItem> feeItems = result.getAdditionalFeeDetail();
                        if (feeItems != null && feeItems.size() != 0) {
                            // Additional fees are passed with false, the flag value used before
                            // payment exists.
                            viewDelegate.setAddFeeBySelect(false, feeItems);
                        }
                    }
                }
            } else {
                // A payment order exists, so the line, freight, service fee, coupon and total are
                // taken from values stored on the order.
                String logo = order.getCarrierIcon();
                String line = order.getCarrierName();
                String line_price = "¥" + order.getrFreight();
                String service_price = order.getpService();
                String service_price_text = "";
                // Zero or empty amounts produce empty text. Example: pService "0.00" gives "", "5"
                // gives "¥5", and a pCoupon of "3" gives "-¥3".
                if (!TextUtils.isEmpty(service_price) && Double.parseDouble(service_price) != 0) {
                    service_price_text = "¥" + service_price;
                }
                String confer_price = order.getpCoupon();
                String confer_price_text = "";
                if (!TextUtils.isEmpty(confer_price) && Double.parseDouble(confer_price) != 0) {
                    confer_price_text = "-¥" + confer_price;
                }
                String money_total = "¥" + order.getTotalAmount();
                viewDelegate.setUserSubmitInfo(logo, line, line_price, service_price_text, confer_price_text, money_total);
                viewDelegate.showSelectInfo(false);
                List<OrderCheckout.AdditionalFeeItem> feeItems = result.getAdditionalFeeDetail();
                // A non-zero buAmount is added as one more fee row, named by order_tips_164,
                // before the fee rows are shown.
                String buAmount = order.getBuAmount();
                if (!TextUtils.isEmpty(buAmount) && Double.parseDouble(buAmount) != 0) {
                    OrderCheckout.AdditionalFeeItem item = new OrderCheckout.AdditionalFeeItem();
                    item.setAmount(buAmount);
                    item.setName(getString(R.string.order_tips_164));
                    feeItems.add(item);
                }
                if (feeItems.size() != 0) {
                    viewDelegate.setAddFeeBySelect(true, feeItems);
                }
                // The total row is visible only at status 1, but rAmount is always written, and
                // goSucceed later reads it back for the analytics amount.
                viewDelegate.showWaitPayTotal(orderStatus == 1);
                viewDelegate.setWaitPayTotal(order.getrAmount());
                Object rChargeStandard = order.getrChargeStandard();
                Object rFeeDetail = order.getrFeeDetail();
                // A ShipLine is rebuilt only when both the charge standard and the fee detail are
                // single objects (not null, JSONArray or List). Each is round-tripped through Gson
                // JSON, so the fee-detail dialog can show the paid pricing, and the shown line
                // price is replaced with the fee total.
                if (rChargeStandard != null && !(rChargeStandard instanceof JSONArray) && !(rChargeStandard instanceof List) &&
                        rFeeDetail != null && !(rFeeDetail instanceof JSONArray) && !(rFeeDetail instanceof List)) {
                    Gson gson = new Gson();

                    ShipLine.Charge charge = gson.fromJson(gson.toJson(rChargeStandard), ShipLine.Charge.class);
                    ShipLine shipLine = new ShipLine();
                    shipLine.setChargeStandard(charge);
                    shipLine.setPracticalWeight(charge.getChargeWeight());
                    shipLine.setChargeModeUnit(charge.getChargeModeUnit());

                    ShipLine.Fee fee = gson.fromJson(gson.toJson(rFeeDetail), ShipLine.Fee.class);
                    shipLine.setFeeDetails(fee);
                    viewDelegate.setUserSubmitInfoByLinePrice("¥" + fee.getTotalFormat());
                    selectShipLine = shipLine;
                }
                // Only the first track entry is shown, with its date passed through formatDate,
                // alongside its status description.
                Logistic logistic = result.getPackageInfo();
                if (logistic != null) {
                    List<Track> tracks = logistic.getTrackInfo();
                    if (tracks != null && tracks.size() > 0) {
                        Track t = tracks.get(0);
                        String date = t.getDate();
                        viewDelegate.setLogistics(ValidateUtils.formatDate(date), t.getStatusDescription());
                    }
                }
            }
        }
        // Weight and size are shown only for a positive rWeight. Otherwise the text is set to
        // empty, so a value from an earlier load does not stay.
        if (!TextUtils.isEmpty(order.getrWeight()) && Double.parseDouble(order.getrWeight()) > 0) {
            String weight = ValidateUtils.subZeroAndDot(order.getrWeight()) + "kg";
            String size = ValidateUtils.subZeroAndDot(order.getrLength()) + "*" + ValidateUtils.subZeroAndDot(order.getrWidth())
                    + "*" + ValidateUtils.subZeroAndDot(order.getrHeight()) + "cm";

            viewDelegate.setTotalKg(weight + "/" + size);
        } else {
            viewDelegate.setTotalKg("");
        }
        viewDelegate.setOrderStatus(order.getOrderStatusText(), order.getOrderStatusDescription());
        viewDelegate.setAddressInfo(order.getConsignee(), "+" + order.getPhoneCode() + "  " + order.getTel(), order.getCountryName() + " " + order.getProvinceName() + " " + order.getCity() + " " + order.getAddress());
        // The service count and fee always fill the overview; the row itself is shown only when
        // services exist and no payment order exists yet.
        viewDelegate.setServicesOverview(serviceList.size(), order.getpService());
        viewDelegate.showServices(serviceList.size() != 0 && !isPayCreated);
        serviceItemDetails.clear();
        // The description depends on the service: charge mode "2" shows a quantity, GreetingCard
        // shows the raw value, and FreightInsurance shows the insured amount. Charge mode is
        // checked first, so a GreetingCard with mode "2" shows a quantity; any other service has
        // no description.
        for (OrderService service : serviceList) {
            ValueAddedServiceDetailDialog.ItemDetail new_item = new ValueAddedServiceDetailDialog.ItemDetail();
            new_item.setName(service.getServiceName());
            new_item.setMoney("¥" + service.getAmount());
            if (TextUtils.equals("2", service.getChargeMode())) {
                new_item.setDesc("数量: " + service.getValue());
            } else if (TextUtils.equals("GreetingCard", service.getCode())) {
                new_item.setDesc(service.getValue());
            } else if (TextUtils.equals("FreightInsurance", service.getCode())) {
                new_item.setDesc("投保金额: ¥" + service.getValue());
            }
            serviceItemDetails.add(new_item);
        }
        PackageOrderDetail.PackageDetail packageDetail = result.getPackageDetail();
        if (packageDetail != null) {
            // Goods of all package groups are flattened into one list. A null group list gives a
            // single placeholder item named by order_tips_171, so the count reads one.
            List<PackageOrderDetail.ItemDetail> list = packageDetail.getLists();
            goodsByOrders.clear();
            if (list != null) {
                for (PackageOrderDetail.ItemDetail itemDetail : list) {
                    goodsByOrders.addAll(itemDetail.getItemList());
                }
            } else {
                GoodsByOrder new_item = new GoodsByOrder();
                new_item.setGoodsName(getString(R.string.order_tips_171));
                goodsByOrders.add(new_item);
            }
            viewDelegate.setPakCount(String.format(getString(R.string.order_tips_37), goodsByOrders.size() + ""));
            // Old preview rows are removed before redrawing, so a refresh does not duplicate them.
            viewDelegate.clearPkgViews();
            viewDelegate.showQueryAllPkg(false);
            // At most three previews are drawn, and reaching index 3 shows the see-all link
            // instead of a fourth row. Example: 5 goods draw indexes 0 to 2 and show see-all;
            // exactly 3 goods draw all three and keep the link hidden.
            for (int i = 0; i < goodsByOrders.size(); i++) {
                if (i > 2) {
                    viewDelegate.showQueryAllPkg(true);
                    break;
                }
                GoodsByOrder pkg = goodsByOrders.get(i);
                View view = createPkgView(pkg);
                viewDelegate.addPkgView(view);
            }
        }
        // Each timestamp is formatted with formatDate3 before display.
        viewDelegate.setOrderInfo(order.getOrderSn(),
                ValidateUtils.formatDate3(order.getAddTimeFormat()),
                ValidateUtils.formatDate3(order.getPayTimeFormat()),
                ValidateUtils.formatDate3(order.getShippingTimeFormat()),
                ValidateUtils.formatDate3(order.getReceiveTimeFormat()),
                order.getDeclarationAmount(),
                order.getPostscript());
        // The server supplies the button list; bottomBtnClick later reads each button's tag text
        // to decide the action.
        viewDelegate.showBtn(order.getButtonList());
    }

    /**
     * Builds one preview row for a goods item; setData adds the returned view to the package
     * container.
     */
    private View createPkgView(GoodsByOrder item) {
        // Inflated without a parent, because the view is attached later through addPkgView.
        View view = LayoutInflater.from(this).inflate(R.layout.item_package_goods, null, false);
        TextView tvExpress = view.findViewById(R.id.tv_express);
        TextView tvRemark = view.findViewById(R.id.tv_remark);
        TextView tvSize = view.findViewById(R.id.tv_size);
        TextView tvPic = view.findViewById(R.id.tv_pic);
        ImageView ivBox = view.findViewById(R.id.iv_box);
        // The photo link is visible only when the item has at least one image.
        tvPic.setVisibility(item.getImageList() != null && item.getImageList().size() != 0 ? View.VISIBLE : View.GONE);
        // The image list is read again at click time, and the viewer opens at position 0.
        tvPic.setOnClickListener(v -> {
            List<String> list = item.getImageList();
            if (list != null && list.size() != 0) {
                new XPopup.Builder(this)
                        .isDestroyOnDismiss(true)
                        .asCustom(new PreviewPhotosViewerPopup(this).setView(list, null, 0, new PreviewPhotosViewerPopup.OnMySrcViewUpdateListener() {
                            @Override
                            public void onSrcViewUpdate(ImageViewerPopupView popupView, String imgLink, int position) {

                            }

                            // A save request goes through checkPermission, so storage access is
                            // granted before SaveImageUtils runs.
                            @Override
                            public void onSaveImage(String src, int position) {
                                // 此处保存到本地相册
                                checkPermission(src);
                            }
                        }))
                        .show();
            }
        });
        String remark = item.getNote();
        // An empty note is shown as the fixed text 无备注信息.
        tvRemark.setText(TextUtils.isEmpty(remark) ? "无备注信息" : remark);
        // Size text is set only for a positive weight; otherwise the layout's own text stays.
        if (!TextUtils.isEmpty(item.getWeight()) && Double.parseDouble(item.getWeight()) > 0) {
            tvSize.setText(new StringBuilder().append(ValidateUtils.subZeroAndDot(item.getWeight()))
                    .append("kg/").append(ValidateUtils.subZeroAndDot(item.getLength())).append("*")
                    .append(ValidateUtils.subZeroAndDot(item.getWidth()))
                    .append("*").append(ValidateUtils.subZeroAndDot(item.getHeight()))
                    .append("cm").toString());
        }
        List<GoodsTag> tagList = item.getTagList();
        TagFlowLayout tagFlowLayout = view.findViewById(R.id.flow);
        // The tag flow is hidden when the item has no tags, and an adapter is attached only when
        // tags exist.
        tagFlowLayout.findViewById(R.id.flow).setVisibility(tagList == null || tagList.size() == 0 ? View.GONE : View.VISIBLE);
        if (tagList != null && tagList.size() != 0) {
            tagFlowLayout.setAdapter(new OrderGoodsTagAdapter(this, tagList));
            tagFlowLayout.setMaxSelectCount(0);
        }
        tvExpress.setText(item.getGoodsName());
        // Loads the goods picture and falls back to ic_order_box when loading fails.
        Glide.with(this)
                .load(item.getGoodsPic())
                .error(R.mipmap.ic_order_box)
                .error(R.mipmap.ic_order_box)
                .into(ivBox);
        return view;
    }

    /**
     * Dispatches the server-built buttons by their tag text. The checks run in order and the first
     * substring match wins, so a tag containing none of these words does nothing. A button with a
     * null tag is ignored.
     */
    private void bottomBtnClick(View v) {
        Object obj = v.getTag();
        if (obj == null) {
            return;
        }
        String btnName = obj.toString();
        if (btnName.contains("支付")) {
            // With a payment order already created, the pay button goes straight to payment.
            // Otherwise it needs a selected line and a confirmation before submit creates the
            // order.
            if (isPayCreated) {
                payment();
            } else {
                if (selectShipLine == null) {
                    viewDelegate.toast(R.string.order_tips_108);
                    return;
                }
                CustomDialog customDialog = new CustomDialog(this);
                customDialog.setContent(getString(R.string.order_tips_109)).setPositive(getString(R.string.enter_submit))
                        .setNegative(getString(R.string.cancel))
                        .setOnBtnClickListener(new CustomDialog.OnBtnClickListener() {
                            @Override
                            public void onEnter(CustomDialog dialog) {
                                submit();
                            }

                            @Override
                            public void onCancel(CustomDialog dialog) {
                            }
                        }).show();
            }
        } else if (btnName.contains("物流")) {
            LogisticsDetailActivityPresenter.startThis(this,orderSn,goodsByOrders);
        } else if (btnName.contains("取消订单") || btnName.contains("取消包裹")) {
            // Reasons are fetched once with the cancel_order_reason code and then reused. A failed
            // fetch leaves the cache null, so the next tap fetches again.
            if (cancelReason == null) {
                addDisposable(
                        apiService.getSystemOptions(ParamsUtils.transformMap("code", "cancel_order_reason"))
                                .compose(RxHelper.scheduler())
                                .subscribeWith(
                                        new ProgressDialogSubscriber<BaseResponse<List<SystemOption>>>(this) {
                                            @Override
                                            public void onNext(BaseResponse<List<SystemOption>> response) {
                                                super.onNext(response);
                                                if (response.isSuccess()) {
                                                    cancelReason = response.getData();
                                                    showCancelDialog();
                                                } else {
                                                    viewDelegate.toast(response.getText());
                                                }
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                super.onError(e);
                                                viewDelegate.toast(R.string.request_fail);
                                            }
                                        }
                                )

                );
            } else {
                showCancelDialog();
            }
        } else if (btnName.contains("删除订单") || btnName.contains("删除包裹")) {
            showDeleteDialog();
        } else if (btnName.contains("确认收货") || btnName.contains("收货")) {
            showReceiptDialog();
        } else if (btnName.contains("提交评论") || btnName.contains("提交评价")) {
            Intent intent = new Intent(this, SubmitReviewActivityPresenter.class);
            intent.putExtra("order_sn", orderSn);
            startActivityForResult(intent, REQ_CODE_BY_SUBMIT_REVIEW);
        } else if (btnName.contains("查看评价")) {
            Intent intent = new Intent(this, ReviewDetailActivityPresenter.class);
            intent.putExtra("order_sn", orderSn);
            this.startActivity(intent);
        } else if (btnName.contains("立即补款")) {
            // Opens the difference-payment screen, the same target as the pending-pay warning tap.
            goPendingPay(order);
        } else if (btnName.contains("咨询") || TextUtils.equals(btnName, "订单咨询")) {
            // When this screen was opened with from_advisory, consulting just finishes it instead
            // of opening another message screen.
            if (getIntent().getBooleanExtra("from_advisory", false)) {
                finish();
            } else {
                goMessageDetail(orderSn);
            }
        }
    }

    /**
     * Creates the payment order for the chosen line and the optional coupon. It is reached only
     * from the pay confirmation, after that branch has checked selectShipLine.
     */
    private void submit() {
        Map<String, String> map = ParamsUtils.transformMap("tl_id", "" + selectShipLine.getId());
        if (selectBonus != null) {
            map.put("coupon_id", selectBonus.getBonusId());
        }
        addDisposable((Disposable) apiService.createOrderPackage(map)
                .compose(RxHelper.scheduler()).subscribeWith(new ProgressDialogSubscriber<BaseResponse<PackageOrder>>(this) {
                    @Override
                    public void onNext(BaseResponse<PackageOrder> response) {
                        super.onNext(response);
                        if (response.isSuccess()) {
                            // isPayCreated is set before payment, so another pay tap goes straight
                            // to payment. query(true) then reloads the detail, and the posted
                            // event asks subscribers to refresh.
                            isPayCreated = true;
                            payment();
                            query(true);
                            EventBusUtils.post(new PaySucceedByRefresh());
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

    private void goMessageDetail(String orderSn) {
        // Opens the message detail with an empty msg_id and this order number.
        Intent intent = new Intent(this, AdvisoryMessageDetailActivityPresenter.class);
        intent.putExtra("msg_id", "");
        intent.putExtra("order_sn", orderSn);
        startActivity(intent);
    }

    private void showCancelDialog() {
        XPopup.Builder builder = new XPopup.Builder(this)
                .moveUpToKeyboard(true)
                .enableDrag(true)
                .isDestroyOnDismiss(true);
        SelectCancelOrderReasonDialog dialog = new SelectCancelOrderReasonDialog(this);
        // The dialog's completion calls cancelOrder with the chosen reason.
        dialog.setContents(cancelReason)
                .setSelectCompleteListener(this::cancelOrder);
        builder.asCustom(dialog).show();
    }

    private void showReceiptDialog() {
        // Receipt needs an explicit confirmation; only onEnter sends the request.
        CustomDialog dialog = new CustomDialog(this);
        dialog.setContent(getString(R.string.order_tips_113))
                .setPositive(getString(R.string.enter))
                .setNegative(getString(R.string.cancel))
                .setOnBtnClickListener(new CustomDialog.OnBtnClickListener() {
                    @Override
                    public void onEnter(CustomDialog dialog) {
                        receiptOrder();
                    }

                    @Override
                    public void onCancel(CustomDialog dialog) {

                    }
                }).show();
    }

    private void showDeleteDialog() {
        // Deletion likewise runs only from onEnter of the confirmation dialog.
        CustomDialog dialog = new CustomDialog(this);
        dialog.setContent(getString(R.string.order_tips_112))
                .setPositive(getString(R.string.enter))
                .setNegative(getString(R.string.cancel))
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

    private void showPayDiffDayDialog() {
        // Information only: a single button and the cancel button hidden.
        CustomDialog dialog = new CustomDialog(this);
        dialog.setContent(getString(R.string.order_tips_98))
                .setPositive(getString(R.string.known))
                .setHideCancel(true)
                .show();
    }

    private void cancelOrder(SystemOption systemOption) {
        // A completion without a chosen reason sends nothing.
        if (systemOption == null) {
            return;
        }
        // Both the reason id and its title are sent with the order number.
        Map<String, String> param = ParamsUtils.transformMap("order_sn", orderSn, "cancel_reason", systemOption.getId(), "cancel_describe", systemOption.getTitle());
        addDisposable(apiService.cancelPkgOrder(param)
                .compose(RxHelper.scheduler())
                .subscribeWith(new ProgressDialogSubscriber<BaseResponse>(this) {
                    @Override
                    public void onNext(BaseResponse response) {
                        super.onNext(response);
                        if (response.isSuccess()) {
                            viewDelegate.toast(R.string.order_tips_115);
                            // Code 105 tells the caller the order was cancelled before this screen
                            // closes.
                            setResult(105);
                            finish();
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

    private void deleteOrder() {
        addDisposable(apiService.deletePkgOrder(ParamsUtils.transformMap("order_sn", orderSn))
                .compose(RxHelper.scheduler())
                .subscribeWith(new ProgressDialogSubscriber<BaseResponse>(this) {
                    @Override
                    public void onNext(BaseResponse response) {
                        super.onNext(response);
                        if (response.isSuccess()) {
                            viewDelegate.toast(R.string.order_tips_116);
                            // After a successful delete the screen closes with RESULT_OK, since
                            // there is nothing left to show.
                            setResult(RESULT_OK);
                            finish();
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

    private void receiptOrder() {
        addDisposable(
                apiService.receiptPkgOrder(ParamsUtils.transformMap("order_sn", orderSn))
                        .compose(RxHelper.scheduler())
                        .subscribeWith(
                                new ProgressDialogSubscriber<BaseResponse>(this) {
                                    @Override
                                    public void onNext(BaseResponse response) {
                                        super.onNext(response);
                                        if (response.isSuccess()) {
                                            // Opens the confirm-receive screen, sets RESULT_OK for
                                            // the caller, and refreshes this screen behind it.
                                            ConfirmReceiveActivityPresenter.startThis(PkgOrderDetailActivityPresenter.this, orderSn);
                                            setResult(RESULT_OK);
                                            query(true);
                                        } else {
                                            viewDelegate.toast(response.getText());
                                         }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                        viewDelegate.toast(R.string.request_fail);
                                    }
                                }
                        )
        );
    }

    final void checkPermission(String src) {
        // Saves at once when both storage permissions are already granted; otherwise it asks for
        // the storage group first.
        if (XXPermissions.isGrantedPermission(this, Permission.READ_EXTERNAL_STORAGE, Permission.WRITE_EXTERNAL_STORAGE)) {
            saveImage(src);
        } else {
            XXPermissions.with(this)
                    .permission(Permission.Group.STORAGE)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            // A partial grant saves nothing.
                            if (all) {
                                saveImage(src);
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            // Any denial only shows a toast; the image is not saved.
                            viewDelegate.toast(R.string.setting_please_allow_storage);
                        }
                    });
        }
    }

    private void saveImage(String src) {
        // A new SaveImageUtils is created for each save, with this screen as context and null as
        // its second argument.
        SaveImageUtils saveImageUtils = new SaveImageUtils(this, null);
        saveImageUtils.start(src);
    }


    private void goPendingPay(PackageOrder order) {
        Intent intent = new Intent(this, OrderPendingPayDetailActivityPresenter.class);
        // order_sn carries the difference order number and order_title the original order number.
        // When goods exist, the first item supplies the summary and the total goods count is sent
        // as text.
        intent.putExtra("order_sn", order.getWaitingPendingPaySn());
        intent.putExtra("order_title", order.getOrderSn());
        intent.putExtra("type", 1);
        intent.putExtra("from_order_detail", true);
        if (goodsByOrders != null && goodsByOrders.size() != 0) {
            GoodsByOrder goods = goodsByOrders.get(0);
            intent.putExtra("ship_title", goods.getGoodsName());
            intent.putExtra("node_title", goods.getNote());
            intent.putExtra("count_title", goodsByOrders.size() + "");
            intent.putExtra("img", (ArrayList<String>) goods.getImageList());
        }
        // A RESULT_OK return leads to goSucceed(false) in onActivityResult.
        startActivityForResult(intent, REQ_CODE_BY_PENDING_PAY);
    }

    private void payment() {
        // PaymentUtils runs the payment flow for this order and calls back with the chosen method
        // and its config. The pay code picks the route: wxpay_new and alipay go to their app
        // helpers, and any other code uses the config's pay link.
        PaymentUtils paymentUtils = new PaymentUtils(this, apiService, (payment, payConfig, payment_type) -> {
            // A null payment ends the callback without action, and payChannel keeps its earlier
            // value.
            if (payment == null) {
                return;
            }
            payChannel = payment.getPayCode();
            if (TextUtils.equals("wxpay_new", payment.getPayCode())) {
                wxPay(payConfig.getPayConfig());
            } else if (TextUtils.equals("alipay", payment.getPayCode())) {
                aliPay(payConfig.getPayConfig());
            } else {
                String payLink = payConfig.getPayLink();
                // An empty pay link is treated as already paid and goes straight to the success
                // screen; otherwise the H5 page opens and its OK result is handled under
                // REQ_CODE_BY_H5_PAY.
                if (TextUtils.isEmpty(payLink)) {
                    goSucceed(true);
                } else {
                    RouteUtils.startPayment(this, payLink, REQ_CODE_BY_H5_PAY);
                }
            }
        });
        // The returned disposable is tracked with the other requests through addDisposable.
        addDisposable(
                paymentUtils.start(orderSn)
        );

    }

    private void wxPay(Object object) {
        // The untyped config is converted to PayRequest by a Gson JSON round trip. A null helper
        // from WeChatHelper.build() shows the no_install_wechat toast instead.
        if (object != null) {
            Gson gson = new Gson();
            String json = gson.toJson(object);
            PayRequest request = gson.fromJson(json, PayRequest.class);
            if (request != null) {
                WeChatHelper helper = WeChatHelper.build();
                if (helper != null) {
                    helper.wxPay(request, "pkg_detail");
                } else {
                    viewDelegate.toast(R.string.no_install_wechat);
                }
            }
        }
    }

    private void aliPay(Object object) {
        // The config's toString text is passed as the pay string, tagged "pkg_detail" so
        // onPaySucceed accepts the result.
        if (object != null) {
            String json = object.toString();
            AlipayHelper.build().aliPay(this, json, "pkg_detail");
        }
    }

    private void goSucceed(boolean isUmeng) {
        // The success screen is opened for a result under REQ_CODE_BY_PAY_SUCCEED, and its return
        // refreshes this screen.
        OrderPaySucceedActivityPresenter.startThis(this, 1, orderSn, REQ_CODE_BY_PAY_SUCCEED);
        if (isUmeng) {
            try {
                // The amount is sent as a number when the displayed total parses, for example
                // "12.50" becomes 12.5. If anything in this first call throws, the event is sent
                // again with the total as plain text.
                UmengUtils.sendEvent("__finish_payment", ParamsUtils.transformMap2("userid", UserUtils.getUser().getUserName(), "orderid", orderSn, "item", "支付", "amount", Double.parseDouble(viewDelegate.getWaitPayTotal()), "pay_channel", payChannel));
            } catch (Exception e) {
                UmengUtils.sendEvent("__finish_payment", ParamsUtils.transformMap2("userid", UserUtils.getUser().getUserName(), "orderid", orderSn, "item", "支付", "amount", viewDelegate.getWaitPayTotal(), "pay_channel", payChannel));
            }
        }
    }


    private void goPending(String orderSn) {
        // Both pending screens use REQ_CODE_BY_PENDING, so an OK return from either refreshes the
        // detail and sets RESULT_OK.
        Intent intent = new Intent(this, OrderPendingDetailActivityPresenter.class);
        intent.putExtra("order_sn", orderSn);
        intent.putExtra("from_order_detail", true);
        startActivityForResult(intent, REQ_CODE_BY_PENDING);
    }

    private void goPendingReply(String orderSn) {
        Intent intent = new Intent(this, OrderPendingReplyActivityPresenter.class);
        intent.putExtra("order_sn", orderSn);
        intent.putExtra("from_order_detail", true);
        startActivityForResult(intent, REQ_CODE_BY_PENDING);
    }


    /**
     * Status bar and title settings that the base presenter asks for through these overrides.
     */
    @Override
    protected boolean isStatusBarDark() {
        return false;
    }

    @Override
    protected int statusBarColor() {
        return R.color.colorPrimary;
    }

    @Override
    protected int getTitleTextId() {
        return R.string.order_tips_79;
    }
}
