/*
 * Runs the add express screen, where an order number is typed into an input field and the entered
 * items appear in a list under a collapsing app bar. The owning screen reads and sets the input,
 * shows or hides the list together with its count heading, installs the list adapter, scrolls the
 * list and turns the submit button on or off. setListTitle colors the total inside the formatted
 * heading.
 */
package com.raldevo.zy.view.ship;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.raldevo.zy.R;
import com.raldevo.zy.common.utils.SystemUtils;
import com.raldevo.zy.view.base.AppDelegate;
import com.raldevo.zy.view.widget.decoration.SpaceDecoration;

public class AddExpressDelegate extends AppDelegate {

    @Override
    public Toolbar getToolbar() {
        return get(R.id.toolbar);
    }

    @Override
    public TextView getTitleView() {
        return get(R.id.tv_title);
    }

    /**
     * Returning to the top takes two steps. First the list scrolls to its first item, then the app
     * bar behavior's offset is reset to zero so a collapsed header opens again. The cast requires
     * the app bar to sit inside a CoordinatorLayout.
     */
    public void scrollToTop() {
        AppBarLayout appBarLayout = get(R.id.appbar);
        ViewGroup.LayoutParams layoutParams = appBarLayout.getLayoutParams();
        RecyclerView rv = get(R.id.rv_list);
        rv.scrollToPosition(0);
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) layoutParams).getBehavior();
        if (behavior instanceof AppBarLayout.Behavior) {
            AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
            appBarLayoutBehavior.setTopAndBottomOffset(0);
        }
    }

    public String getInputText() {
        return getViewText(R.id.et_order);
    }

    public void setInputText(String text) {
        setViewText(R.id.et_order, text);
    }

    public void showList(boolean isShow) {
        // The count heading and the list are always shown or hidden together.
        setViewVisibility(R.id.tv_count, isShow ? View.VISIBLE : View.GONE);
        setViewVisibility(R.id.rv_list, isShow ? View.VISIBLE : View.GONE);
    }

    public void setListTitle(String total) {
        String text = String.format(getActivity().getString(R.string.ship_add_express_count), total);
        Spannable span = new SpannableString(text);

        // Colors only the text between 共 and 件. For a heading that reads 共 12 件, just 12 is
        // colored. If 共 is missing, indexOf returns -1, so the start becomes 0. If 件 is missing,
        // the end is -1 and setSpan rejects the range.
        int index1 = text.indexOf("共") + 1;
        int index2 = text.indexOf("件");

        span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.colorPrimary)), index1, index2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView tvCount = get(R.id.tv_count);
        tvCount.setText(span);
    }

    public void showSubmit(boolean isShow) {

    }

    public void setAdapter(BaseQuickAdapter adapter) {
        RecyclerView rv = get(R.id.rv_list);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The decoration is added only when none exists yet, so calling setAdapter again does not
        // add a second bottom margin under each item.
        if (rv.getItemDecorationCount() == 0) {
            int margin = (int) getActivity().getResources().getDimension(R.dimen.dp_10);
            rv.addItemDecoration(new SpaceDecoration(new int[]{0, 0, 0, margin}));
        }
        rv.setAdapter(adapter);
    }

    public void scrollToPosition(int lastVisiblePosition) {
        RecyclerView rv = get(R.id.rv_list);
        rv.scrollToPosition(lastVisiblePosition);
    }

    public void hideSoftKeyboard() {
        SystemUtils.hideSoftKeyboard((EditText) get(R.id.et_order), getActivity());
    }

    public void setSubmitEnable(boolean enable) {
        View view = get(R.id.tv_submit);
        view.setEnabled(enable);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_add_express;
    }
}
