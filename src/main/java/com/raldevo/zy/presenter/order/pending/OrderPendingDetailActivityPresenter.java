/*
 * Shows one pending order inquiry and lets the user reply to it. init reads the order number from
 * the intent, and query loads page 1 of the pending list filtered by that number. setData then
 * fills the order card, the feedback image grid and the inquiry text from the first entry, and
 * stores the pid that submit later sends with the reply. Shared fields tie the parts together: img
 * feeds the tv_pic preview, and itemAdapter feeds onItemClick. Both image previews hand save
 * requests to checkPermission, which calls saveImage only once storage access is granted.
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
import com.raldevo.zy.bean.base.Page;
import com.raldevo.zy.bean.mine.FeedbackItem;
import com.raldevo.zy.bean.order.GoodsByOrder;
import com.raldevo.zy.bean.order.GoodsTag;
import com.raldevo.zy.bean.order.OrderPending;
import com.raldevo.zy.common.adapter.FeedbackItemAdapter;
import com.raldevo.zy.common.adapter.OrderGoodsTagAdapter;
import com.raldevo.zy.common.net.rx.RxHelper;
import com.raldevo.zy.common.net.subscriber.DefaultSubscriber;
import com.raldevo.zy.common.net.subscriber.ProgressDialogSubscriber;
import com.raldevo.zy.common.utils.ParamsUtils;
import com.raldevo.zy.common.utils.SaveImageUtils;
import com.raldevo.zy.common.utils.SystemUtils;
import com.raldevo.zy.common.utils.ValidateUtils;
import com.raldevo.zy.presenter.base.ActivityPresenter;
import com.raldevo.zy.presenter.order.pkg.PkgOrderDetailActivityPresenter;
import com.raldevo.zy.presenter.order.transport.TransportOrderDetailActivityPresenter;
import com.raldevo.zy.view.order.pending.OrderPendingDetailDelegate;
import com.raldevo.zy.view.widget.PreviewPhotosViewerPopup;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the item click listener for the feedback image grid that setData builds.
 */
public class OrderPendingDetailActivityPresenter extends ActivityPresenter<OrderPendingDetailDelegate> implements OnItemClickListener {

    /**
     * Null until a query succeeds, so a reply submitted before data arrives sends no pid.
     */
    private String  pid;
    private String  orderSn;
    /**
     * Assigned only in the single-package branch of setData, so in the other layouts it keeps any
     * earlier value or stays null.
     */
    private List<String> img;
    /**
     * Created only when the response carries feedback images, and read by onItemClick.
     */
    private FeedbackItemAdapter  itemAdapter;

    @Override
    protected Class<OrderPendingDetailDelegate> getDelegateClass() {
        return OrderPendingDetailDelegate.class;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // Tapping the error state retries the same request.
        viewDelegate.getLoadingView().setClickReloadListener(this::query);
        // One listener serves the four ids passed after the lambda, so the final else only ever
        // sees tv_pic.
        viewDelegate.setOnClickListener(v -> {
            if(v.getId() == R.id.tv_submit)
                submit();
            else if(v.getId() == R.id.view_order){
                // When opened from an order detail screen, finishing returns there. Otherwise an
                // order number containing HZ opens the transport detail and one containing HP
                // opens the package detail, both with request code 100. Any other number does
                // nothing.
                if(getIntent().getBooleanExtra("from_order_detail",false)) finish();
                else if(!TextUtils.isEmpty(orderSn))
                    if(orderSn.contains("HZ"))
                        TransportOrderDetailActivityPresenter.startThis(this,orderSn,false,false,100);
                    else if(orderSn.contains("HP"))
                        PkgOrderDetailActivityPresenter.startThis(this,orderSn,false,false,100);
            } else if(v.getId() == R.id.tv_copy){
                // The toast appears only when the copy helper reports success.
                if(SystemUtils.addToCopy(orderSn))
                    viewDelegate.toast(R.string.copy_succeed);
            } else{
                // With no images from a single-package item, tapping the picture link does
                // nothing.
                if(img == null || img.size() == 0) return ;
                // The preview starts at index 0 with a null source view, so the popup has no
                // thumbnail to animate from.
                new XPopup.Builder(this)
                        .isDestroyOnDismiss(true)
                        .asCustom(new PreviewPhotosViewerPopup(this)
                                .setView(img,null,0, new PreviewPhotosViewerPopup.OnMySrcViewUpdateListener() {
                                    // Left empty because this preview was given no source view to
                                    // update.
                                    @Override
                                    public void onSrcViewUpdate(ImageViewerPopupView popupView, String view, int position) {

                                    }

                                    @Override
                                    public void onSaveImage(String url, int position) {
                                        checkPermission(url);
                                    }
                                })).show();
            }

        },R.id.tv_submit,R.id.tv_pic,R.id.view_order,R.id.tv_copy);
    }

