// Stand-in for XPopup (com.lxj.xpopup), not served by any registry here: the row-chosen callback of an attach list.
package com.lxj.xpopup.interfaces;

public interface OnSelectListener {
    void onSelect(int position, String text);
}
