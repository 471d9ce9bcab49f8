// Stand-in for FlowLayout (com.zhy.view.flowlayout), not served by any registry here: a FlowLayout of tags from a TagAdapter that are checked by tapping.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.Set;

/**
 * Each tag is wrapped in a TagView. A tap toggles it, unless maxSelectCount tags are already checked
 * (then an unchecked tag stays unchecked), and then the OnTagClickListener is told. -1 (the default)
 * allows any number, 0 none.
 */
public class TagFlowLayout extends FlowLayout {

    private TagAdapter<?> adapter;
    private int maxSelectCount = -1;
    private final Set<Integer> selected = new HashSet<>();
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdapter(TagAdapter<?> adapter) {
        this.adapter = adapter;
        removeAllViews();
        selected.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(createTagView(i));
        }
    }

    private <T> TagView createTagView(int position) {
        @SuppressWarnings("unchecked")
        TagAdapter<T> typed = (TagAdapter<T>) adapter;
        View view = typed.getView(this, position, typed.getItem(position));
        MarginLayoutParams lp = view.getLayoutParams() != null
                ? (MarginLayoutParams) generateLayoutParams(view.getLayoutParams())
                : (MarginLayoutParams) generateDefaultLayoutParams();
        TagView tagView = new TagView(getContext());
        tagView.setLayoutParams(lp);
        view.setDuplicateParentStateEnabled(true);
        tagView.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        if (adapter.getPreCheckedList().contains(position)) {
            tagView.setChecked(true);
            selected.add(position);
        }
        tagView.setOnClickListener(v -> onTagTapped(tagView, position));
        return tagView;
    }

    private void onTagTapped(TagView tagView, int position) {
        if (tagView.isChecked()) {
            tagView.setChecked(false);
            selected.remove(position);
        } else if (maxSelectCount < 0 || selected.size() < maxSelectCount) {
            tagView.setChecked(true);
            selected.add(position);
        }
        if (onTagClickListener != null) {
            onTagClickListener.onTagClick(tagView, position, this);
        }
    }

    public void setMaxSelectCount(int count) {
        maxSelectCount = count;
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    /**
     * The positions of the checked tags.
     */
    public Set<Integer> getSelectedList() {
        return new HashSet<>(selected);
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }
}
