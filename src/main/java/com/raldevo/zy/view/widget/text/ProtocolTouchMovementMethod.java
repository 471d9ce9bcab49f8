/*
 * Tracks one ProtocolClickSpan per gesture: ACTION_DOWN finds the span under the finger and marks
 * it pressed, ACTION_MOVE drops it once the finger is over any other place, and the final event
 * clears it. Only an ACTION_UP that arrives while a span is still held is passed to
 * LinkMovementMethod, which performs the click; every other event is consumed here without
 * reaching the super class.
 */
package com.raldevo.zy.view.widget.text;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * LinkMovementMethod that shows a ProtocolClickSpan as pressed while a finger is on it. Sliding
 * off the span un-presses it and lifting the finger there clicks nothing.
 */
public class ProtocolTouchMovementMethod extends LinkMovementMethod {

    /**
     * The span under the ACTION_DOWN; null when the finger went down off a span, slid off, or the
     * gesture has ended.
     */
    private ProtocolClickSpan pressedSpan;

    @Override
    public boolean onTouchEvent(TextView textView, Spannable spannable, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Assigned even when null, so a gesture that starts off a span can never press or
            // click one.
            pressedSpan = getPressedSpan(textView, spannable, event);
            if (pressedSpan != null) {
                pressedSpan.setPressed(true);
                // Changing the selection makes the text view redraw the span in its new colour.
                Selection.setSelection(spannable, spannable.getSpanStart(pressedSpan), spannable.getSpanEnd(pressedSpan));
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            ProtocolClickSpan touchedSpan = getPressedSpan(textView, spannable, event);
            // After the span is dropped, pressedSpan is null, so sliding back onto it does not
            // press it again within the same gesture.
            if (pressedSpan != null && touchedSpan != pressedSpan) {
                pressedSpan.setPressed(false);
                pressedSpan = null;
                Selection.removeSelection(spannable);
            }
        } else {
            // This branch takes ACTION_UP, ACTION_CANCEL and every other action; a cancelled
            // gesture only un-presses the span.
            if (pressedSpan != null) {
                pressedSpan.setPressed(false);
                // On ACTION_UP the super class calls the span's onClick.
                if (action == MotionEvent.ACTION_UP) {
                    super.onTouchEvent(textView, spannable, event);
                }
            }
            // Cleared on every ending event, so the next gesture starts with no pressed span.
            pressedSpan = null;
            Selection.removeSelection(spannable);
        }
        // Returning true for all events keeps the text view receiving the whole gesture, even when
        // no span was hit.
        return true;
    }

    private ProtocolClickSpan getPressedSpan(TextView textView, Spannable spannable, MotionEvent event) {
        Layout layout = textView.getLayout();
        if (layout == null) return null;
        // Turns view coordinates into layout coordinates: the text starts after the total padding
        // and moves up or left by the current scroll.
        int x = (int) event.getX() - textView.getTotalPaddingLeft() + textView.getScrollX();
        int y = (int) event.getY() - textView.getTotalPaddingTop() + textView.getScrollY();
        int line = layout.getLineForVertical(y);
        // getOffsetForHorizontal returns the nearest character offset, so a touch past the end of
        // a line maps to that line's last offset.
        int offset = layout.getOffsetForHorizontal(line, x);
        // A zero-length range asks for the spans at that one offset; when several
        // ProtocolClickSpans are there, the first one returned is used.
        ProtocolClickSpan[] spans = spannable.getSpans(offset, offset, ProtocolClickSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
