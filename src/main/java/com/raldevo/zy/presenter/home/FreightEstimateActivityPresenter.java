/*
 * Drives the freight estimate input screen: it collects a destination country, a weight, optional
 * length/width/height and optional goods types, then hands them to FreightLineActivityPresenter.
 * The country comes back through onSelectCountry from the popup opened by showSelectDialog. Goods
 * types come back through onActivityResult from SelectGoodsTypeActivityPresenter, and both are
 * kept in fields until startCalculate reads them. The dimension fields show a "cm" suffix only
 * while unfocused, so startCalculate strips it before passing the numbers on. The plus and minus
 * buttons step the typed weight by one: minus stops at 0.001 and plus stops at 999.
 */
package com.raldevo.zy.presenter.home;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;

import com.raldevo.zy.R;
import com.raldevo.zy.bean.cost.GoodsType;
import com.raldevo.zy.bean.login.City;
import com.raldevo.zy.iface.OnSelectCountryListener;
import com.raldevo.zy.presenter.base.ActivityPresenter;
import com.raldevo.zy.view.home.FreightEstimateDelegate;
import com.raldevo.zy.view.widget.dialog.SelectFreightCountryDialog;
import com.lxj.xpopup.XPopup;

import java.math.BigDecimal;
import java.util.ArrayList;

public class FreightEstimateActivityPresenter extends ActivityPresenter<FreightEstimateDelegate> implements OnSelectCountryListener {

    /**
     * Destination picked in the popup; it stays null until the first pick, and startCalculate
     * refuses to continue while it is null.
     */
    private City selectCity;
    /**
     * Request code used when opening the goods type screen; onActivityResult only applies results
     * that carry it.
     */
    private final int REQ_CODE_SELECT_TYPE = 99;
    /**
     * Goods types last returned by the selection screen. They are sent back to that screen as its
     * starting selection and forwarded to the result screen, and each new result replaces them
     * rather than merging.
     */
    private ArrayList<GoodsType> goodsTypes;

    @Override
    protected Class<FreightEstimateDelegate> getDelegateClass() {
        return FreightEstimateDelegate.class;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();

        // Clicks on these views are routed to onNoDoubleClick below.
        viewDelegate.setOnClickListener(this,
                R.id.rl_area, R.id.iv_sub, R.id.iv_add,
                R.id.ll_input, R.id.tv_start, R.id.rl_type);

        // Each dimension field shows its value with a "cm" suffix while unfocused and without it
        // while being edited. For example, typing 30 and leaving gives "30cm", and returning to
        // the field gives "30" again. Empty fields are left untouched, so a bare "cm" never
        // appears.
        viewDelegate.get(R.id.et_long).setOnFocusChangeListener((v, hasFocus) -> {
            String longText = viewDelegate.getLongText();
            if (!TextUtils.isEmpty(longText)) {
                if (!hasFocus) {
                    if (!longText.contains("cm")) {
                        viewDelegate.setLongText(longText + "cm");
                    }
                } else {
                    if (longText.contains("cm")) {
                        viewDelegate.setLongText(longText.replace("cm", ""));
                    }
                }
            }
        });

        // Same suffix toggling for the width field.
        viewDelegate.get(R.id.et_width).setOnFocusChangeListener((v, hasFocus) -> {
            String widthText = viewDelegate.getWidthText();
            if (!TextUtils.isEmpty(widthText)) {
                if (!hasFocus) {
                    if (!widthText.contains("cm")) {
                        viewDelegate.setWidthText(widthText + "cm");
                    }
                } else {
                    if (widthText.contains("cm")) {
                        viewDelegate.setWidthText(widthText.replace("cm", ""));
                    }
                }
            }
        });
        // Same suffix toggling for the height field.
        viewDelegate.get(R.id.et_height).setOnFocusChangeListener((v, hasFocus) -> {
            String heightText = viewDelegate.getHeightText();
            if (!TextUtils.isEmpty(heightText)) {
                if (!hasFocus) {
                    if (!heightText.contains("cm")) {
                        viewDelegate.setHeightText(heightText + "cm");
                    }
                } else {
                    if (heightText.contains("cm")) {
                        viewDelegate.setHeightText(heightText.replace("cm", ""));
                    }
                }
            }
        });

    }

