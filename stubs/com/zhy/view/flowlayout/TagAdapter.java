// Stand-in for FlowLayout (com.zhy.view.flowlayout), not served by any registry here: gives a TagFlowLayout its tag views and the tags checked at first.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class TagAdapter<T> {

    private final List<T> datas;
    private final Set<Integer> checkedPositions = new HashSet<>();

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    /**
     * The positions shown checked when the adapter is set on a TagFlowLayout.
     */
    public void setSelectedList(Set<Integer> set) {
        checkedPositions.clear();
        checkedPositions.addAll(set);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    int getCount() {
        return datas == null ? 0 : datas.size();
    }

    T getItem(int position) {
        return datas.get(position);
    }

    Set<Integer> getPreCheckedList() {
        return checkedPositions;
    }
}
