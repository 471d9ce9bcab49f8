/*
 * Shows a bottom popup with year, month and day pickers and reports the chosen date as a
 * zero-padded year-month-day string. init wires the finish and cancel buttons and then calls
 * setData, which seeds the pickers from the string given to setDate, or from today, and keeps the
 * month and day ranges consistent as the year or month changes. The date therefore has to be set
 * before the popup initializes; the listener is read only when finish is tapped.
 */
package com.raldevo.zy.view.widget.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.raldevo.zy.R;
import com.lxj.xpopup.core.BottomPopupView;
import com.shawnlin.numberpicker.NumberPicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SelectDateDialog extends BottomPopupView {
    private NumberPicker npYear;
    private NumberPicker npMonth;
    private NumberPicker npDay;
    private String date;
    private SelectDateDialog.OnDateSelectListener onDateSelectListener;

    public SelectDateDialog(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();
        npYear = findViewById(R.id.np_year);
        npMonth = findViewById(R.id.np_month);
        npDay = findViewById(R.id.np_day);
        // The popup is dismissed before the listener runs, and with no listener the finish button
        // only closes it. Single-digit parts are padded, so year Y, month 3 and day 7 are reported
        // as Y-03-07.
        findViewById(R.id.tv_finish).setOnClickListener(v -> {
            dismiss();
            if (onDateSelectListener != null) {
                int year = npYear.getValue();
                int month = npMonth.getValue();
                int day = npDay.getValue();
                String monthStr = month < 10 ? "0" + month : "" + month;
                String dayStr = day < 10 ? "0" + day : "" + day;
                onDateSelectListener.onDateSelect(year + "-" + monthStr + "-" + dayStr);
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        setData();
    }

    public SelectDateDialog setDate(String date) {
        this.date = date;
        return this;
    }

    public SelectDateDialog setOnDateSelectListener(OnDateSelectListener onDateSelectListener) {
        this.onDateSelectListener = onDateSelectListener;
        return this;
    }

    private void setData() {
        // An empty or null date falls back to today's date formatted as yyyy-MM-dd.
        if (TextUtils.isEmpty(date)) {
            date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        }
        // Turns the 年 and 月 markers into '-' and removes 日 before splitting on '-'.
        date = date.replace("年", "-").replace("月", "-").replace("日", "");
        Calendar instance = Calendar.getInstance();
        int y = instance.get(Calendar.YEAR);
        int m = instance.get(Calendar.MONTH) + 1;
        // String.split drops trailing empty parts, so an input like Y年5月, which becomes Y-5-,
        // yields two parts and the day falls back to 1. A part that is not a number makes
        // Integer.parseInt throw.
        String[] split = date.split("-");
        // a missing or zero part falls back to the current year, or to 1 for month and day
        String sy = split.length > 0 && Integer.parseInt(split[0]) != 0 ? split[0] : y + "";
        String sm = split.length > 1 && Integer.parseInt(split[1]) != 0 ? split[1] : "1";
        String sd = split.length > 2 && Integer.parseInt(split[2]) != 0 ? split[2] : "1";
        // The year picker stops at the current year, and within that year the month picker stops
        // at the current month.
        npYear.setMaxValue(y);
        npYear.setValue(Integer.parseInt(sy));
        npMonth.setMaxValue(TextUtils.equals("" + y, sy) ? m : 12);
        npMonth.setValue(Math.min(12, Integer.parseInt(sm)));
        npDay.setMaxValue(getMonthLastDay(npYear.getValue(), npMonth.getValue()));
        // The day is clamped to the month's length, so day 31 with month 4 becomes 30.
        npDay.setValue(Math.min(npDay.getMaxValue(), Integer.parseInt(sd)));
        npYear.setOnValueChangedListener((picker, oldVal, newVal) -> {
            // The month range is reset first, so the day range is computed from the month value
            // that remains after that reset.
            npMonth.setMaxValue(y != newVal ? 12 : m);
            npDay.setMaxValue(getMonthLastDay(npYear.getValue(), npMonth.getValue()));
        });
        npMonth.setOnValueChangedListener((picker, oldVal, newVal) -> npDay.setMaxValue(getMonthLastDay(npYear.getValue(), npMonth.getValue())));
    }

    private int getMonthLastDay(int year, int month) {
        // The calendar is set to the first of the month and the day is rolled back by one. Roll
        // wraps within the month instead of moving to the previous one, so it lands on the last
        // day: 29 for month 2 of a leap year and 30 for month 4.
        Calendar instance = Calendar.getInstance();
        instance.set(Calendar.YEAR, year);
        instance.set(Calendar.MONTH, month - 1);
        instance.set(Calendar.DAY_OF_MONTH, 1);
        instance.roll(Calendar.DAY_OF_MONTH, -1);
        return instance.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_select_date;
    }

    public interface OnDateSelectListener {
        void onDateSelect(String date);
    }
}
