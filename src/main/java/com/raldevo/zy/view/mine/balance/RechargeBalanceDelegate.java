/*
 * Lays out the recharge screen: a three-column grid of options fed by the caller's adapter, a
 * free-amount input, and a loading view exposed as the screen's ILoadingView. clearInput and
 * reqInput form a pair. The first empties the input, makes it unfocusable and hides the keyboard,
 * and the second reverses that and opens the keyboard.
 */
package com.raldevo.zy.view.mine.balance;

import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raldevo.zy.R;
import com.raldevo.zy.common.utils.SystemUtils;
import com.raldevo.zy.iface.ILoadingView;
import com.raldevo.zy.view.base.AppDelegate;
import com.raldevo.zy.view.widget.decoration.SpaceDecoration;

/**
 * 充值视图类
 */
public class RechargeBalanceDelegate extends AppDelegate {
    @Override
    public int getRootLayoutId() {
        return R.layout.activity_recharge_balance;
    }

    @Override
    public Toolbar getToolbar() {
        return get(R.id.toolbar);
    }

    @Override
    public TextView getTitleView() {
        return get(R.id.tv_title);
    }

    @Override
    public ILoadingView getLoadingView() {
        // The cast requires loading_view to implement ILoadingView, or it throws
        // ClassCastException.
        return (ILoadingView) get(R.id.loading_view);
    }

    public void setAdapter(BaseQuickAdapter adapter) {
        RecyclerView list = get(R.id.rv_list);
        // A new three-column GridLayoutManager is created on every call and replaces the previous
        // one.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
        // The decoration is added only once, with dp_5 for all four values, so repeated setAdapter
        // calls keep the same spacing.
        if(list.getItemDecorationCount() == 0) {
            list.addItemDecoration(new SpaceDecoration(new int[]{(int)getActivity().getResources().getDimension(R.dimen.dp_5),
                    (int)getActivity().getResources().getDimension(R.dimen.dp_5),
                    (int)getActivity().getResources().getDimension(R.dimen.dp_5),
                    (int)getActivity().getResources().getDimension(R.dimen.dp_5)}));
        }
        list.setLayoutManager(manager);
        list.setAdapter(adapter);
    }

    public String getInput() {
        return getViewText(R.id.et_input);
    }

    public void clearInput() {
        EditText et = get(R.id.et_input);
        et.setText("");
        et.clearFocus();
        // Turning focusability off keeps the empty input from being refocused until reqInput
        // re-enables it.
        et.setFocusable(false);
        et.setFocusableInTouchMode(false);
        SystemUtils.hideSoftKeyboard(et, getActivity());
    }

    public void reqInput() {
        EditText et = get(R.id.et_input);
        // The flags must be restored before requestFocus, since clearInput left the field unable
        // to take focus.
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        et.requestFocus();
        et.setSelection(et.getText().length());
        SystemUtils.showSoftKeyboard(et, getActivity());
    }
}
