/*
 * Shows the auto-withdraw list or an error label, never both. The list's adapter is supplied by
 * the caller.
 */
package com.raldevo.zy.view.mine.balance;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raldevo.zy.R;
import com.raldevo.zy.view.base.AppDelegate;
import com.raldevo.zy.view.widget.decoration.SpaceDecoration;

/**
 * 自动提现视图类
 */
public class AutoWithdrawDelegate extends AppDelegate {
    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_auto_withdraw;
    }

    public void setAdapter(BaseQuickAdapter adapter) {
        RecyclerView list = get(R.id.rv_list);
        // The count check adds the spacing decoration only once, built from dp_10 in the second of
        // its four values. Calling setAdapter again therefore does not stack extra spacing.
        if(list.getItemDecorationCount() == 0) {
            list.addItemDecoration(new SpaceDecoration(new int[]{0,
                    (int)getActivity().getResources().getDimension(R.dimen.dp_10),
                    0, 0}));
        }
        list.setAdapter(adapter);
    }

    public void showError(boolean error) {
        // The error label and the list are toggled as opposites, so exactly one of them is
        // visible.
        setViewVisibility(R.id.tv_error, error ? View.VISIBLE : View.GONE);
        setViewVisibility(R.id.rv_list, error ? View.GONE : View.VISIBLE);
    }
}
