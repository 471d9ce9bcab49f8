/*
 * Shows the shipping lines available for an estimate: startThis packs the inputs into an intent,
 * and init reads them back into fields, builds a summary header and calls query. query sends the
 * destination id, the weight multiplied by 1000, any dimensions and the goods type ids to
 * shippingCalc. The response is turned into list items on an IO thread and shown on the main
 * thread. Recommended lines come first and disabled lines after them. Tapping an enabled line
 * opens its detail screen, and the error view's reload runs query again with the same fields.
 */
package com.raldevo.zy.presenter.home;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.raldevo.zy.R;
import com.raldevo.zy.bean.cost.GoodsType;
import com.raldevo.zy.bean.cost.ShipCost;
import com.raldevo.zy.bean.cost.ShipLine;
import com.raldevo.zy.bean.login.City;
import com.raldevo.zy.common.adapter.FreightLineAdapter;
import com.raldevo.zy.common.net.subscriber.DefaultSubscriber;
import com.raldevo.zy.common.utils.ParamsUtils;
import com.raldevo.zy.iface.OnErrorClickReloadListener;
import com.raldevo.zy.presenter.base.ActivityPresenter;
import com.raldevo.zy.view.home.FreightLineDelegate;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FreightLineActivityPresenter extends ActivityPresenter<FreightLineDelegate> implements OnErrorClickReloadListener, OnItemClickListener {

    /**
     * These fields are filled once in init from the intent and afterwards only read. length, width
     * and height are null when the caller left them empty.
     */
    private City city;
    private String kg;
    private String length;
    private String width;
    private String height;
    private List<GoodsType> goodsTypes;

    /**
     * Empty dimension strings and a null type list are left out of the intent, so init reads null
     * for them.
     */
    public static void startThis(Activity activity, City city, String kg, String length, String width, String height, ArrayList<GoodsType> goodsTypes) {
        Intent intent = new Intent(activity, FreightLineActivityPresenter.class);
        intent.putExtra("city", city);
        intent.putExtra("kg", kg);
        if (!TextUtils.isEmpty(length)) {
            intent.putExtra("l", length);
        }
        if (!TextUtils.isEmpty(width)) {
            intent.putExtra("w", width);
        }
        if (!TextUtils.isEmpty(height)) {
            intent.putExtra("h", height);
        }
        if (goodsTypes != null) {
            intent.putExtra("type", goodsTypes);
        }
        activity.startActivity(intent);
    }

    @Override
    protected Class<FreightLineDelegate> getDelegateClass() {
        return FreightLineDelegate.class;
    }

    @Override
    protected void init() {
        super.init();

        if (getIntent() != null) {
            city = getIntent().getParcelableExtra("city");
            goodsTypes = getIntent().getParcelableArrayListExtra("type");
            kg = getIntent().getStringExtra("kg");
            length = getIntent().getStringExtra("l");
            width = getIntent().getStringExtra("w");
            height = getIntent().getStringExtra("h");
        }
        // A missing city or an empty type list falls back to a fixed placeholder string in the
        // header.
        String cityStr = city != null ? city.getCity() : "无";
        String typeStr = "无";
        if (goodsTypes != null && goodsTypes.size() != 0) {
            // Type titles are joined with "、" and no trailing separator, e.g. three types give
            // "A、B、C".
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < goodsTypes.size(); i++) {
                GoodsType goodsType = goodsTypes.get(i);
                stringBuilder.append(goodsType.getTitle());
                if (i != goodsTypes.size() - 1) {
                    stringBuilder.append("、");
                }
            }
            typeStr = stringBuilder.toString();
        }
        // Example of the weight summary: kg "2", length "10", width "20" and no height give
        // "2kg,\t10*20cm". The "cm" is appended once if any dimension is present, and a missing
        // weight leaves the placeholder in front of the dimensions.
        String kgStr = "无";
        if (!TextUtils.isEmpty(kg)) {
            kgStr = kg + "kg";
        }
        if (!TextUtils.isEmpty(length)) {
            kgStr += (",\t" + length);
        }
        if (!TextUtils.isEmpty(width)) {
            kgStr += ("*" + width);
        }
        if (!TextUtils.isEmpty(height)) {
            kgStr += ("*" + height);
        }
        if (!TextUtils.isEmpty(length) || !TextUtils.isEmpty(width) || !TextUtils.isEmpty(height)) {
            kgStr += "cm";
        }
        viewDelegate.setHeaderText(cityStr, typeStr, kgStr);
        query();
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        viewDelegate.getLoadingView().setClickReloadListener(this);
        // Both update controls just close this screen, returning to the screen that started it.
        viewDelegate.setOnClickListener(view -> finish(),
                R.id.tv_update, R.id.iv_update);
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Only enabled ShipLine items open details; disabled lines were flagged in query and are
        // ignored here.
        Object item = adapter.getItem(position);
        if (item instanceof ShipLine) {
            ShipLine shipLine = (ShipLine) item;
            if (shipLine.isDisable()) {
                return;
            }
            FreightLineDetailActivityPresenter.startThis(FreightLineActivityPresenter.this, shipLine);
        }
    }

    @Override
    public void onReload() {
        query();
    }

    private void query() {
        // Without a city or a weight nothing is requested and the error view is shown. Reload
        // comes back to the same outcome, because these fields do not change after init.
        if (city == null || TextUtils.isEmpty(kg)) {
            viewDelegate.getLoadingView().showByNetError();
            return;
        }
        viewDelegate.getLoadingView().showByLoading();
        // The weight text is multiplied as a BigDecimal, which keeps its scale, e.g. "2.5" is sent
        // as "2500.0" and "2" as "2000".
        BigDecimal bigDecimal = new BigDecimal(kg).multiply(new BigDecimal("1000"));

        Map<String, String> params = ParamsUtils.transformMap("country_id", "" + city.getId(), "weight", bigDecimal.toString());
        if (!TextUtils.isEmpty(length)) {
            params.put("long", length);
        }
        if (!TextUtils.isEmpty(width)) {
            params.put("width", width);
        }
        if (!TextUtils.isEmpty(height)) {
            params.put("height", height);
        }
        // Goods type ids are joined with commas, e.g. ids 3 and 7 give "3,7".
        if (goodsTypes != null && goodsTypes.size() != 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < goodsTypes.size(); i++) {
                GoodsType goodsType = goodsTypes.get(i);
                stringBuilder.append(goodsType.getId());
                if (i != goodsTypes.size() - 1) {
                    stringBuilder.append(",");
                }
            }
            params.put("goods", stringBuilder.toString());
        }
        addDisposable(apiService.shippingCalc(params).subscribeOn(Schedulers.io())
                .map(response -> {
                    List<MultiItemEntity> items = new ArrayList<>();
                    if (response.isSuccess()) {
                        ShipCost shipCost = response.getData();
                        if (shipCost != null) {
                            List<ShipLine> shipLines = shipCost.getAdvisableList1();
                            for (ShipLine shipLine : shipLines) {
                                // Item types tell FreightLineAdapter which layout to use. Disabled
                                // lines also get setDisable(true), which onItemClick checks.
                                shipLine.setItemType(FreightLineAdapter.TYPE_LINE_CONTENT);
                                items.add(shipLine);
                            }

                            List<ShipLine> disabledList = shipCost.getDisabledList();
                            if (disabledList != null && disabledList.size() != 0) {
                                for (ShipLine shipLine : disabledList) {
                                    shipLine.setItemType(FreightLineAdapter.TYPE_LINE_CONTENT_DISABLE);
                                    shipLine.setDisable(true);
                                    items.add(shipLine);
                                }
                            }
                        }
                    }
                    return items;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DefaultSubscriber<List<MultiItemEntity>>() {
                    @Override
                    public void onNext(List<MultiItemEntity> list) {
                        super.onNext(list);
                        // An empty result shows the error view instead of an empty list.
                        if (list == null || list.size() == 0) {
                            viewDelegate.getLoadingView().showByNetError();
                            return;
                        }
                        viewDelegate.getLoadingView().hide();
                        // A new adapter is built on every load, so a reload replaces the whole
                        // list.
                        FreightLineAdapter adapter = new FreightLineAdapter(list);
                        adapter.setOnItemClickListener(FreightLineActivityPresenter.this);
                        viewDelegate.setAdapter(adapter);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        viewDelegate.getLoadingView().showByNetError();
                    }
                }));
    }

    @Override
    protected int getTitleTextId() {
        return R.string.home_hint_1;
    }
}
