/*
 * Shows the points shop: the balance passed in the "integral" extra, and a list of exchange items
 * loaded ten per request with load-more. Tapping an item's child view checks the balance against
 * the item's cost and opens a confirmation dialog. Confirming posts the exchange by its id. On
 * success the activity sets RESULT_OK for the fragment that launched it with startThis, and
 * subtracts the cost from the shown balance locally. Paging uses a shared page field like the
 * records screen, but responses carry no stale-page check. The detail text and info icon both open
 * the records screen.
 */
package com.raldevo.zy.presenter.mine.integral;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.raldevo.zy.R;
import com.raldevo.zy.bean.base.BaseResponse;
import com.raldevo.zy.bean.base.Page;
import com.raldevo.zy.bean.money.IntegralShop;
import com.raldevo.zy.common.adapter.IntegralShopAdapter;
import com.raldevo.zy.common.net.rx.RxHelper;
import com.raldevo.zy.common.net.subscriber.DefaultSubscriber;
import com.raldevo.zy.common.net.subscriber.ProgressDialogSubscriber;
import com.raldevo.zy.common.utils.ParamsUtils;
import com.raldevo.zy.common.utils.ValidateUtils;
import com.raldevo.zy.presenter.base.ActivityPresenter;
import com.raldevo.zy.view.mine.integral.IntegralShopDelegate;
import com.raldevo.zy.view.widget.dialog.CustomDialog;

import java.math.BigDecimal;
import java.util.List;

/**
 * 积分商城
 */
public class IntegralShopActivityPresenter extends ActivityPresenter<IntegralShopDelegate>  implements OnLoadMoreListener, OnItemChildClickListener {

    /**
     * Request cursor, starting at 1. Reload resets it, load-more increments it, and a failed later
     * page decrements it.
     */
    private int page = 1;
    /**
     * Balance kept as a string. It is parsed for the affordability check and rewritten by
     * updateIntegral after each successful exchange.
     */
    private String totalIntegral;
    /**
     * Set when page 1 returns no items. While it is true, the reload listener does nothing.
     */
    private boolean isNoData;
    /**
     * Null until the first non-empty page, and reset on each page-1 request. Its item-child clicks
     * lead to showExchangeDialog.
     */
    private IntegralShopAdapter integralShopAdapter;

