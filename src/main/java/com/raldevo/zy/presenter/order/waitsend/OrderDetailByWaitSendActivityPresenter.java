/*
 * Shows the detail of one order that is waiting to be sent, taken from the WaitSendOrder passed in
 * under "data". init reads that order and calls query, which fetches the order detail by its order
 * number and hands it to setData. setData fills the status, the orange warning bar, up to three
 * package views, the order info and the bottom buttons, and stores the package list in
 * goodsByOrders for the "see all" click. Clicks on the warning bar open a pending screen under
 * REQ_CODE_BY_PENDING, and a RESULT_OK return from it runs query again.
 */
package com.raldevo.zy.presenter.order.waitsend;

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
import com.raldevo.zy.bean.order.Express;
import com.raldevo.zy.bean.order.GoodsByOrder;
import com.raldevo.zy.bean.order.GoodsTag;
import com.raldevo.zy.bean.order.Order;
import com.raldevo.zy.bean.order.OrderDetail;
import com.raldevo.zy.bean.order.WaitSendOrder;
import com.raldevo.zy.common.adapter.OrderGoodsTagAdapter;
import com.raldevo.zy.common.net.rx.RxHelper;
import com.raldevo.zy.common.net.subscriber.ProgressDialogSubscriber;
import com.raldevo.zy.common.utils.ParamsUtils;
import com.raldevo.zy.common.utils.SystemUtils;
import com.raldevo.zy.common.utils.ValidateUtils;
import com.raldevo.zy.presenter.base.ActivityPresenter;
import com.raldevo.zy.presenter.mine.AdvisoryMessageDetailActivityPresenter;
import com.raldevo.zy.presenter.order.OrderGoodsActivityPresenter;
import com.raldevo.zy.presenter.order.pending.OrderPendingDetailActivityPresenter;
import com.raldevo.zy.presenter.order.pending.OrderPendingReplyActivityPresenter;
import com.raldevo.zy.view.order.waitsend.OrderDetailByWaitSendDelegate;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 带寄件的订单详情
 */
@Deprecated
public class OrderDetailByWaitSendActivityPresenter extends ActivityPresenter<OrderDetailByWaitSendDelegate> {

    /**
     * Starts this screen from a fragment, which receives the outcome in its own onActivityResult
     * under reqCode; init reads the order back with getParcelableExtra("data").
     */
    public static void startThis(Fragment fragment, WaitSendOrder waitSendOrder,int reqCode){
        Intent intent = new Intent(fragment.getActivity(), OrderDetailByWaitSendActivityPresenter.class);
        intent.putExtra(
                "data",
                waitSendOrder
        );
        fragment.startActivityForResult(intent,reqCode);
    }

    /**
     * 是否显示警示橙色条
     */
    private boolean isWaring;
    /**
     * 订单
     */
    private WaitSendOrder waitSendOrder;
    //加载的包裹
    private List<GoodsByOrder> goodsByOrders;
    /**
     * Shared by goPending and goPendingReply, so onActivityResult reloads after either screen
     * returns RESULT_OK.
     */
    private final int REQ_CODE_BY_PENDING = 98;

    @Override
    protected Class<OrderDetailByWaitSendDelegate> getDelegateClass() {
        return OrderDetailByWaitSendDelegate.class;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // Retry from the loading view repeats the whole query; with no order it falls straight
        // back to the network-error state.
        viewDelegate.getLoadingView().setClickReloadListener(() -> query());
        // Registers the four button slots, copy, warning bar and "see all" ids so that each
        // reaches onNoDoubleClick.
        viewDelegate.setOnClickListener(
                this
                ,R.id.tv_btn1
                ,R.id.tv_btn2
                ,R.id.tv_btn3
                ,R.id.tv_btn4
                ,R.id.tv_copy
                ,R.id.rl_waring
                ,R.id.tv_see_all
        );
    }

    @Override
    protected void init() {
        super.init();
        // If the "data" extra is missing, waitSendOrder stays null and query shows the
        // network-error state instead of sending a request.
        if (getIntent() != null){
            waitSendOrder = getIntent().getParcelableExtra("data");
            query();
        }
    }

    @Override
    protected void onHomeAsUpClick() {
        super.onHomeAsUpClick();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from a pending screen reloads; cancelled returns and other request
        // codes leave the screen as it is.
        if (REQ_CODE_BY_PENDING == requestCode && RESULT_OK == resultCode){
            query();
        }
    }

    @Override
    protected int getTitleTextId() {
        return R.string.order_tips_30;
    }

    @Override
    protected int statusBarColor() {
        return R.color.colorPrimary;
    }

    @Override
    protected boolean isStatusBarDark() {
        return false;
    }

