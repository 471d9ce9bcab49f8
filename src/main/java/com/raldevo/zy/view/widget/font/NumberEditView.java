/*
 * Edit field that draws its text in a font loaded from the app's assets. Every constructor calls
 * init, so the font applies whether the view comes from XML or from code.
 */
package com.raldevo.zy.view.widget.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

/**
 * EditText for amounts, drawn in the number font of assets/font.
 */
public class NumberEditView extends AppCompatEditText {

    public NumberEditView(@NonNull Context context) {
        super(context);
        init();
    }

    public NumberEditView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NumberEditView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // A new Typeface is loaded from the asset for each view, and a missing asset file makes
        // createFromAsset throw.
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "font/FjallaOne-Regular.ttf"));
    }
}
