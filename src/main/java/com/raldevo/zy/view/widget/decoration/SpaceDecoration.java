/*
 * Gives RecyclerView items the same left, top, right and bottom spacing from a four-entry array,
 * and can leave the adapter's final item without spacing; a null or empty array adds no spacing.
 */
package com.raldevo.zy.view.widget.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Size;
import androidx.recyclerview.widget.RecyclerView;

public class SpaceDecoration extends RecyclerView.ItemDecoration {

    /**
     * Set only through skipLast(); when true, the item at the adapter's last position keeps the
     * zero offsets left by the superclass.
     */
    private boolean skipLast;
    /**
     * Must hold four pixel values, read as left, top, right, bottom in the order Rect.set takes
     * them.
     */
    private int[] pad;

    public SpaceDecoration(@Size(4) int[] pad) {
        this.pad = pad;
    }


    public SpaceDecoration skipLast() {
        skipLast = true;
        return this;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (pad != null && pad.length > 0) {
            if (skipLast) {
                int position = parent.getChildAdapterPosition(view);
                if (parent.getAdapter() != null) {
                    if (position == parent.getAdapter().getItemCount() - 1) {
                        // Example: with 5 items, position 4 returns here and gets no spacing.
                        return;
                    }
                }
            }
            outRect.set(pad[0], pad[1], pad[2], pad[3]);
        }

    }
}
