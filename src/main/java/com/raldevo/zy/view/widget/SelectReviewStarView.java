/*
 * A five-star rating picker in which each star image is tagged with its 1-based value. A click
 * while canSelect is true parses the tag and selects every star up to that value. fraction holds
 * the last value set and starts at 5, with all stars selected.
 */
package com.raldevo.zy.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raldevo.zy.R;

public class SelectReviewStarView extends FrameLayout implements View.OnClickListener {
    private int fraction = 5;
    private boolean canSelect = true;
    /**
     * Index 0 to 4 holds stars 1 to 5.
     */
    private final ImageView[] views = new ImageView[5];


    public SelectReviewStarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SelectReviewStarView(@NonNull Context context) {
        this(context, null);
    }

    public SelectReviewStarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored when selection is disabled, and stars without a tag are skipped.
        if (v.getTag() != null&&canSelect) {
            String string = v.getTag().toString();
            if (!TextUtils.isEmpty(string)) {
                setStar(Integer.parseInt(string));
            }
        }
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_select_review, this);
        views[0] = findViewById(R.id.iv_1);
        views[0].setTag("1");
        views[1] = findViewById(R.id.iv_2);
        views[1].setTag("2");
        views[2] = findViewById(R.id.iv_3);
        views[2].setTag("3");
        views[3] = findViewById(R.id.iv_4);
        views[3].setTag("4");
        views[4] = findViewById(R.id.iv_5);
        views[4].setTag("5");
        for (ImageView view : views) {
            view.setSelected(true);
            view.setOnClickListener(this);
        }
    }

    private void setStar(int fraction) {
        this.fraction = fraction;
        // For example, 3 becomes index 2, so stars 0 to 2 are selected and 3 and 4 are not; 0 or
        // less selects none, and more than 5 selects all.
        fraction -= 1;
        for (int i = 0; i < views.length; i++) {
            views[i].setSelected(fraction >= 0 && i <= fraction);
        }
    }

    /**
     * Sets the rating from code; this works even when canSelect is false.
     */
    public void setFraction(int fraction) {
        this.fraction = fraction;
        setStar(fraction);
    }

    public void setCanSelect(boolean canSelect) {
        this.canSelect = canSelect;
    }

    /**
     * Returns the value as last set, without clamping it to 1 to 5.
     */
    public int getFraction(){
        return fraction;
    }
}
