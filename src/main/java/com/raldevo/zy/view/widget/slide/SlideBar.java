/*
 * Draws a column of index letters in equal cells and maps the finger's vertical position to one of
 * those cells while it touches the view. onDraw and onTouchEvent compute the cell height with the
 * same formula, so the cell a touch lands in is always the cell drawn at that height. The shared
 * field choose holds the touched index: onDraw colours that letter with the primary colour, and
 * setArray, a lifted finger or a cancelled gesture reset it to -1. The listener is called only on
 * ACTION_DOWN or ACTION_MOVE, and only when the touched cell differs from the last one.
 */
package com.raldevo.zy.view.widget.slide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.raldevo.zy.R;

/**
 * Letter index bar: the letters of setArray are drawn top to bottom in equal cells, and touching
 * or sliding over a cell reports its letter once per change.
 */
public class SlideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    /**
     * Never null: setArray replaces a null argument with an empty array, and both onDraw and
     * onTouchEvent return early on an empty one.
     */
    private CharSequence[] array = new CharSequence[0];
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means no cell is touched, so onDraw gives every letter the plain text colour.
     */
    private int choose = -1;

    public SlideBar(@NonNull Context context) {
        this(context, null);
    }

    public SlideBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
        // 11sp is converted to pixels once, here, with the display metrics the view has at
        // construction.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    public void setArray(CharSequence[] array) {
        this.array = array == null ? new CharSequence[0] : array;
        // The old index may point at a different letter, or past the end, of the new array, so the
        // highlight is cleared.
        choose = -1;
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (array.length == 0) return;
        // Cells are at most 20dp high, so a few letters stay together at the top.
        float cellHeight = Math.min((float) getHeight() / array.length,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
        float x = getWidth() / 2f;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Centres the text vertically in the first cell: ascent is negative and descent positive,
        // so for example a cell of 40px with ascent -30 and descent 8 gives 20 - (-22)/2 = 31 as
        // the baseline.
        float baseline = cellHeight / 2f - (metrics.ascent + metrics.descent) / 2f;
        for (int i = 0; i < array.length; i++) {
            paint.setColor(ContextCompat.getColor(getContext(), i == choose ? R.color.colorPrimary : R.color.colorText3));
            // Every row's baseline is that first-cell baseline shifted down by i whole cells.
            canvas.drawText(array[i].toString(), x, cellHeight * i + baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no letters, nothing can be hit, and the event goes to View's default handling.
        if (array.length == 0) return super.onTouchEvent(event);
        float cellHeight = Math.min((float) getHeight() / array.length,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
        // Truncating y / cellHeight gives the cell: with cells of 20px, y = 47 lands in cell 2,
        // the third letter.
        int index = (int) (event.getY() / cellHeight);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Below the last cell or above the first, nothing is reported.
                if (index != choose && index >= 0 && index < array.length) {
                    choose = index;
                    if (onTouchingLetterChangedListener != null) {
                        onTouchingLetterChangedListener.onTouchingLetterChanged(array[index].toString());
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                invalidate();
                break;
        }
        // Consuming every event, ACTION_DOWN included, is what keeps the following MOVE and UP
        // events arriving at this view.
        return true;
    }
}
