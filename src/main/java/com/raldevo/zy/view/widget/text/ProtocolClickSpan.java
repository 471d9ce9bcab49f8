/*
 * Colours a clickable text range by a pressed flag that ProtocolTouchMovementMethod sets and
 * clears, and passes clicks to the subclass's onMultiClick. Both the flag and the time of the last
 * accepted click belong to each span instance, so one instance reused in several texts shares
 * them.
 */
package com.raldevo.zy.view.widget.text;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.Calendar;

/**
 * Link text without underline, in one colour normally and another while pressed (see
 * ProtocolTouchMovementMethod). Clicks within 250 ms of the last one are dropped.
 */
public abstract class ProtocolClickSpan extends ClickableSpan {

    private static final int MIN_CLICK_DELAY_TIME = 250;
    /**
     * Starts at 0, so the first click is always more than 250 ms after it and is accepted.
     */
    private long lastClickTime = 0;

    private final int normalTextColor;
    private final int pressedTextColor;
    private boolean isPressed;

    public ProtocolClickSpan(int normalTextColor, int pressedTextColor) {
        this.normalTextColor = normalTextColor;
        this.pressedTextColor = pressedTextColor;
    }

    public void setPressed(boolean isPressed) {
        this.isPressed = isPressed;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // Read every time the text is redrawn, so a change of isPressed shows only after something
        // makes the text view redraw the span.
        ds.setColor(isPressed ? pressedTextColor : normalTextColor);
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(@NonNull View widget) {
        long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
        // The difference must be strictly greater: with the last click at 1000 ms, a click at 1250
        // is dropped and one at 1251 runs; a dropped click does not move lastClickTime.
        if (currentTimeMillis - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTimeMillis;
            onMultiClick(widget);
        }
    }

    /**
     * Called only for clicks that passed the time check in onClick.
     */
    public abstract void onMultiClick(View widget);
}
