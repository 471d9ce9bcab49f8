/*
 * Runs the form for adding or editing a receive address. initWidget puts a watcher on each listed
 * field that is an EditText and a listener on the default switch, and any change there sets
 * isChange, which the caller reads to learn whether the form was touched. Watched fields also turn
 * bold while they hold text and return to normal when emptied. Country and province are not
 * watched and get the same styling when their setters run. The other getters and setters read and
 * write view text by id.
 */
package com.raldevo.zy.view.mine;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.raldevo.zy.R;
import com.raldevo.zy.view.base.AppDelegate;

public class AddReceiveAddressDelegate extends AppDelegate {
    @Override
    public int getRootLayoutId() {
        return R.layout.activity_add_receive_address;
    }

    @Override
    public TextView getTitleView() {
        return get(R.id.tv_title);
    }

    @Override
    public Toolbar getToolbar() {
        return get(R.id.toolbar);
    }

    /**
     * Starts false and is only ever set to true. Nothing here resets it, so once any watched field
     * or the switch changes, isChange() stays true.
     */
    private boolean isChange;

    @Override
    public void initWidget() {
        super.initWidget();
        // Only views that turn out to be EditTexts get a watcher, and et_email is not in this
        // list, so editing the email alone never sets isChange. Text set in code on a watched
        // EditText also fires its watcher.
        setTextWatcher(R.id.tv_last_name);
        setTextWatcher(R.id.tv_name);
        setTextWatcher(R.id.et_phone);
        setTextWatcher(R.id.et_city);
        setTextWatcher(R.id.et_zip);
        setTextWatcher(R.id.et_desc);
        SwitchCompat mSwitchCompat = get(R.id.sc_default);
        // setChecked fires this listener whenever the checked state actually changes, so
        // setDefault with a different value also marks the form changed.
        mSwitchCompat.setOnCheckedChangeListener((buttonView, isChecked) -> {
            isChange = true;
        });
    }

    public boolean isChange() {
        return isChange;
    }

    /**
     * One watcher per field, holding its own EditText so the callback can restyle that field.
     */
    private class MyTextWatcher implements TextWatcher {
        private final EditText editText;

        private MyTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String str = editText.getText().toString();
            Typeface tf = editText.getTypeface();
            // Example: typing "a" into an empty field gives a non-empty string and picks BOLD, and
            // deleting the last character gives an empty string and picks NORMAL.
            Typeface newTf = Typeface.defaultFromStyle(TextUtils.isEmpty(str) ? Typeface.NORMAL : Typeface.BOLD);
            // The typeface is replaced only when the style actually flips, which happens at the
            // empty and non-empty boundary, not on every keystroke.
            if (!tf.equals(newTf)) {
                editText.setTypeface(newTf);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            isChange = true;
        }
    }

    public void setLastName(String lastName) {
        setViewText(R.id.tv_last_name, lastName);
    }

    public String getLastName() {
        return getViewText(R.id.tv_last_name);
    }

    public void setName(String name) {
        setViewText(R.id.tv_name, name);
    }

    public String getName() {
        return getViewText(R.id.tv_name);
    }

    public void setCountry(String country) {
        TextView tvCountry = get(R.id.tv_country);
        tvCountry.setText(country);
        // Uses the same bold-when-filled rule as the watcher, applied here because this view has
        // no watcher. Null or empty text gets NORMAL.
        tvCountry.setTypeface(Typeface.defaultFromStyle(TextUtils.isEmpty(country) ? Typeface.NORMAL : Typeface.BOLD));
    }

    public String getCountry() {
        return getViewText(R.id.tv_country);
    }

    public void setProvince(String province) {
        TextView tvProvince = get(R.id.tv_province);
        tvProvince.setText(province);
        tvProvince.setTypeface(Typeface.defaultFromStyle(TextUtils.isEmpty(province) ? Typeface.NORMAL : Typeface.BOLD));
    }

    public String getProvince() {
        return getViewText(R.id.tv_province);
    }

    public void setTelCode(String telCode) {
        setViewText(R.id.tv_tel_code, telCode);
    }

    public String getTelCode() {
        return getViewText(R.id.tv_tel_code);
    }

    public void setPhone(String phone) {
        setViewText(R.id.et_phone, phone);
    }

    public String getPhone() {
        return getViewText(R.id.et_phone);
    }

    /**
     * setTel and getTel use the same et_phone view as setPhone and getPhone, so the two pairs read
     * and write the same value.
     */
    public void setTel(String phone) {
        setViewText(R.id.et_phone, phone);
    }

    public String getTel() {
        return getViewText(R.id.et_phone);
    }

    public void setCity(String city) {
        setViewText(R.id.et_city, city);
    }

    public String getCity() {
        return getViewText(R.id.et_city);
    }

    public void setZipCode(String zipCode) {
        setViewText(R.id.et_zip, zipCode);
    }

    public String getZipCode() {
        return getViewText(R.id.et_zip);
    }

    public void setDesc(String desc) {
        setViewText(R.id.et_desc, desc);
    }

    public String getDesc() {
        return getViewText(R.id.et_desc);
    }

    public void setEmail(String email) {
        setViewText(R.id.et_email, email);
    }

    public String getEmail() {
        return getViewText(R.id.et_email);
    }

    public boolean isDefault() {
        SwitchCompat mSwitchCompat = get(R.id.sc_default);
        return mSwitchCompat.isChecked();
    }

    public void setDefault(boolean b) {
        SwitchCompat mSwitchCompat = get(R.id.sc_default);
        mSwitchCompat.setChecked(b);
    }

    /**
     * GONE removes the whole default-address row from the layout rather than just hiding it.
     */
    public void showDefault(boolean show) {
        setViewVisibility(R.id.rl_set_default, show ? View.VISIBLE : View.GONE);
    }

    /**
     * Views of any other type are skipped without error, so a plain TextView id passed here gets
     * no watcher.
     */
    private void setTextWatcher(int viewId) {
        View v = get(viewId);
        if (v instanceof EditText) {
            EditText editText = (EditText) v;
            editText.addTextChangedListener(new MyTextWatcher(editText));
        }
    }
}