    @Override
    protected void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);
        int id = v.getId();
        // The four slots share one handler, and the action is chosen from the label String stored
        // in the view's tag rather than from the slot id, so the same label works in any slot.
        if (id == R.id.tv_btn1 || id == R.id.tv_btn2
                || id == R.id.tv_btn3 || id == R.id.tv_btn4){
            String text = (String) v.getTag();
            if (text.contains("寄送") || TextUtils.equals(text,"去寄送")){
                // No result is set before finishing, so the calling fragment gets RESULT_CANCELED.
                finish();
            }else if (text.contains("咨询") || TextUtils.equals(text,"订单咨询")){
                if (waitSendOrder != null){
                    goMessageDetail(waitSendOrder.getOrderSn());
                }
            }
        }else if (id == R.id.tv_copy){
            // The success toast shows only when addToCopy reports that the order number was
            // copied.
            if (SystemUtils.addToCopy(waitSendOrder.getOrderSn())) {
                viewDelegate.toast(R.string.copy_succeed);
            }
        }else if (id == R.id.rl_waring){
            // An unhandled tab takes priority: when both flags are 1 the reply screen opens, and
            // when neither is 1 the tap does nothing.
            if(waitSendOrder.getHasUnHandleTab() == 1){
                goPendingReply(waitSendOrder.getOrderSn());
            }else if (waitSendOrder.getHasTabOrder() == 1){
                goPending(waitSendOrder.getOrderSn());
            }
        }else if (id == R.id.tv_see_all){
            // goodsByOrders stays null until a load finds a first express entry, so "see all" does
            // nothing before then; the whole list is copied into an ArrayList for the extra.
            if (goodsByOrders != null){
                Intent intent = new Intent(this, OrderGoodsActivityPresenter.class);
                intent.putExtra("data",new ArrayList<>(goodsByOrders));
                intent.putExtra("size",false);
                startActivity(intent);
            }
        }
    }

    private void goPending(String orderSn){
        Intent intent = new Intent(this,OrderPendingDetailActivityPresenter.class);
        intent.putExtra("order_sn",orderSn);
        startActivityForResult(intent,REQ_CODE_BY_PENDING);
    }

    private void goPendingReply(String orderSn){
        Intent intent = new Intent(this,OrderPendingReplyActivityPresenter.class);
        intent.putExtra("order_sn",orderSn);
        startActivityForResult(intent,REQ_CODE_BY_PENDING);
    }

    /**
     * 查询单个订单详情
     */
    private void  query(){
        if (waitSendOrder == null){
            viewDelegate.getLoadingView().showByNetError();
            return;
        }
        // The loading view, not a dialog, shows progress, because isShowDialog below returns
        // false.
        viewDelegate.getLoadingView().showByLoading();
        addDisposable(apiService.queryOrderDetail(
                ParamsUtils.transformMap(
                        //订单号
                        "order_sn", waitSendOrder.getOrderSn()
                )
        )
                .compose(RxHelper.scheduler())
                .subscribeWith(new ProgressDialogSubscriber<BaseResponse<OrderDetail>>( this ){
                    @Override
                    public void onNext(BaseResponse<OrderDetail> t) {
                        super.onNext(t);

                        // On success the loading view is hidden before rendering; a failed
                        // response shows the server's text as the error.
                        if (t.isSuccess()) {
                            viewDelegate.getLoadingView().hide();
                            setData(t.getData());
                        } else {
                            viewDelegate.getLoadingView().showByCustomError(t.getText());
                        }
                    }

                    @Override
                    public void onErrorMessage(int code, Throwable e) {
                        super.onErrorMessage(code, e);
                        // Status 400 is shown as a network error and every other failure as the
                        // generic request-fail message.
                        if (code == 400){
                            viewDelegate.getLoadingView().showByNetError();
                        }else {
                            viewDelegate.getLoadingView().showByCustomError(getString(R.string.request_fail));
                        }
                    }

                    @Override
                    protected boolean isShowDialog() {
                        return false;
                    }

                })
        );
    }

    /**
     * 设置订单详情
     * 其中UI分两种。需要和客服沟通的和一般情况的
     * @param t 订单详情
     */
    private void setData(OrderDetail t){
        // A null detail returns with the loading view already hidden and nothing rendered.
        if (t == null){
            return;
        }
        Order order = t.getOrder();
        viewDelegate.setOrderStatus(order.getOrderStatusText(),order.getStatusText());

        List<String> buttonList = order.getButtonList();
        // The warning state is worked out only when the button list is non-empty; otherwise
        // isWaring keeps its value from the previous load, and that value still reaches showBtn at
        // the end.
        if (buttonList != null && buttonList.size() != 0){
            // True when the buttons include "需确认" or "立即补款", when waiting reply is "1", or when
            // there is an unhandled tab.
            isWaring =
                    buttonList.contains("需确认")
                    || buttonList.contains("立即补款")
                    || "1".equals(order.getWaitingReply())
                    || order.getHasUnHandleTab() == 1
                    || "1".equals(order.getWaitingReply());
            viewDelegate.showWaring(isWaring);
            // With an unhandled tab the bar shows order_tips_139 and an empty second line;
            // otherwise it shows order_tips_11 with order_tips_12.
            viewDelegate.setWaringInfo(
                    getString(order.getHasUnHandleTab() == 1 ? R.string.order_tips_139 : R.string.order_tips_11),
                    order.getHasUnHandleTab()== 1 ? "" : getString(R.string.order_tips_12)
            );
        }

        //寄件的包裹
        List<Express> expressList = t.getExpressList();
        if (expressList != null && expressList.size() > 0){
            // Only the first express entry's items are shown.
            Express express = expressList.get(0);
            if (express != null){
                goodsByOrders = express.getItemLists();
                // Old package views are cleared only when the new item list has entries, so an
                // empty result leaves the previous packages on screen.
                if (goodsByOrders != null && goodsByOrders.size() != 0){
                    viewDelegate.clearPkgViews();
                    viewDelegate.showQueryAllPkg(false);
                    // At most three packages are drawn: with five items, indexes 0, 1 and 2 are
                    // added, then at index 3 "see all" is shown and the loop stops; with exactly
                    // three items it stays hidden.
                    for (int i = 0; i < goodsByOrders.size(); i++) {
                        if (i > 2){
                            viewDelegate.showQueryAllPkg(true);
                            break;
                        }
                        View view = createPkgView(goodsByOrders.get(i));
                        viewDelegate.addPkgView(view);
                    }
                }
            }
        }
        viewDelegate.setOrderInfo(order.getOrderSn(),order.getAddTimeFormat());

        viewDelegate.showBtn(order.getButtonList(),isWaring);
    }


    /**
     * 包裹
     */
    private View createPkgView(final GoodsByOrder goodsByOrder){
        // Inflated with no parent, so addPkgView decides how the view is attached.
        View inflate = LayoutInflater.from(this).inflate(R.layout.item_package_goods, null, false);
        TextView tvExpress = inflate.findViewById(R.id.tv_express);
        TextView tvRemark  = inflate.findViewById(R.id.tv_remark);
        TextView tvSize = inflate.findViewById(R.id.tv_size);
        TextView tvPic = inflate.findViewById(R.id.tv_pic);
        ImageView ivBox = inflate.findViewById(R.id.iv_box);

        tvPic.setVisibility(View.GONE);
        String express = goodsByOrder.getNote();
        tvRemark.setText(TextUtils.isEmpty(express) ? "无备注信息" : express);

        String weight = goodsByOrder.getWeight();

        // The size line is written only for a non-empty, positive weight, in the form weight "kg/"
        // length "*" width "*" height "cm", each part passed through subZeroAndDot; otherwise
        // tvSize keeps its layout text.
        if (!TextUtils.isEmpty(weight)
                && Double.parseDouble(weight) > 0
                ){
            tvSize.setText(ValidateUtils.subZeroAndDot(goodsByOrder.getWeight()) + "kg"
                    + "/" + ValidateUtils.subZeroAndDot(goodsByOrder.getLength()) + "*" + ValidateUtils.subZeroAndDot(goodsByOrder.getWidth()) + "*" + ValidateUtils.subZeroAndDot(goodsByOrder.getHeight()) + "cm");
        }
        List<GoodsTag> goodsTags = goodsByOrder.getTagList();

        TagFlowLayout flow = inflate.findViewById(R.id.flow);
        // The tag row is hidden when there are no tags, and an adapter is set only when there are
        // some.
        inflate.findViewById(R.id.flow).setVisibility((goodsTags != null && goodsTags.size()!=0) ? View.VISIBLE : View.GONE);
        if (goodsTags != null && goodsTags.size()!=0){
            flow.setAdapter(new OrderGoodsTagAdapter(this,goodsTags));
            flow.setMaxSelectCount(0);
        }

        tvExpress.setText(goodsByOrder.getGoodsName());
        // On a failed image load the box icon ic_order_box is drawn instead.
        Glide
                .with(this)
                .load(goodsByOrder.getGoodsPic())
                .error(R.mipmap.ic_order_box)
                .error(R.mipmap.ic_order_box)
                .into(ivBox);
        return inflate;
    }

    private void goMessageDetail(String orderSn){
        Intent intent = new Intent(this, AdvisoryMessageDetailActivityPresenter.class);
        // The message screen is opened with an empty msg_id and the order number, so only the
        // order identifies the conversation.
        intent.putExtra("msg_id","");
        intent.putExtra("order_sn",orderSn);
        startActivity(intent);
    }

}
