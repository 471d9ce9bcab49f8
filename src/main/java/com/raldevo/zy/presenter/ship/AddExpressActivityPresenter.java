/*
 * Collects express tracking numbers, typed in or pasted from the clipboard, into a list, lets the
 * user remove entries, and submits them as one JSON array to create shipping orders. Every number
 * must be at least five characters long. Adding rejects the whole batch if one line is too short,
 * while submit marks each row valid or invalid and scrolls to the first bad one. The adapter is
 * created on the first successful add and grows after that. A created order opens the success
 * screen for a result: RESULT_OK clears the form for another batch, and result 100 is passed on to
 * the caller as this screen closes.
 */
package com.raldevo.zy.presenter.ship;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.raldevo.zy.R;
import com.raldevo.zy.bean.base.BaseResponse;
import com.raldevo.zy.bean.ship.ShipOrder;
import com.raldevo.zy.bean.ship.ShipOrderCreateSucceed;
import com.raldevo.zy.common.adapter.ExpressOrderAdapter;
import com.raldevo.zy.common.net.rx.RxHelper;
import com.raldevo.zy.common.net.subscriber.ProgressDialogSubscriber;
import com.raldevo.zy.common.utils.ParamsUtils;
import com.raldevo.zy.common.utils.SystemUtils;
import com.raldevo.zy.common.utils.UmengUtils;
import com.raldevo.zy.common.utils.ValidateUtils;
import com.raldevo.zy.presenter.base.ActivityPresenter;
import com.raldevo.zy.view.ship.AddExpressDelegate;
import com.raldevo.zy.view.widget.dialog.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class AddExpressActivityPresenter extends ActivityPresenter<AddExpressDelegate> implements
        OnItemChildClickListener {

    /**
     * Null until the first successful add; every caller either checks for null or is reached only
     * after an add has set it.
     */
    private ExpressOrderAdapter adapter;

    /**
     * Request code for the success screen; its result decides between resetting this form and
     * closing it.
     */
    private final int REQ_CODE_FOR_SUCCEED=99;

    @Override
    protected Class<AddExpressDelegate> getDelegateClass() {
        return AddExpressDelegate.class;
    }

    @Override
    protected int getTitleTextId() {
        return R.string.ship_add_express_title;
    }

    @Override
    protected boolean isShowKeyboard() {
        return true;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        viewDelegate.setOnClickListener(this, R.id.tv_add, R.id.tv_submit,R.id.tv_quick);
    }

    @Override
    protected void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);
        switch (v.getId()) {
            case R.id.tv_add:
                addOrder();
                break;
            case R.id.tv_submit:
                submit();
                break;
            case R.id.tv_quick:
                quickAdd();
                break;
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Any child click in a row, whichever view it is, opens the removal dialog for that row.
        if (this.adapter!=null){
            ShipOrder shipOrder = this.adapter.getItem(position);
            showRemoveDialog(shipOrder,position);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK empties the input and the list and disables submit, so the next batch starts
        // clean.
        if (requestCode==REQ_CODE_FOR_SUCCEED&&resultCode==RESULT_OK){
            viewDelegate.setInputText("");
            viewDelegate.showList(false);
            viewDelegate.setSubmitEnable(false);
            viewDelegate.scrollToTop();

            if (adapter!=null){
                adapter.clearAll();
            }
        }
        // Result 100 is forwarded unchanged to whoever started this screen.
        if (requestCode==REQ_CODE_FOR_SUCCEED&&resultCode==100){
            setResult(100);
            finish();
        }
    }

    @Override
    public void onHomeAsUpClick() {
        // Unsent entries trigger a confirmation; an empty or never-created list closes at once.
        if (adapter!=null&&adapter.getItemCount()!=0){
            showReturnDialog();
        }else {
            finish();
        }
    }

    private void showReturnDialog(){
        // The positive button only dismisses the dialog, keeping the user here; the negative one
        // finishes and discards the list.
        new CustomDialog(this).setContent(getString(R.string.ship_tips_3))
                .setPositive(getString(R.string.ship_tips_5))
                .setNegative(getString(R.string.ship_tips_4))
                .setOnBtnClickListener(new CustomDialog.OnBtnClickListener() {
                    @Override
                    public void onEnter(CustomDialog dialog) {

                    }

                    @Override
                    public void onCancel(CustomDialog dialog) {
                        finish();
                    }
                }).show();
    }

    /*快速填入快递单号*/
    private void quickAdd() {
        // Clipboard text goes through the same line split and length check as typed input, but it
        // is first rejected outright when ValidateUtils reports Chinese text or all-English text.
        String text=SystemUtils.getClipboardContent(this);
        if (TextUtils.isEmpty(text)||text==null){
            viewDelegate.toast(R.string.ship_tips_7);
            return;
        }

        if (ValidateUtils.hasChinese(text)){
            viewDelegate.toast(R.string.ship_tips_8);
            return;
        }

        if (ValidateUtils.allEnglish(text)){
            viewDelegate.toast(R.string.ship_tips_8);
            return;
        }

        String[] orderSns = text.split("\n");
        List<ShipOrder> lists = new ArrayList<>(orderSns.length);
        //验证快递单号
        for (String orderSn : orderSns) {
            // For a clipboard holding 1234567 and 89 on separate lines, the second line has only 2
            // characters, so the toast shows and nothing is added.
            if (orderSn.length() < 5) {
                viewDelegate.toast(R.string.ship_tips_2);
                return;
            }
            lists.add(new ShipOrder(orderSn));
        }

        // The first batch creates the adapter and wires removal clicks; later batches append to
        // it.
        if (adapter==null){
            adapter=new ExpressOrderAdapter(lists);
            adapter.setOnItemChildClickListener(this);
            viewDelegate.setAdapter(adapter);
        }else {
            adapter.addNewList(lists);
        }
        // Unlike addOrder, the input field is left untouched, since the text came from the
        // clipboard.
        viewDelegate.hideSoftKeyboard();
        viewDelegate.setListTitle(adapter.getItemCount()+"");
        viewDelegate.showList(true);
        viewDelegate.setSubmitEnable(true);
    }

    /*添加*/
    private void addOrder() {
        // Only the whole input is trimmed, so spaces at the ends of inner lines count toward the
        // five-character minimum.
        String orderSns=viewDelegate.getInputText().trim();
        if (TextUtils.isEmpty(orderSns)){
            viewDelegate.toast(R.string.ship_tips_1);
            return;
        }
        String[] orders = orderSns.split("\n");

        List<ShipOrder> lists=new ArrayList<>(orders.length);
        //验证快递单号
        for (String orderSn : orders) {
            // All-or-nothing: one short line aborts the batch before the adapter is touched, so no
            // partial list is ever added.
            if (orderSn.length()<5){
                viewDelegate.toast(R.string.ship_tips_2);
                return;
            }
            lists.add(new ShipOrder(orderSn));
        }

        if (adapter==null){
            adapter=new ExpressOrderAdapter(lists);
            adapter.setOnItemChildClickListener(this);
            viewDelegate.setAdapter(adapter);
        }else {
            adapter.addNewList(lists);
        }

        viewDelegate.setInputText("");
        viewDelegate.hideSoftKeyboard();
        viewDelegate.setListTitle(adapter.getItemCount()+"");
        viewDelegate.showList(true);
        viewDelegate.setSubmitEnable(true);
    }

    private void showRemoveDialog(ShipOrder shipOrder,int pos){
        new CustomDialog(this)
                .setContent(String.format(getString(R.string.ship_remove_order),shipOrder.getSn()))
                .setPositive(getString(R.string.enter_remove))
                .setNegative(getString(R.string.cancel))
                .setPositiveColor(Color.parseColor("#FF4B4B"))
                .setOnBtnClickListener(new CustomDialog.OnBtnClickListener() {
                    @Override
                    public void onEnter(CustomDialog dialog) {
                        // pos is the position captured when the dialog was opened.
                        adapter.removeItem(pos);
                        viewDelegate.setListTitle(adapter.getItemCount()+"");
                        // Removing the last entry returns the screen to the same empty state as
                        // after a successful submit.
                        if (adapter.getItemCount()==0){
                            viewDelegate.showList(false);
                            viewDelegate.setSubmitEnable(false);
                            viewDelegate.scrollToTop();
                        }
                    }

                    @Override
                    public void onCancel(CustomDialog dialog) {

                    }
                }).show();
    }

    /**
     * 提交订单
     */
    private void submit() {
        if (adapter!=null){
            // 有一条不满足，就不提交
            List<ShipOrder> orders=adapter.getCompleteData();
            // Index of the first invalid row, -1 while none is found; the loop still visits every
            // row so each one gets its valid or invalid marking.
            int tipPos=-1;
            for (int i = 0; i < orders.size(); i++) {
                String sn=orders.get(i).getSn();
                if (TextUtils.isEmpty(sn)||sn.length()<5){
                    adapter.changeLine(i,false);
                    if (tipPos==-1){
                        tipPos=i;
                    }
                }else {
                    adapter.changeLine(i,true);
                }
            }

            // Any invalid row blocks the request, and the list scrolls to the first one.
            if (tipPos!=-1){
                viewDelegate.toast(R.string.ship_tips_2);
                viewDelegate.scrollToPosition(tipPos);
                return;
            }

            Gson gson=new Gson();
            // The whole list is serialised with Gson and sent as the single arr parameter.
            String json=gson.toJson(orders);
            addDisposable(apiService.createNew(ParamsUtils.transformMap("arr", json))
                    .compose(RxHelper.scheduler())
                    .subscribeWith(new ProgressDialogSubscriber<BaseResponse<ShipOrderCreateSucceed>>(this) {
                        @Override
                        public void onNext(BaseResponse<ShipOrderCreateSucceed> response) {
                            super.onNext(response);
                            if (response.isSuccess()&&response.getData()!=null){
                                // The success screen is started for a result, which
                                // onActivityResult then handles.
                                ShipSubmitSucceedActivityPresenter.startThis(AddExpressActivityPresenter.this,response.getData(),REQ_CODE_FOR_SUCCEED);
                                /*umeng*/
                                List<ShipOrderCreateSucceed.OrderInfo> orderInfos=response.getData().getOrders();
                                if (orderInfos!=null&&orderInfos.size()!=0){
                                    StringBuilder builder=new StringBuilder();
                                    // Order numbers are joined with commas and no trailing comma,
                                    // so A1 and B2 give A1,B2; count is the number of submitted
                                    // entries, not of created orders.
                                    for (int i = 0; i < orderInfos.size(); i++) {
                                        builder.append(orderInfos.get(i).getOrderSn());
                                        if (i!=orderInfos.size()-1){
                                            builder.append(",");
                                        }
                                    }
                                    UmengUtils.sendEvent("zhuanyun_create",ParamsUtils.transformMap2("count",orders.size()+"","order",builder.toString()));
                                }
                            }else {
                                viewDelegate.toast(response.getText());
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            // A JSON parse failure gets its own message; every other error shows
                            // the generic request failure.
                            if (t instanceof JsonSyntaxException){
                                viewDelegate.toast(R.string.ship_submit_result_tips_4);
                            }else {
                                viewDelegate.toast(R.string.request_fail);
                            }
                        }
                    }));
        }
    }
}
