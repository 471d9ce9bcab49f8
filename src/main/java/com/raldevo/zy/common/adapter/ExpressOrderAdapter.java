/*
 * Keeps an editable list of shipping orders, each row holding a tracking-number field and a memo
 * field. Typed text is not written straight into the ShipOrder items: two shared TextWatchers
 * store it in SparseArrays keyed by adapter position, using the position of the field that last
 * gained focus. The watchers are added when a row view is attached and removed when it is
 * detached. removeItem, addNewList and getCompleteData first copy the arrays back into the items;
 * the first two then change the list and rebuild the arrays by the new indexes, so keys keep
 * matching positions.
 */
package com.raldevo.zy.common.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.raldevo.zy.R;
import com.raldevo.zy.bean.ship.ShipOrder;

import java.util.List;

/**
 * 输入运单号
 */
public class ExpressOrderAdapter extends BaseQuickAdapter<ShipOrder, BaseViewHolder> {

    /**
     * Working copy of each row's tracking number by position; convert reads from here rather than
     * from the item, so edits survive row recycling.
     */
    private final SparseArray<String> snArray = new SparseArray<>();
    private final SparseArray<String> descArray = new SparseArray<>();

    /**
     * Position of the tracking-number field that last gained focus, or -1 before any focus or
     * after clearAll.
     */
    private int snPos = -1;
    private int descPos = -1;

    /**
     * One watcher instance serves every row and stores the whole field text under snPos, so it
     * relies on the focus listener in convert having set snPos first.
     */
    private final TextWatcher snTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            snArray.put(snPos, s.toString());
        }
    };

    /**
     * Same scheme as snTextWatcher, for the memo field, keyed by descPos.
     */
    private final TextWatcher descTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            descArray.put(descPos, s.toString());
        }
    };


    public ExpressOrderAdapter(List<ShipOrder> data) {
        super(R.layout.item_express_order, data);
        addChildClickViewIds(R.id.tv_remove);
        // Seed both arrays so key i holds item i's tracking number and memo.
        for (int i = 0; i < getItemCount(); i++) {
            snArray.put(i, getItem(i).getSn());
            descArray.put(i, getItem(i).getMemo());
        }
    }

    /**
     * 移除快递单号
     * @param position 位置
     */
    public void removeItem(int position) {

        if (position >= 0 && position < getItemCount()) {

            // Save edits into the items first, because removal shifts every later position and the
            // array keys would no longer match.
            for (int i = 0; i < getItemCount(); i++) {
                getItem(i).setSn(snArray.get(i));
                getItem(i).setMemo(descArray.get(i));
            }

            getData().remove(position);

            // Rebuild from the items by new index; removing position 1 of 3 moves the old item 2
            // to key 1.
            snArray.clear();
            descArray.clear();

            for (int i = 0; i < getItemCount(); i++) {
                snArray.put(i, getItem(i).getSn());
                descArray.put(i, getItem(i).getMemo());
            }

            // A full refresh is needed because every row after the removed one rebinds at a new
            // position.
            notifyDataSetChanged();

        }

    }

    /**
     * 清空所有
     */
    public void clearAll() {
        // No notifyDataSetChanged here, so the caller must refresh the list afterwards.
        snArray.clear();
        descArray.clear();
        getData().clear();
        snPos = -1;
        descPos = -1;
    }

    /**
     * 改变横线的Enable状态
     */
    public void changeLine(int position, boolean enable) {
        // getViewByPosition gives null for a row that is not currently bound, and such rows are
        // left unchanged.
        View view = getViewByPosition(position, R.id.line);
        if (view != null) {
            view.setEnabled(enable);
        }
    }

    public void addNewList(List<ShipOrder> newList) {

        for (int i = 0; i < getItemCount(); i++) {
            String sn = snArray.get(i);
            String des = descArray.get(i);
            getItem(i).setSn(sn);
            getItem(i).setMemo(des);
        }

        // New orders go to the front; with two new items, old index 0 becomes 2, so the arrays are
        // rebuilt below.
        getData().addAll(0, newList);

        snArray.clear();
        descArray.clear();

        for (int i = 0; i < getItemCount(); i++) {
            snArray.put(i, getItem(i).getSn());
            descArray.put(i, getItem(i).getMemo());
        }

        notifyDataSetChanged();

    }

    /**
     * 获取完整的数据
     */
    public List<ShipOrder> getCompleteData() {

        // Copies the edits into the items, then returns the adapter's own backing list.
        for (int i = 0; i < getItemCount(); i++) {
            String sn = snArray.get(i);
            String des = descArray.get(i);
            getItem(i).setSn(sn);
            getItem(i).setMemo(des);
        }

        return getData();

    }

    @Override
    protected void convert(BaseViewHolder holder, ShipOrder item) {

        // The position is captured at bind time so the focus listeners can hand it to the shared
        // watchers as their key.
        int position = holder.getAdapterPosition();

        EditText et = holder.getView(R.id.et_sn);
        et.setText(snArray.get(position));
        et.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                snPos = position;
            }
        });

        EditText et2 = holder.getView(R.id.et_desc);
        et2.setText(descArray.get(position));
        et2.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                descPos = position;
            }
        });

    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        EditText et = holder.getView(R.id.et_sn);
        EditText et2 = holder.getView(R.id.et_desc);

        // Watchers are attached only while the row is on screen, and detach removes them before
        // the view can be rebound to another position.
        et.addTextChangedListener(snTextWatcher);
        et2.addTextChangedListener(descTextWatcher);

    }

    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        EditText et = holder.getView(R.id.et_sn);
        EditText et2 = holder.getView(R.id.et_desc);

        et.removeTextChangedListener(snTextWatcher);
        // The detached row also gives up focus.
        et.clearFocus();
        et2.removeTextChangedListener(descTextWatcher);
        et2.clearFocus();
    }

}
