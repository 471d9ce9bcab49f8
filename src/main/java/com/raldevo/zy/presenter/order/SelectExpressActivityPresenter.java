/*
 * Shows the shipping lines handed in by the caller and returns the tapped one as the activity
 * result. Callers start it through startThis with a request code, and init reads the list back
 * from the "data" extra. A missing or empty list shows the error view; otherwise an adapter with a
 * notice header is bound. Tapping a row puts that line under "line" in the result and finishes
 * with RESULT_OK, while taps on a row's feature, weight-tip and fee views only open dialogs.
 */
package com.raldevo.zy.presenter.order;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.raldevo.zy.R;
import com.raldevo.zy.bean.cost.ShipLine;
import com.raldevo.zy.common.adapter.SelectExpressLineAdapter;
import com.raldevo.zy.presenter.base.ActivityPresenter;
import com.raldevo.zy.view.order.SelectExpressDelegate;
import com.raldevo.zy.view.widget.dialog.CustomDialog;
import com.raldevo.zy.view.widget.dialog.ShowContentDialog;
import com.raldevo.zy.view.widget.dialog.ShowLineFeeDetailDialog;
import com.lxj.xpopup.XPopup;

import java.util.ArrayList;

public class SelectExpressActivityPresenter extends ActivityPresenter<SelectExpressDelegate> {

    /**
     * The caller gets the chosen line in onActivityResult under reqCode; leaving with back sets no
     * result data.
     */
    public static void startThis(Activity activity
            , ArrayList<ShipLine> shipLines
            , int reqCode) {
        Intent intent = new Intent(activity, SelectExpressActivityPresenter.class);
        intent.putExtra("data", shipLines);
        activity.startActivityForResult(intent, reqCode);
    }

    @Override
    protected Class<SelectExpressDelegate> getDelegateClass() {
        return SelectExpressDelegate.class;
    }

    @Override
    protected void init() {
        super.init();
        // There is no request here, so the loading view is shown only briefly before being hidden
        // or switched to the error view.
        viewDelegate.getLoadingView().showByLoading();
        ArrayList<ShipLine> shipLines = getIntent().getParcelableArrayListExtra("data");
        if (shipLines == null || shipLines.size() == 0) {
            viewDelegate.getLoadingView().showByNetError();
            return;
        }
        viewDelegate.getLoadingView().hide();
        SelectExpressLineAdapter adapter = new SelectExpressLineAdapter(shipLines);
        // The notice header sits above the lines inside the adapter.
        adapter.addHeaderView(createListHeader());
        adapter.setOnItemClickListener((baseAdapter, view, position) -> {
            // The check is set before it is read back, so getCheck returns the tapped line.
            adapter.setCheck(position);
            ShipLine line = adapter.getCheck();
            Intent data = new Intent();
            data.putExtra("line", line);
            setResult(RESULT_OK, data);
            finish();
        });
        adapter.setOnItemChildClickListener((baseAdapter, view, position) -> {
            // None of the child clicks sets a result or finishes the screen.
            ShipLine item = adapter.getItem(position);
            if (view.getId() == R.id.tv_feature) {
                new XPopup.Builder(this).moveUpToKeyboard(true)
                        .enableDrag(true)
                        .isDestroyOnDismiss(true)
                        .asCustom(new ShowContentDialog(this)
                                .setTitle(getString(R.string.order_tips_94))
                                .setContent(item.getFeature())).show();
            } else if (view.getId() == R.id.iv_weight_tips
                    || view.getId() == R.id.tv_rl_3_1) {
                new CustomDialog(this)
                        .setContent(getString(R.string.freight_estimate_tips_28))
                        .setPositive(getString(R.string.known))
                        .setHideCancel(true)
                        .show();
            } else if (view.getId() == R.id.tv_fee) {
                new XPopup.Builder(this).moveUpToKeyboard(true)
                        .enableDrag(true)
                        .isDestroyOnDismiss(true)
                        .asCustom(new ShowLineFeeDetailDialog(this)
                                .setShipLine(item)).show();
            }
        });
        viewDelegate.setAdapter(adapter);
    }

    private View createListHeader() {
        // Inflated without a parent, because the adapter attaches it as its header.
        View inflate = LayoutInflater.from(this).inflate(R.layout.include_express_notice, null, false);
        return inflate;
    }

    @Override
    protected int getTitleTextId() {
        return R.string.order_tips_95;
    }
}
