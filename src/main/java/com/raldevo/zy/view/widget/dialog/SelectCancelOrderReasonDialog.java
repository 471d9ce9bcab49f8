/*
 * Bottom popup listing cancellation reasons, where tapping a row marks it checked in the adapter.
 * Submit dismisses the popup and passes the checked option to an optional listener. The options
 * list is only read in init, so setContents must come before the popup is shown.
 */
package com.raldevo.zy.view.widget.dialog;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.raldevo.zy.R;
import com.raldevo.zy.bean.common.SystemOption;
import com.raldevo.zy.common.adapter.CancelOrderReasonAdapter;
import com.lxj.xpopup.core.BottomPopupView;

import java.util.List;

/**
 * @Description: 选择取消订单原因弹出框
 */
public class SelectCancelOrderReasonDialog extends BottomPopupView {
    /**
     * Handed to the adapter once in init; replacing it later does not refresh the list.
     */
    private List<SystemOption> options;
    private OnSelectCompleteListener selectCompleteListener;

    public SelectCancelOrderReasonDialog(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        RecyclerView rvList = findViewById(R.id.rv_list);
        CancelOrderReasonAdapter adapter = new CancelOrderReasonAdapter(options);
        // Tapping only moves the check mark; nothing is reported until submit.
        adapter.setOnItemClickListener((adapter1, view, position) -> adapter.setCheck(position));
        rvList.setAdapter(adapter);
        // Whatever adapter.getCheck returns at submit time is forwarded, after the popup starts
        // dismissing.
        findViewById(R.id.tv_submit).setOnClickListener(v -> {
            dismiss();
            if (selectCompleteListener != null) {
                selectCompleteListener.onSelectComplete(adapter.getCheck());
            }
        });
    }

    public SelectCancelOrderReasonDialog setContents(List<SystemOption> options) {
        this.options = options;
        return this;
    }

    public SelectCancelOrderReasonDialog setSelectCompleteListener(OnSelectCompleteListener selectCompleteListener) {
        this.selectCompleteListener = selectCompleteListener;
        return this;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_select_cancel_order_reason;
    }

    public interface OnSelectCompleteListener {
        void onSelectComplete(SystemOption option);
    }
}
