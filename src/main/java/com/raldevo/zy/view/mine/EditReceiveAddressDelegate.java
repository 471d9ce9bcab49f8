/*
 * Shows the same form as the add-address screen, but defers the parent's widget setup and then
 * draws six fields in bold.
 */
package com.raldevo.zy.view.mine;

import android.graphics.Typeface;
import android.widget.EditText;

import com.raldevo.zy.R;

public class EditReceiveAddressDelegate extends AddReceiveAddressDelegate{

    // 初始化推迟到 afterWidget 中进行
    @Override
    public void initWidget() {

    }

    public void afterWidget() {
        // The parent setup runs only here, so the owner must call afterWidget, or none of that
        // setup happens.
        super.initWidget();
        setTextStyleBold(R.id.tv_last_name);
        setTextStyleBold(R.id.tv_name);
        setTextStyleBold(R.id.et_phone);
        setTextStyleBold(R.id.et_city);
        setTextStyleBold(R.id.et_zip);
        setTextStyleBold(R.id.et_desc);
    }

    public void setTextStyleBold(int resId) {
        // Each id passed in must be an EditText or TextView subclass, or this assignment fails
        // with a ClassCastException.
        EditText editText = get(resId);
        Typeface typeface = Typeface.defaultFromStyle(Typeface.BOLD);
        editText.setTypeface(typeface);
    }
}
