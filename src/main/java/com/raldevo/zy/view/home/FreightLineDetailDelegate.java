/*
 * Fills the freight line detail screen from positional string arrays: a header, fees, charges, a
 * charge method, a limit and a feature. Each array setter ignores calls with too few values. In
 * the fee and charge-method rows a label view and its value view are hidden together through
 * canShow, which decides from the value's numeric content.
 */
package com.raldevo.zy.view.home;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.raldevo.zy.R;
import com.raldevo.zy.view.base.AppDelegate;

public class FreightLineDetailDelegate extends AppDelegate {
    @Override
    public int getRootLayoutId() {
        return R.layout.activity_freight_line_detail;
    }

    @Override
    public Toolbar getToolbar() {
        return get(R.id.toolbar);
    }

    @Override
    public TextView getTitleView() {
        return get(R.id.tv_title);
    }

    public void setHeaderInfo(String... headerInfo) {
        // Needs exactly five values: logo URL, three texts and the warning. Any other count, for
        // example four, changes nothing.
        if (headerInfo.length != 5) return;
        Glide.with((FragmentActivity) getActivity())
                .load(headerInfo[0])
                .into((ImageView) get(R.id.iv_logo));
        setViewText(R.id.tv_text1, headerInfo[1]);
        setViewText(R.id.tv_text2, headerInfo[2]);
        setViewText(R.id.tv_text3, headerInfo[3]);
        // An empty warning hides the whole rl_waring container; nothing in this class shows it
        // again.
        if (!TextUtils.isEmpty(headerInfo[4])) {
            setViewText(R.id.tv_waring, headerInfo[4]);
        } else {
            setViewVisibility(R.id.rl_waring, View.GONE);
        }
    }

    public void setFee(String... fee) {
        // At least six values are needed and any extra ones are ignored; fee[0] to fee[2] are
        // always shown.
        if (fee.length < 6) return;

        setViewText(R.id.tv_cl_1_2, fee[0]);
        setViewText(R.id.tv_cl_1_4, fee[1]);
        setViewText(R.id.tv_cl_1_6, fee[2]);
        setViewText(R.id.tv_cl_1_8, fee[3]);
        // Label tv_cl_1_7 and value tv_cl_1_8 are both hidden by the same check on fee[3]; the
        // later pairs follow the same pattern.
        setViewVisibility(R.id.tv_cl_1_7, canShow(fee[3]));
        setViewVisibility(R.id.tv_cl_1_8, canShow(fee[3]));

        setViewText(R.id.tv_cl_1_10, fee[4]);
        setViewVisibility(R.id.tv_cl_1_9, canShow(fee[4]));
        setViewVisibility(R.id.tv_cl_1_10, canShow(fee[4]));
        setViewText(R.id.tv_cl_1_12, fee[5]);
        setViewVisibility(R.id.tv_cl_1_11, canShow(fee[5]));
        setViewVisibility(R.id.tv_cl_1_12, canShow(fee[5]));
    }

    public void setCharge(String... text) {
        if (text.length < 2) return;

        setViewText(R.id.tv_cl_2_3, text[0]);
        setViewText(R.id.tv_cl_2_5, text[1]);
    }

    public void setChargeMethod(String... text) {
        if (text.length < 4) return;

        // text[0] is always shown, while text[1] to text[3] each toggle their label and value
        // pair.
        setViewText(R.id.tv_cl_3_6, text[0]);

        setViewText(R.id.tv_cl_3_3, text[1]);
        setViewVisibility(R.id.tv_cl_3_2, canShow(text[1]));
        setViewVisibility(R.id.tv_cl_3_3, canShow(text[1]));

        setViewText(R.id.tv_cl_3_5, text[2]);
        setViewVisibility(R.id.tv_cl_3_4, canShow(text[2]));
        setViewVisibility(R.id.tv_cl_3_5, canShow(text[2]));

        setViewText(R.id.tv_cl_3_8, text[3]);
        setViewVisibility(R.id.tv_cl_3_7, canShow(text[3]));
        setViewVisibility(R.id.tv_cl_3_8, canShow(text[3]));
    }

    public void setLimit(String text) {
        setViewText(R.id.tv_cl_4_2, text);
    }

    public void setFeature(String text) {
        setViewText(R.id.tv_cl_5_2, text);
    }

    // Hidden when the value is empty, not a number, or zero
    private int canShow(String text) {
        try {
            if (TextUtils.isEmpty(text)) return View.GONE;
            // The currency sign and the units are stripped before parsing. "¥12.50" gives 12.5 and
            // stays visible; "0kg" gives 0 and is hidden; "500g" gives 500 because "kg" is removed
            // before "g"; "n/a" throws and is hidden.
            double num = Double.parseDouble(text.replace("¥", "").replace("kg", "").replace("g", ""));
            if (num == 0) {
                return View.GONE;
            }
        } catch (NumberFormatException e) {
            return View.GONE;
        }
        return View.VISIBLE;
    }
}