    @Override
    protected void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);
        // Plus and minus change the weight by one while keeping as many decimal places as the user
        // typed.
        if (v.getId() == R.id.iv_sub || v.getId() == R.id.iv_add) {
            String weight = viewDelegate.getWeight();
            BigDecimal weightS;
            try {
                // Text that does not parse, such as an empty field, is treated as 1, so plus gives
                // "2" and minus gives the minimum "0.001".
                weightS = new BigDecimal(weight);
            } catch (NumberFormatException e) {
                weightS = new BigDecimal("1");
            }
            BigDecimal one = new BigDecimal("1");
            // a counts the digits after the decimal point. For "2.50" the point is at index 1, so
            // a = 4 - 1 - 1 = 2; with no point a stays 0.
            int i = weight.indexOf(".");
            int a = 0;
            if (i != -1) {
                a = weight.length() - i - 1;
            }
            if (v.getId() == R.id.iv_sub) {
                BigDecimal subtract = weightS.subtract(one);
                BigDecimal bigDecimal = subtract.setScale(a, BigDecimal.ROUND_DOWN);
                double weightMin = 0.001f;
                // Results below the floor are raised to it, e.g. 0.5 minus 1 is -0.5 and becomes
                // 0.001.
                double f = Math.max(weightMin, bigDecimal.doubleValue());

                // Whole numbers are written from the BigDecimal, e.g. 3 becomes "2". Fractional
                // results are written through the double, e.g. 2.5 becomes "1.5". The floor is
                // written as the literal "0.001".
                if (f != weightMin && a == 0) {
                    viewDelegate.setWeightText(bigDecimal.toString());
                } else {
                    if (f == weightMin) {
                        viewDelegate.setWeightText("0.001");
                    } else {
                        viewDelegate.setWeightText(f + "");
                    }
                }
            } else {
                BigDecimal add = weightS.add(one);
                BigDecimal bigDecimal = add.setScale(a, BigDecimal.ROUND_DOWN);
                double weightMax = 999;
                // Mirror of the minus branch with a ceiling: 998.5 plus 1 is 999.5, which is
                // capped and written as "999", while 4 plus 1 is written as "5".
                double f = Math.min(weightMax, bigDecimal.doubleValue());
                if (f != weightMax && a == 0) {
                    viewDelegate.setWeightText(bigDecimal.toString());
                } else {
                    if (f == weightMax) {
                        viewDelegate.setWeightText("999");
                    } else {
                        viewDelegate.setWeightText(f + "");
                    }
                }
            }
            // The weight buttons are fully handled above; the switch covers the other registered
            // views.
            return;
        }

        int id = v.getId();
        switch (id) {
            case R.id.ll_input:
                viewDelegate.requestInput();
                break;
            case R.id.rl_area:
                showSelectDialog();
                break;
            case R.id.rl_type:
                // Opens the goods type screen and passes the current selection under "data" when
                // there is one. The result arrives in onActivityResult with REQ_CODE_SELECT_TYPE.
                Intent intent = new Intent(FreightEstimateActivityPresenter.this, SelectGoodsTypeActivityPresenter.class);
                if (goodsTypes != null && goodsTypes.size() != 0) {
                    intent.putExtra("data", goodsTypes);
                }
                startActivityForResult(intent, REQ_CODE_SELECT_TYPE);
                break;
            case R.id.tv_start:
                startCalculate();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSelectCountry(City c) {
        // Called by the country popup; stores the pick and shows its city name.
        selectCity = c;
        viewDelegate.setCityText(selectCity.getCity());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result that carries data is applied, so a cancel keeps the previous
        // selection.
        if (requestCode == REQ_CODE_SELECT_TYPE && resultCode == Activity.RESULT_OK && data != null) {
            goodsTypes = data.getParcelableArrayListExtra("data");
            // An empty or missing list clears the selection and hides the type area; otherwise the
            // chosen types are drawn.
            if (goodsTypes == null || goodsTypes.size() == 0) {
                viewDelegate.showType(false);
            } else {
                viewDelegate.showType(true);
                viewDelegate.addViews(goodsTypes);
            }
        }
    }

    /**
     * Checks the city and the weight, then opens the line list. The dimension texts are stripped
     * of "cm" because the suffix is present whenever a field has lost focus.
     */
    private void startCalculate() {
        //选择城市
        if (selectCity == null) {
            viewDelegate.toast(R.string.freight_estimate_tips_6);
            return;
        }
        //未输入重量
        if (TextUtils.isEmpty(viewDelegate.getWeight())) {
            viewDelegate.toast(R.string.freight_estimate_tips_7);
            return;
        }

        String longText = viewDelegate.getLongText().replace("cm", "");
        String widthText = viewDelegate.getWidthText().replace("cm", "");
        String heightText = viewDelegate.getHeightText().replace("cm", "");

        String weight = viewDelegate.getWeight();
        // A weight starting with a decimal point, like ".5", or equal to "0" is rejected with the
        // same message as an empty weight. Values such as "0.5" pass.
        if (".".equals(weight.substring(0, 1)) || "0".equals(weight)) {
            viewDelegate.toast(R.string.freight_estimate_tips_7);
            return;
        }

        // Dimensions may be empty strings here, and startThis leaves empty ones out of the intent.
        FreightLineActivityPresenter.startThis(FreightEstimateActivityPresenter.this, selectCity, weight,
                longText, widthText, heightText, goodsTypes);
    }

    private void showSelectDialog() {
        // The popup is built anew each time and destroyed on dismiss. It receives the current
        // country id (empty when none) and the request for the freight country list, and it
        // reports the pick through onSelectCountry.
        new XPopup.Builder(this).moveUpToKeyboard(false).enableDrag(true).isDestroyOnDismiss(true)
                .asCustom(new SelectFreightCountryDialog(this).setOnSelectCountryCallback(this)
                        .setSelectId(selectCity != null ? "" + selectCity.getId() : "")
                        .setTask(apiService.getCountryListByFreight(new ArrayMap<>())))
                .show();
    }

    @Override
    protected int getTitleTextId() {
        return R.string.home_hint_1;
    }
}
