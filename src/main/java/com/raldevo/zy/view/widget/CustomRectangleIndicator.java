/*
 * Draws a row of rounded bars, one per banner page, with the bar at the current page in one color
 * and the rest in another. The page count from config drives both sizing and drawing: onMeasure
 * makes the view exactly as wide as the bars plus their gaps, and onDraw lays the bars out left to
 * right in that same space. With one page or none, the size from super.onMeasure is kept and
 * nothing is drawn.
 */
package com.raldevo.zy.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.raldevo.zy.common.utils.DensityUtils;
import com.youth.banner.indicator.BaseIndicator;

public class CustomRectangleIndicator extends BaseIndicator {
    int indicatorWidth;

    int indicatorHeight;

    // 圆角半径
    int radius;

    // 间距
    int indicatorSpace;
    /**
     * One rectangle reused for every bar on every draw, so onDraw creates no new objects.
     */
    RectF rectF = new RectF();

    public CustomRectangleIndicator(Context context) {
        this(context, null);
    }

    public CustomRectangleIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomRectangleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        radius = DensityUtils.dp2px(context, 2);
        indicatorSpace = DensityUtils.dp2px(context, 4);
        indicatorWidth = DensityUtils.dp2px(context, 8);
        indicatorHeight = DensityUtils.dp2px(context, 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = config.getIndicatorSize();
        if (count <= 1) return;
        // Bars plus the gaps between them, e.g. 3 pages at 8dp wide with 4dp gaps give 3*8 + 2*4 =
        // 32dp.
        int width = indicatorWidth * count + indicatorSpace * (count - 1);
        setMeasuredDimension(width, indicatorHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = config.getIndicatorSize();
        if (count <= 1) return;
        float left = 0;
        float right = indicatorWidth;
        for (int i = 0; i < count; i++) {
            if (config.getCurrentPosition() == i) {
                mPaint.setColor(Color.parseColor("#07B48A"));
            } else {
                mPaint.setColor(Color.parseColor("#E5E5E5"));
            }
            // The rectangle is set before left and right move on, so each bar starts one width
            // plus one gap after the previous one, e.g. the second bar spans 12dp to 20dp.
            rectF.set(left, 0, right, indicatorHeight);
            left = left + indicatorWidth + indicatorSpace;
            right = left + indicatorWidth;
            canvas.drawRoundRect(rectF, radius, radius, mPaint);
        }
    }
}
