/*
 * Delegate for the freight estimate screen: a weight field, length, width and height fields, a
 * city label and a goods-subtype row. initWidget gives all four fields one editor listener, so the
 * Done key hides the keyboard. On Done the weight field becomes unfocusable, and requestInput
 * makes it focusable again, focuses it and shows the keyboard. showType switches between the plain
 * tv_type label and ll_select, which addViews fills with one TextView per GoodsType.
 */
package com.raldevo.zy.view.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.raldevo.zy.R;
import com.raldevo.zy.bean.cost.GoodsType;
import com.raldevo.zy.common.utils.SystemUtils;
import com.raldevo.zy.view.base.AppDelegate;

import java.util.List;

public class FreightEstimateDelegate extends AppDelegate {
    @Override
    public int getRootLayoutId() {
        return R.layout.activity_freight_estimate;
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
    public void initWidget() {
        // Calls super to keep the @CallSuper contract of the base class.
        super.initWidget();
        EditText et_num = get(R.id.et_num);
        EditText et_long = get(R.id.et_long);
        EditText et_width = get(R.id.et_width);
        EditText et_height = get(R.id.et_height);
        TextView.OnEditorActionListener listener = (v, actionId, event) -> {
            // Only the Done action is consumed; other actions return false so the default handling
            // still runs.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (v.getId() == R.id.et_num) {
                    // The weight field loses focusability itself, not just focus, so tapping it
                    // does not focus it until requestInput restores it.
                    v.setFocusable(false);
                    v.setFocusableInTouchMode(false);
                } else {
                    v.clearFocus();
                }
                SystemUtils.hideSoftKeyboard(v, getActivity());
                return true;
            }
            return false;
        };
        et_num.setOnEditorActionListener(listener);
        et_long.setOnEditorActionListener(listener);
        et_width.setOnEditorActionListener(listener);
        et_height.setOnEditorActionListener(listener);
    }

    public void setCityText(String text) {
        setViewText(R.id.tv_city, text);
    }

    public void setWeightText(String weight) {
        EditText weightEt = get(R.id.et_num);
        weightEt.setText(weight);
        // Puts the cursor at the end of the text, for example at position 4 for "12.5".
        weightEt.setSelection(weightEt.getText().length());
    }

    public String getWeight() {
        return getViewText(R.id.et_num);
    }

    public void requestInput() {
        EditText weightEt = get(R.id.et_num);
        // Both focusable flags are restored before requestFocus, because the field made
        // unfocusable on Done would refuse focus otherwise.
        weightEt.setFocusable(true);
        weightEt.setFocusableInTouchMode(true);
        weightEt.requestFocus();
        weightEt.setSelection(weightEt.getText().length());
        SystemUtils.showSoftKeyboard(weightEt, getActivity());
    }

    public String getLongText() {
        return getViewText(R.id.et_long);
    }

    public void setLongText(String text) {
        // EditText is a TextView, so setViewText also turns null into "" here and in the width and
        // height setters.
        setViewText(R.id.et_long, text);
    }

    public String getWidthText() {
        return getViewText(R.id.et_width);
    }

    public void setWidthText(String text) {
        setViewText(R.id.et_width, text);
    }

    public String getHeightText() {
        return getViewText(R.id.et_height);
    }

    public void setHeightText(String text) {
        setViewText(R.id.et_height, text);
    }

    public void showType(boolean hasGoodsChild) {
        // Exactly one of the two views is visible: true shows ll_select and hides tv_type, false
        // does the reverse.
        setViewVisibility(R.id.tv_type, hasGoodsChild ? View.GONE : View.VISIBLE);
        setViewVisibility(R.id.ll_select, hasGoodsChild ? View.VISIBLE : View.GONE);
    }

    public void addViews(List<GoodsType> goodsChildTypes) {
        LinearLayout ll_select = get(R.id.ll_select);
        // Old children are cleared first, so repeated calls replace the row instead of appending
        // to it.
        ll_select.removeAllViews();
        for (GoodsType child : goodsChildTypes) {
            // Inflating with a null parent drops the item layout's own params, so params are set
            // explicitly on the next lines.
            TextView tv = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.item_goods_child_type_select, null, false);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // getDimension returns dp_5 in pixels as a float, which is truncated to an int for the
            // right margin.
            layoutParams.rightMargin = (int) getActivity().getResources().getDimension(R.dimen.dp_5);
            tv.setLayoutParams(layoutParams);
            tv.setText(child.getTitle());
            ll_select.addView(tv);
        }
    }
}
