/*
 * Bottom popup listing coupons. Tapping one checks it, reports it to the listener and closes the
 * popup. The list is only built when setBonusList supplied a non-empty list before the popup was
 * shown.
 */
package com.raldevo.zy.view.widget.dialog;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.raldevo.zy.R;
import com.raldevo.zy.bean.order.Bonus;
import com.raldevo.zy.common.adapter.BonusListAdapter;
import com.raldevo.zy.view.widget.decoration.SpaceDecoration;
import com.lxj.xpopup.core.BottomPopupView;

import java.util.List;

/**
 * @Description: 下单时选择优惠券弹出框
 */
public class SelectCouponDialog extends BottomPopupView {
    /**
     * Null or empty leaves rv_list unbound, so only the close button works.
     */
    private List<Bonus> bonusList;
    private OnSelectCompleteListener onSelectCompleteListener;

    public SelectCouponDialog(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        if (bonusList != null && bonusList.size() != 0) {
            RecyclerView rvList = findViewById(R.id.rv_list);
            BonusListAdapter adapter = new BonusListAdapter(bonusList);
            // Check, report and dismiss happen in one tap; without a listener the row is only
            // checked and the popup stays open.
            adapter.setOnItemClickListener((adapter1, view, position) -> {
                adapter.setCheck(position);
                Bonus bonus = adapter.getCheck();
                if (onSelectCompleteListener != null) {
                    onSelectCompleteListener.onSelectComplete(bonus);
                    dismiss();
                }
            });
            // Adds a 12dp bottom gap between coupon rows.
            rvList.addItemDecoration((new SpaceDecoration(new int[]{0, 0, 0, (int) getResources().getDimension(R.dimen.dp_12)})).skipLast());
            rvList.setAdapter(adapter);
        }

    }

    public SelectCouponDialog setBonusList(List<Bonus> bonusList) {
        this.bonusList = bonusList;
        return this;
    }

    public SelectCouponDialog setOnSelectCompleteListener(OnSelectCompleteListener listener) {
        this.onSelectCompleteListener = listener;
        return this;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_select_coupon;
    }

    public interface OnSelectCompleteListener {
        void onSelectComplete(Bonus bonus);
    }
}