    @Override
    protected void init() {
        super.init();
        // The order number drives the query filter, the title format, the layout choice and the
        // navigation target.
        orderSn = getIntent().getStringExtra("order_sn");
        query();
    }



    /**
     * Shows the loading state, then asks for page 1 of the pending list filtered by order number
     * and expects the matching entry first.
     */
    private void query() {
        viewDelegate.getLoadingView().showByLoading();
        addDisposable(apiService.getPendingList(ParamsUtils.transformMap(
                "page","1","order_sn",orderSn
        ))
                .compose(RxHelper.scheduler())
                .subscribeWith(new DefaultSubscriber<BaseResponse<Page<OrderPending>>>(){
            @Override
            public void onNext(BaseResponse<Page<OrderPending>> response) {
                super.onNext(response);
                if(response.isSuccess()){
                    List<OrderPending> list = response.getData().getLists();
                    // A successful response with an empty list is still shown as a data error,
                    // because nothing exists to display.
                    if(list == null || list.size() == 0){
                        viewDelegate.getLoadingView().showByCustomError(getString(R.string.data_error));
                        return;
                    }
                    viewDelegate.getLoadingView().hide();
                    // Only the first entry is used; any further entries are ignored.
                    setData(list.get(0));
                }else{
                    // A server-side failure shows the server's own message in the error view.
                    viewDelegate.getLoadingView().showByCustomError(response.getText());
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                viewDelegate.getLoadingView().showByNetError();
            }
        }));
    }

    private void setData(OrderPending data) {
        pid = data.getPid();
        //订单信息
        String  text;
        View   orderView = viewDelegate.get(R.id.view_order);
        ((TextView) orderView.findViewById(R.id.tv_order)).setText(String.format(
                getString(orderSn.contains("HP") ? R.string.order_tips_80 : R.string.order_tips_7)
                ,orderSn));
        // INVISIBLE hides the state label but keeps its space in the layout.
        orderView.findViewById(R.id.tv_state).setVisibility(View.INVISIBLE);
        TextView  tvExpress = orderView.findViewById(R.id.tv_express); //单包裹商品名称
        TextView tvRemark = orderView.findViewById(R.id.tv_remark); //单包裹规格
        TextView  tvCount = orderView.findViewById(R.id.tv_count); //单包裹重量 多包裹数量
        TextView tvPic = orderView.findViewById(R.id.tv_pic);
        List<GoodsByOrder> goods = data.getItemList();
        boolean isHp = !TextUtils.isEmpty(orderSn) && orderSn.contains("HP") ? true : false;
        // With no goods, only the first layout shows, with a placeholder name, a fixed no-remark
        // text and an empty count.
        if(goods == null || goods.size() == 0){
            orderView.findViewById(R.id.cl_item_1).setVisibility(View.VISIBLE);
            orderView.findViewById(R.id.cl_item_2).setVisibility(View.GONE);
            orderView.findViewById(R.id.cl_item_3).setVisibility(View.GONE);
            tvExpress.setText(getString(R.string.order_tips_171));
            tvRemark.setText("无备注信息");
            tvCount.setText("");
        }else {
            int size = goods.size();
            // Chooses the layout by count and type. A non-HP order always uses cl_item_1 and shows
            // only its first item. An HP order uses cl_item_1 for 1 item, cl_item_2 for 2 or 3
            // items, and cl_item_3 for 4 or more.
            orderView.findViewById(R.id.cl_item_1).setVisibility(size == 1 || !isHp ? View.VISIBLE : View.GONE);
            orderView.findViewById(R.id.cl_item_2).setVisibility(size > 1 && size < 4 && isHp ? View.VISIBLE : View.GONE);
            orderView.findViewById(R.id.cl_item_3).setVisibility(size >= 4 && isHp ? View.VISIBLE : View.GONE);
            if(size == 1 || !isHp){
                    GoodsByOrder g = goods.get(0);
                    //显示单包裹
                tvExpress.setText(g.getGoodsName());
                // The remark falls back in order: note, then attr, then SKU name text, then the
                // fixed placeholder. For example, an empty note with attr "red" shows "red".
                text = "无备注信息";
                if(TextUtils.isEmpty(g.getNote())){
                    if(TextUtils.isEmpty(g.getAttr())){
                        if(!TextUtils.isEmpty(g.getSkuNameText()))
                            text = g.getSkuNameText();
                    }else{
                        text = g.getAttr();
                    }
                }else {
                    text = g.getNote();
                }
                tvRemark.setText(text);
                if(!TextUtils.isEmpty(orderSn)){
                    // HP orders show the item count, which is always 1 in this branch. Other
                    // orders show weight plus "kg/" plus length*width*height plus "cm", each run
                    // through subZeroAndDot, but only when the weight parses above zero; otherwise
                    // the count text is left as it was.
                    if(orderSn.contains("HP"))
                        tvCount.setText(String.format(getString(R.string.order_tips_22),""+goods.size()));
                    else if (!TextUtils.isEmpty(g.getWeight()) && Double.parseDouble(g.getWeight())>0){
                        tvCount.setText(ValidateUtils.subZeroAndDot(g.getWeight())+"kg/"+ ValidateUtils.subZeroAndDot(g.getLength())+"*"+ ValidateUtils.subZeroAndDot(g.getWidth())+"*"+ValidateUtils.subZeroAndDot(g.getHeight())+"cm");
                    }
                }
                List<GoodsTag>  tagBeanList = g.getTagList();
                TagFlowLayout   flowLayout = orderView.findViewById(R.id.flow);
                if(!TextUtils.isEmpty(orderSn)){
                    // Tags show only when the list is non-empty; the extra size check for HP
                    // always holds in this branch.
                    if(orderSn.contains("HP"))
                        flowLayout.setVisibility(goods.size()==1 && tagBeanList!=null && tagBeanList.size() != 0 ? View.VISIBLE : View.GONE);
                    else
                        flowLayout.setVisibility(tagBeanList!=null && tagBeanList.size()!=0 ? View.VISIBLE : View.GONE);
                }
                // The adapter is set only when tags exist, so an empty tag list leaves the flow
                // layout's earlier content in place.
                if(tagBeanList!=null && tagBeanList.size() != 0){
                    OrderGoodsTagAdapter  tagAdapter = new OrderGoodsTagAdapter(this,tagBeanList);
                    flowLayout.setAdapter(tagAdapter);
                    flowLayout.setMaxSelectCount(0);
                }

                // Stored for the tv_pic preview; the picture link stays hidden for HP orders even
                // when images exist.
                img = g.getImageList();
                tvPic.setVisibility(img!=null && img.size()!=0 && !isHp ? View.VISIBLE : View.GONE);
            }
            else {
                // Multi-package layouts never show tags.
                orderView.findViewById(R.id.flow).setVisibility(View.GONE);
                // With more than 3 packages, the four-slot grid is used.
                if(size > 3){
                    ((TextView) orderView.findViewById(R.id.tv_pkg_count_1)).setText(String.format(getString(R.string.order_tips_181),""+goods.size()));
                    ImageView[] views = {(ImageView) orderView.findViewById(R.id.iv_2_box1),
                            (ImageView) orderView.findViewById(R.id.iv_2_box2),(ImageView) orderView.findViewById(R.id.iv_2_box3),(ImageView) orderView.findViewById(R.id.iv_2_box4)};
                    // Caps the loop at the four image views. For example, 6 packages load 4
                    // thumbnails.
                    size = Math.min(4,goods.size());
                    for(int  i = 0;i < size;i++){
                        GoodsByOrder g = goods.get(i);
                        // Each thumbnail falls back to the box icon when its picture fails to
                        // load.
                        Glide.with(this)
                                .load(g.getGoodsPic())
                                .error(R.mipmap.ic_order_box)
                                .error(R.mipmap.ic_order_box)
                                .into(views[i]);
                    }
                    // The overlay on the fourth slot appears only past 4 packages, for example
                    // with 6 but not with exactly 4.
                    orderView.findViewById(R.id.iv_2_box4_bg).setVisibility(goods.size()>4 ? View.VISIBLE : View.GONE);
                }else{
                    ((TextView) orderView.findViewById(R.id.tv_pkg_count)).setText(String.format(getString(R.string.order_tips_181),""+goods.size()));
                    ImageView[] views = {(ImageView) orderView.findViewById(R.id.iv_box1),
                            (ImageView) orderView.findViewById(R.id.iv_box2),(ImageView) orderView.findViewById(R.id.iv_box3)};
                    // Here goods.size() is 2 or 3, so the index stays within the three views.
                    for(int i = 0;i < goods.size();i++){
                        GoodsByOrder g = goods.get(i);
                        Glide.with(this)
                                .load(g.getGoodsPic())
                                .error(R.mipmap.ic_order_box)
                                .error(R.mipmap.ic_order_box)
                                .into(views[i]);
                    }

                    // size still equals goods.size() here, so with 2 packages the third slot is
                    // hidden.
                    orderView.findViewById(R.id.iv_box3).setVisibility(size < 3 ? View.GONE : View.VISIBLE);
                }
            }
        }

        //反馈自定义Item
        List<String> imgs = data.getImageList();
        // Each feedback image becomes a TYPE_CONTENT_2 item with its close button off; with no
        // images, no adapter is set and itemAdapter stays null.
        if(imgs!=null && imgs.size() != 0){
            List<MultiItemEntity>  items = new ArrayList<>();
            for(String url:imgs) {
                FeedbackItem item = new FeedbackItem(FeedbackItemAdapter.TYPE_CONTENT_2);
                item.setUrl(url);
                item.setShowClose(false);
                items.add(item);
            }
            itemAdapter = new FeedbackItemAdapter(items);
            itemAdapter.setOnItemClickListener(this);
            viewDelegate.setAdapter(itemAdapter);
        }


        //问询
        viewDelegate.setWaringText(data.getDetail());
    }

    @Override
    protected int getTitleTextId() {
        return R.string.order_tips_136;
    }

    @Override
    protected boolean isShowKeyboard() {
        // Returning true requests the soft keyboard, since this screen takes typed reply text.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for request code 99 are passed straight back to this screen's caller, and then
        // it closes; other request codes, including 100, are not handled here.
        if(99 == requestCode){
            setResult(resultCode);
            finish();
        }
    }

    /**
     * Rejects empty input with a toast. Otherwise it sends pid and content under a progress
     * dialog, reports RESULT_OK and closes on success, and shows the server text or a generic
     * failure toast otherwise.
     */
    private void submit() {
        String text = viewDelegate.getInputText();
        if(TextUtils.isEmpty(text)){
            viewDelegate.toast(R.string.order_tips_137);
            return;
        }

        addDisposable(apiService.replyPending(ParamsUtils.transformMap(
                "pid",pid,
                "content",text
        ))
                .compose(RxHelper.scheduler())
                .subscribeWith(new ProgressDialogSubscriber<BaseResponse>(this){
                    @Override
                    public void onNext(BaseResponse response) {
                        super.onNext(response);
                        if(response.isSuccess()){
                            setResult(RESULT_OK);
                            finish();
                        }else{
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
    public void onItemClick(BaseQuickAdapter<?, ?>adapter, View view, int position) {
        // Rebuilds the URL list from the adapter's TYPE_CONTENT_2 items. setData creates only that
        // type, so the clicked position indexes this list directly.
        List<MultiItemEntity> urls = itemAdapter.getData();
        List<String>  list = new ArrayList<>();
        for(MultiItemEntity url: urls){
            if(url.getItemType() == FeedbackItemAdapter.TYPE_CONTENT_2)
                list.add(((FeedbackItem)url).getUrl());
        }
        // The clicked thumbnail is the popup's source view for the opening animation.
        ImageView v = view.findViewById(R.id.iv_img);
        new XPopup.Builder(this)
                .isDestroyOnDismiss(true)
                .asCustom(new PreviewPhotosViewerPopup(this)
                        .setView(list,v,position, new PreviewPhotosViewerPopup.OnMySrcViewUpdateListener() {
                            @Override
                            public void onSrcViewUpdate(ImageViewerPopupView popupView, String view, int position) {
                                // Points the popup's source view at the thumbnail for the current
                                // page as the user swipes.
                                popupView.updateSrcView(itemAdapter.getImageViewByPosition(position));
                            }

                            @Override
                            public void onSaveImage(String url, int position) {
                                checkPermission(url);
                            }
                        })).show();
    }

    private void saveImage(String url){
        // Delegates the download and save to SaveImageUtils, passing null as its second argument.
        new SaveImageUtils(this,null).start(url);
    }

    /**
     * Saves at once when both read and write storage are already granted. Otherwise it requests
     * the storage group and saves only if every requested permission was granted; a denial shows a
     * toast asking the user to allow storage.
     */
    final void checkPermission(String  url){
        //判断有没有权限
        if(XXPermissions.isGrantedPermission(this, Permission.READ_EXTERNAL_STORAGE,Permission.WRITE_EXTERNAL_STORAGE)){
            saveImage(url);
        }else{
            //没有权限,去请求
            XXPermissions.with(this)
                    .permission(Permission.Group.STORAGE)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            if(all)
                                saveImage(url);
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            viewDelegate.toast(R.string.setting_please_allow_storage);
                        }
                    });
        }
    }
}
