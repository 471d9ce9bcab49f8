/*
 * Shows the user's receive addresses and lets them add, edit, delete and pick a default. In select
 * mode it also hands a tapped address back to the calling screen. query fetches the list: the
 * first load uses the full-screen loading view, and later refreshes use a progress dialog.
 * Successful results from the add and edit screens trigger such a refresh. The shared adapter is
 * built on the first non-empty load and only has its data swapped after that. The isNone flag
 * records an empty result and makes the reload click do nothing.
 */
package com.raldevo.zy.presenter.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.raldevo.zy.R;
import com.raldevo.zy.bean.base.BaseResponse;
import com.raldevo.zy.bean.mine.ReceiveAddress;
import com.raldevo.zy.common.adapter.ReceiveAddressAdapter;
import com.raldevo.zy.common.net.rx.RxHelper;
import com.raldevo.zy.common.net.subscriber.ProgressDialogSubscriber;
import com.raldevo.zy.common.utils.ParamsUtils;
import com.raldevo.zy.presenter.base.ActivityPresenter;
import com.raldevo.zy.view.mine.ReceiveAddressDelegate;
import com.raldevo.zy.view.widget.dialog.CustomDialog;

import org.reactivestreams.Publisher;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ReceiveAddressActivityPresenter extends ActivityPresenter<ReceiveAddressDelegate>
        implements OnItemChildClickListener, OnItemClickListener {

    /**
     * Request codes that tell add results from edit results; onActivityResult handles both the
     * same way.
     */
    private final int REQ_CODE_BY_ADD_ADDRESS = 99;
    private final int REQ_CODE_BY_EDIT_ADDRESS = 98;
    private ReceiveAddressAdapter addressAdapter;
    /**
     * When true, tapping a row returns that address to the caller instead of doing nothing.
     */
    private boolean isSelectStyle;
    /**
     * Id from the caller; each successful load looks for it in the fetched list.
     */
    private String addressId;
    /**
     * Set by query: true after a successful empty load, false after a non-empty one.
     */
    private boolean isNone;

    @Override
    protected Class<ReceiveAddressDelegate> getDelegateClass() {
        return ReceiveAddressDelegate.class;
    }

    @Override
    protected void init() {
        super.init();
        // The request starts before the extras are read; addressId is only read later, inside the
        // response callback.
        query(true);
        if (getIntent() != null) {
            isSelectStyle = getIntent().getBooleanExtra("isSelectStyle", false);
            addressId = getIntent().getStringExtra("address_id");
        }
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        viewDelegate.getLoadingView().setClickReloadListener(() -> {
            // While the no-address state is showing, the reload click sends no request.
            if (!isNone) {
                query(true);
            }
        });
        viewDelegate.setOnClickListener(v -> {
            Intent intent = new Intent(this, AddReceiveAddressActivityPresenter.class);
            // The adapter's count includes the one footer view added in query, so subtracting 1
            // gives the address count. For example, 3 addresses plus the footer gives 4, and 3 is
            // sent. Before any list has loaded, 0 is sent.
            intent.putExtra("count", addressAdapter == null ? 0 : addressAdapter.getItemCount() - 1);
            startActivityForResult(intent, REQ_CODE_BY_ADD_ADDRESS);
        }, R.id.ll_add);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and other request codes are ignored; a refresh uses the dialog style,
        // not the loading view.
        if (resultCode == RESULT_OK && (requestCode == REQ_CODE_BY_ADD_ADDRESS || requestCode == REQ_CODE_BY_EDIT_ADDRESS)) {
            query(false);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Outside select mode, tapping a row has no effect.
        if (isSelectStyle && addressAdapter != null) {
            ReceiveAddress receiveAddress = addressAdapter.getItem(position);
            Intent intent = new Intent();
            intent.putExtra("address", receiveAddress);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Child views are dispatched by id: remove asks for confirmation, edit opens the edit
        // screen, and both check views try to set the default.
        if (view.getId() == R.id.tv_remove) {
            showRemoveDialog(position);
        } else if (view.getId() == R.id.iv_edit) {
            Intent intent = new Intent(this, EditReceiveAddressActivityPresenter.class);
            // The tapped address goes as the "data" extra; an OK result comes back through
            // onActivityResult and reloads the list.
            intent.putExtra("data", addressAdapter.getItem(position));
            startActivityForResult(intent, REQ_CODE_BY_EDIT_ADDRESS);
        } else if (view.getId() == R.id.iv_check || view.getId() == R.id.tv_check) {
            if (addressAdapter != null) {
                ReceiveAddress receiveAddress = addressAdapter.getItem(position);
                // The default is only requested when getBestTime() is 0; any other value ignores
                // the tap.
                if (receiveAddress.getBestTime() == 0)
                    setDefaultAddress(receiveAddress);
            }
        }
    }

    /**
     * isInit picks the feedback. True shows the loading view and hides the button, and errors
     * appear in that view. False uses the progress dialog, and errors appear as toasts.
     */
    private void query(boolean isInit) {
        if (isInit) {
            viewDelegate.getLoadingView().showByLoading();
            viewDelegate.showBtn(false);
        }
        addDisposable(apiService.getReceiveAddressList()
                .compose(RxHelper.<BaseResponse<List<ReceiveAddress>>>scheduler())
                .subscribeWith(new ProgressDialogSubscriber<BaseResponse<List<ReceiveAddress>>>(this) {
                    @Override
                    protected boolean isShowDialog() {
                        return !isInit;//需要加载动画弹出框
                    }

                    @Override
                    public void onNext(BaseResponse<List<ReceiveAddress>> subscriber) {
                        super.onNext(subscriber);
                        if (subscriber.isSuccess()) {
                            List<ReceiveAddress> data = subscriber.getData();
                            // A null or empty list shows the no-address view and returns before
                            // the adapter is touched, so any earlier rows stay in the adapter.
                            if (data == null || data.size() == 0) {
                                viewDelegate.showErrorByNoAddress();
                                isNone = true;
                                return;
                            }
                            viewDelegate.getLoadingView().hide();
                            isNone = false;
                            // The first non-empty load builds the adapter, registers this
                            // presenter for both click kinds and adds a blank footer one dp_66
                            // tall. Later loads only replace the data.
                            if (addressAdapter == null) {
                                addressAdapter = new ReceiveAddressAdapter(data);
                                addressAdapter.setOnItemChildClickListener(ReceiveAddressActivityPresenter.this);
                                addressAdapter.setOnItemClickListener(ReceiveAddressActivityPresenter.this);
                                TextView textView = new TextView(ReceiveAddressActivityPresenter.this);
                                textView.setHeight((int) getResources().getDimension(R.dimen.dp_66));
                                textView.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                                textView.setBackgroundResource(R.color.windowBackground);
                                addressAdapter.addFooterView(textView);
                                viewDelegate.setAdapter(addressAdapter);
                            } else {
                                addressAdapter.setNewInstance(data);
                            }
                            // When the caller's address_id matches a loaded address, compared as
                            // strings, that address is preset as the OK result without finishing.
                            // The screen stays open, and the caller gets this fetched copy when
                            // the screen closes. The first match ends the loop.
                            if (!TextUtils.isEmpty(addressId)) {
                                for (ReceiveAddress address : data) {
                                    if (TextUtils.equals(addressId, "" + address.getAddressId())) {
                                        Intent intent = new Intent();
                                        intent.putExtra("address", address);
                                        ReceiveAddressActivityPresenter.this.setResult(RESULT_OK, intent);
                                        return;
                                    }
                                }
                            }
                        } else {
                            // A response that did not succeed is shown in the loading view on a
                            // first load, or as the server's text in a toast otherwise.
                            if (isInit)
                                viewDelegate.getLoadingView().showByNetError();
                            else viewDelegate.toast(subscriber.getText());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        if (isInit)
                            viewDelegate.getLoadingView().showByNetError();
                        else viewDelegate.toast(R.string.request_fail);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Shows the add button again that a first load hid.
                        viewDelegate.showBtn(true);
                    }
                }));
    }


    /**
     * On confirm, the delete request is sent and the row is removed from the list at once, without
     * waiting for the server. Cancel does nothing.
     */
    private void showRemoveDialog(int position) {
        new CustomDialog(this)
                .setContent(getString(R.string.mine_tips_57))
                .setPositive(getString(R.string.enter))
                .setNegative(getString(R.string.cancel))
                .setOnBtnClickListener(new CustomDialog.OnBtnClickListener() {
                    @Override
                    public void onEnter(CustomDialog customDialog) {
                        if (addressAdapter != null) {
                            // The item is read before removeAt; after removal, the same position
                            // would point at the next row.
                            removeAddress(addressAdapter.getItem(position));
                            addressAdapter.removeAt(position);
                            // Removing the last row shows the no-address view.
                            if (addressAdapter.getData().size() == 0) {
                                viewDelegate.showErrorByNoAddress();
                            }
                        }
                    }

                    @Override
                    public void onCancel(CustomDialog customDialog) {

                    }
                }).show();
    }

    /**
     * The server's response is ignored; only a thrown error gives a toast. A null item sends
     * nothing.
     */
    private void removeAddress(ReceiveAddress item) {
        if (item == null) return;
        addDisposable(apiService.removeReceiveAddress(ParamsUtils.transformMap("id", item.getAddressId() + ""))
                .compose(RxHelper.scheduler())
                .subscribe(response -> {
                }, throwable -> viewDelegate.toast(R.string.request_fail)));
    }

    private void setDefaultAddress(ReceiveAddress item) {
        if (item == null) return;
        // Chains the set-default request and a fresh list fetch on the IO thread, then handles the
        // new list on the main thread.
        addDisposable(apiService.setDefaultReceiveAddress(ParamsUtils.transformMap("id", item.getAddressId() + ""))
                .subscribeOn(Schedulers.io())
                .flatMap((Function<BaseResponse, Publisher<BaseResponse<List<ReceiveAddress>>>>) response -> {
                    if (response.isSuccess()) {
                        return apiService.getReceiveAddressList();
                    }
                    // A set-default response that did not succeed becomes an error. The list is
                    // then not fetched, and onError shows the request_fail toast.
                    return Flowable.error(new RuntimeException());
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ProgressDialogSubscriber<BaseResponse<List<ReceiveAddress>>>(this) {
                    @Override
                    public void onNext(BaseResponse<List<ReceiveAddress>> response) {
                        super.onNext(response);
                        if (response.isSuccess()) {
                            List<ReceiveAddress> data = response.getData();
                            // The fetched list replaces the adapter data directly.
                            addressAdapter.setNewInstance(data);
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
        return R.string.mine_tips_5;
    }
}
