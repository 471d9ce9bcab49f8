/*
 * Shows or hides the storehouse address card on the ship screen and reads its fields back. The
 * getters return whatever name, phone, code and address text this class last wrote into those
 * views.
 */
package com.raldevo.zy.view.ship;

import android.view.View;

import com.raldevo.zy.R;
import com.raldevo.zy.view.base.AppDelegate;

public class ShipDelegate extends AppDelegate {

    public void showStorehouse(boolean isShow, String... address) {
        setViewVisibility(R.id.cl_address, isShow ? View.VISIBLE : View.GONE);
        // While the card is shown, the button offers copy all; otherwise it shows the login
        // prompt.
        setViewText(R.id.tv_login, isShow ? R.string.copy_all : R.string.ship_login);
        // Fields are filled only when exactly four values arrive, in the order name, phone, code,
        // address. Any other count, including none, leaves the earlier text in place.
        if (address.length == 4) {
            setViewText(R.id.tv_name, address[0]);
            setViewText(R.id.tv_phone, address[1]);
            setViewText(R.id.tv_code, address[2]);
            setViewText(R.id.tv_address, address[3]);
        }
    }

    public String getName() {
        return getViewText(R.id.tv_name);
    }

    public String getPhone() {
        return getViewText(R.id.tv_phone);
    }

    public String getCode() {
        return getViewText(R.id.tv_code);
    }

    public String getAddress() {
        return getViewText(R.id.tv_address);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_ship;
    }
}