    /**
     * Starts the shop for a result, so the fragment gets RESULT_OK back after a successful
     * exchange.
     */
    public static void startThis(Fragment fragment, String integral, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), IntegralShopActivityPresenter.class);
        intent.putExtra("integral", integral);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected Class<IntegralShopDelegate> getDelegateClass() {
        return IntegralShopDelegate.class;
    }

    @Override
    protected void init() {
        super.init();
        // Without an intent, no balance is shown and no query is made.
        if (getIntent() != null) {
            totalIntegral = getIntent().getStringExtra("integral");
            viewDelegate.setIntegral(totalIntegral);
            query();
        }
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        viewDelegate.getLoadingView().setClickReloadListener(() -> {
            // When the shop has no items, tapping the reload view does not query again.
            if (!isNoData) {
                page = 1;
                query();
            }
        });
        // Both the detail text and the info icon open the points records screen.
        viewDelegate.setOnClickListener(v -> startActivity(new Intent(IntegralShopActivityPresenter.this, IntegralDetailActivityPresenter.class)),
                R.id.tv_detail, R.id.iv_info);
    }

    @Override
    public void onLoadMore() {
        page++;
        query();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Taps arriving before any page has loaded are ignored. A null item is handled inside
        // showExchangeDialog with a toast.
        if (integralShopAdapter != null) {
            showExchangeDialog(integralShopAdapter.getItem(position));
        }
    }

    private void query() {
        if (page == 1) {
            viewDelegate.getLoadingView().showByLoading();
            if (integralShopAdapter != null) {
                integralShopAdapter = null;
            }
        }
        // The page number and a fixed size of 10 are sent as string parameters.
        addDisposable(apiService.integralShop(ParamsUtils.transformMap("page", "" + page, "size", "10"))
                .compose(RxHelper.scheduler())
                .subscribeWith(new DefaultSubscriber<BaseResponse<Page<IntegralShop>>>() {
                    @Override
                    public void onNext(BaseResponse<Page<IntegralShop>> baseResponse) {
                        super.onNext(baseResponse);
                        if (baseResponse.isSuccess()) {
                            Page<IntegralShop> pageBean = baseResponse.getData();
                            List<IntegralShop> dataList = pageBean.getLists();
                            if (dataList == null || dataList.size() == 0) {
                                if (page == 1) {
                                    isNoData = true;
                                    viewDelegate.showErrorByNoIntegral();
                                } else {
                                    if (pageBean.getPaging().getNext() == 0) {
                                        integralShopAdapter.getLoadMoreModule().loadMoreEnd();
                                    }
                                }
                            } else {
                                // A non-empty page clears the empty flag, so reload works again
                                // after an earlier empty result.
                                isNoData = false;
                                if (page == 1) {
                                    viewDelegate.getLoadingView().hide();
                                }
                                // The first non-empty page creates the adapter and wires
                                // item-child clicks and load-more to this presenter.
                                if (integralShopAdapter == null) {
                                    integralShopAdapter = new IntegralShopAdapter(dataList);
                                    integralShopAdapter.setOnItemChildClickListener(IntegralShopActivityPresenter.this);
                                    integralShopAdapter.getLoadMoreModule().setOnLoadMoreListener(IntegralShopActivityPresenter.this);
                                    viewDelegate.setAdapter(integralShopAdapter);
                                } else {
                                    // A next value of 0 ends load-more, otherwise it is re-armed
                                    // before the rows are appended.
                                    if (pageBean.getPaging().getNext() == 0) {
                                        integralShopAdapter.getLoadMoreModule().loadMoreEnd();
                                    } else {
                                        integralShopAdapter.getLoadMoreModule().loadMoreComplete();
                                    }
                                    integralShopAdapter.addData(dataList);
                                }
                            }
                        } else {
                            if (page == 1) {
                                viewDelegate.getLoadingView().showByNetError();
                            } else {
                                // The cursor steps back so the next load-more asks for the same
                                // page again.
                                page--;
                                integralShopAdapter.getLoadMoreModule().loadMoreFail();
                                viewDelegate.toast(baseResponse.getText());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (page == 1) {
                            // Page 1 shows an error view in place of the list. Later pages step
                            // back, mark load-more failed and toast, so loaded items remain.
                            viewDelegate.getLoadingView().showByCustomError(getString(R.string.data_error));
                        } else {
                            page--;
                            integralShopAdapter.getLoadMoreModule().loadMoreFail();
                            viewDelegate.toast(R.string.request_fail);
                        }
                    }
                }));
    }

    /**
     * Checks the item before asking for confirmation. Example: cost "500" and balance "300" gives
     * 300 < 500, so the tips_12 toast shows and no dialog opens. A cost or balance that fails to
     * parse, including a null balance, gives the tips_11 toast instead.
     */
    private void showExchangeDialog(final IntegralShop integralShop) {
        if(integralShop==null){
            viewDelegate.toast(R.string.integral_shop_tips_11);
            return;
        }
        try{
            double exchangeIntegral=Double.parseDouble(integralShop.getExchangeIntegral());
            double oldIntegral=Double.parseDouble(totalIntegral);
            if(oldIntegral<exchangeIntegral){
                viewDelegate.toast(R.string.integral_shop_tips_12);
                return;
            }
        }catch (Exception e){
            viewDelegate.toast(R.string.integral_shop_tips_11);
            return;
        }

        // The message is filled with the item's cost and its money value passed through
        // ValidateUtils.subZeroAndDot.
        String content=String.format(getString(R.string.integral_shop_tips_8),integralShop.getExchangeIntegral(),
                ValidateUtils.subZeroAndDot(integralShop.getTypeMoney()));
        String expiryDate=integralShop.getExpiryDate();
        // An expiry line is added only when the expiry string parses to a number above 0. The
        // original string, not the parsed number, goes into the text.
        if(!TextUtils.isEmpty(expiryDate)){
            double expiry=Double.parseDouble(expiryDate);
            if(expiry>0){
                content+="\n"+String.format(getString(R.string.integral_shop_tips_14),expiryDate);
            }
        }
        new CustomDialog(this)
                .setContent(content)
                .setPositive(getString(R.string.integral_shop_tips_9))
                .setNegative(getString(R.string.cancel))
                .setOnBtnClickListener(new CustomDialog.OnBtnClickListener() {
                    @Override
                    public void onEnter(CustomDialog widget) {
                        // Only the positive button sends the exchange, and cancel just closes the
                        // dialog.
                        exchangeIntegral(integralShop);
                    }

                    @Override
                    public void onCancel(CustomDialog widget) {

                    }
                }).show();
    }

    private void exchangeIntegral(final IntegralShop integralShop) {
        // The request carries only the item's exchange id, and the progress subscriber is bound to
        // this activity.
        addDisposable(apiService.integralExchange(ParamsUtils.transformMap("exchange_id",integralShop.getExchangeId()))
                .compose(RxHelper.scheduler())
                .subscribeWith(new ProgressDialogSubscriber<BaseResponse>(this){
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        super.onNext(baseResponse);
                        if(baseResponse.isSuccess()){
                            // The result is set before the balance update, so the caller sees
                            // RESULT_OK even if the local update fails.
                            setResult(RESULT_OK);
                            updateIntegral(integralShop);//更新积分
                            viewDelegate.toast(R.string.integral_shop_tips_10);
                        }else{
                            String message=baseResponse.getText();
                            // An empty server message falls back to the generic tips_11 text.
                            viewDelegate.toast(TextUtils.isEmpty(message)?getString(R.string.integral_shop_tips_11):message);
                        }
                    }

                    @Override
                    protected void onErrorMessage(int code, Throwable e) {
                        super.onErrorMessage(code, e);
                        viewDelegate.toast(R.string.integral_shop_tips_11);
                    }
                }));
    }

    //更新积分
    private void updateIntegral(IntegralShop integralShop){
        // An empty balance is left as is. Example: "1200.5" minus "500" is 700.5, and setScale(0,
        // ROUND_DOWN) turns it into "700". A cost that is not numeric throws, the trace is
        // printed, and the shown balance stays unchanged.
        if(!TextUtils.isEmpty(totalIntegral)){
            try{
                BigDecimal oldIntegral=new BigDecimal(totalIntegral);
                BigDecimal exchangeIntegral=new BigDecimal(integralShop.getExchangeIntegral());
                totalIntegral=oldIntegral.subtract(exchangeIntegral).setScale(0, BigDecimal.ROUND_DOWN).toString();
                totalIntegral=ValidateUtils.subZeroAndDot(totalIntegral);
                viewDelegate.setIntegral(totalIntegral);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    protected int getTitleTextId() {
        return R.string.integral_shop_tips_4;
    }

    @Override
    protected int statusBarColor() {
        return R.color.colorPromote;
    }
}
