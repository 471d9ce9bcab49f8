/*
 * Shows one shipping line's details from the ShipLine passed in by startThis. init reads it once
 * and, through the delegate, fills the header, fee breakdown, charge standard, charge method
 * weights, carried item limits and features. Sections whose source object is null are skipped, and
 * empty limit or feature text falls back to a fixed placeholder. Two views open an informational
 * dialog that has a single confirm button.
 */
package com.raldevo.zy.presenter.home;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.raldevo.zy.R;
import com.raldevo.zy.bean.cost.ShipLine;
import com.raldevo.zy.common.utils.ValidateUtils;
import com.raldevo.zy.presenter.base.ActivityPresenter;
import com.raldevo.zy.view.home.FreightLineDetailDelegate;
import com.raldevo.zy.view.widget.dialog.CustomDialog;

public class FreightLineDetailActivityPresenter extends ActivityPresenter<FreightLineDetailDelegate> {

    /**
     * The line is passed as a Parcelable extra under "data", the key init reads.
     */
    public static void startThis(Activity activity, ShipLine shipLine) {
        Intent intent = new Intent(activity, FreightLineDetailActivityPresenter.class);
        intent.putExtra("data", shipLine);
        activity.startActivity(intent);
    }

    @Override
    protected Class<FreightLineDetailDelegate> getDelegateClass() {
        return FreightLineDetailDelegate.class;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // Both views open the same explanatory dialog.
        viewDelegate.setOnClickListener(v -> showDialog(), R.id.tv_cl_3_6, R.id.iv_cl_3_1);
    }

    private void showDialog() {
        // Cancel is hidden, so the dialog only offers the positive button.
        new CustomDialog(this)
                .setContent(getString(R.string.freight_estimate_tips_28))
                .setPositive(getString(R.string.known))
                .setHideCancel(true)
                .show();
    }

    @Override
    protected void init() {
        super.init();

        if (getIntent() != null) {
            ShipLine shipLine = getIntent().getParcelableExtra("data");
            if (shipLine != null) {
                ShipLine.Charge chargeStandard = shipLine.getChargeStandard();
                // The header keeps the placeholder when the line has no charge standard.
                String header = "无";
                if (chargeStandard != null) {
                    String fwPrice = chargeStandard.getFwPrice();
                    String firWeight = "" + chargeStandard.getFirstWeight();
                    String awPrice = chargeStandard.getAwPrice();
                    String addWeight = "" + chargeStandard.getAdditionalWeight();
                    // The header follows a fixed pattern: first weight price per first weight in
                    // g, then additional weight price per additional weight in g. All four values
                    // pass through ValidateUtils.subZeroAndDot first.
                    header = "运费：首重¥" + ValidateUtils.subZeroAndDot(fwPrice)
                            + "/" + ValidateUtils.subZeroAndDot(firWeight) + "g，" +
                            "续重¥" + ValidateUtils.subZeroAndDot(awPrice) + "/"
                            + ValidateUtils.subZeroAndDot(addWeight) + "g";
                }
                // The line's time value is inserted into the home_hot_line_time format string.
                viewDelegate.setHeaderInfo(shipLine.getIcon(), shipLine.getName(),
                        header,
                        String.format(getString(R.string.home_hot_line_time), shipLine.getTime()),
                        shipLine.getWarning());

                ShipLine.Fee feeDetails = shipLine.getFeeDetails();

                // Fee rows are only filled when fee details exist, and each formatted amount gets
                // a "¥" prefix.
                if (feeDetails != null) {
                    String total = "¥" + feeDetails.getAmountFormat();
                    String fwprice = "¥" + feeDetails.getFwFeeFormat();
                    String awprice = "¥" + feeDetails.getAwFeeFormat();
                    String pringPrice = "¥" + feeDetails.getCustomsClearanceFeeFormat();
                    String discount = "¥" + feeDetails.getFreightDiscountFormat();
                    String manage = "¥" + feeDetails.getOpFeeFormat();
                    viewDelegate.setFee(total, fwprice, awprice, pringPrice, discount, manage);
                }

                if (chargeStandard != null) {
                    // Here the prices are shown as returned, while the weights pass through
                    // ValidateUtils.subZeroAndDot and get a "g" suffix.
                    String fwPrice = "¥" + chargeStandard.getFwPrice() + "/"
                            + ValidateUtils.subZeroAndDot("" + chargeStandard.getFirstWeight()) + "g";
                    String addWeight = "¥" + chargeStandard.getAwPrice() + "/"
                            + ValidateUtils.subZeroAndDot("" + chargeStandard.getAdditionalWeight()) + "g";
                    viewDelegate.setCharge(fwPrice, addWeight);
                }

                // The charge, actual and volume weights each pass through
                // ValidateUtils.subZeroAndDot and get a "g" suffix.
                viewDelegate.setChargeMethod(shipLine.getChargeModeName(),
                        ValidateUtils.subZeroAndDot(shipLine.getChargeWeight()) + "g",
                        ValidateUtils.subZeroAndDot(shipLine.getPracticalWeight()) + "g",
                        ValidateUtils.subZeroAndDot(shipLine.getVolumeWeight()) + "g");

                String carriedItemTypes = shipLine.getCarriedItemTypes();
                String limit = TextUtils.isEmpty(carriedItemTypes) ? "无" : carriedItemTypes;
                viewDelegate.setLimit(limit);
                String strFeature = TextUtils.isEmpty(shipLine.getFeature()) ? "无" : shipLine.getFeature();
                viewDelegate.setFeature(strFeature);

            }
        }
    }

    @Override
    protected int getTitleTextId() {
        return R.string.home_hint_13;
    }
}
