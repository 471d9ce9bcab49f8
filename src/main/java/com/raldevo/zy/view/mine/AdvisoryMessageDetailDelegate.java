/*
 * Shows one advisory conversation: a RecyclerView of messages above a text input. The delegate
 * owns the LinearLayoutManager so it can switch stackFromEnd, keeping a short thread at the top
 * and a long one anchored to the bottom. It reports through OnListScrollToHeaderListener when
 * scrolling comes to rest at the very top. listScrollToPos jumps to an item, and setInput and
 * getInput fill or read the input field.
 */
package com.raldevo.zy.view.mine;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raldevo.zy.R;
import com.raldevo.zy.iface.ILoadingView;
import com.raldevo.zy.view.base.AppDelegate;

public class AdvisoryMessageDetailDelegate extends AppDelegate {

    @Override
    public TextView getTitleView() {
        return get(R.id.tv_title);
    }

    @Override
    public Toolbar getToolbar() {
        return get(R.id.toolbar);
    }

    @Override
    public ILoadingView getLoadingView() {
        return get(R.id.loading_view);
    }
    /**
     * Set in initWidget, and the global layout listener reads and flips its stackFromEnd, so
     * initWidget must run before any layout pass.
     */
    private LinearLayoutManager layoutManager;

    /**
     * Optional listener; while it is null, reaching the top is simply ignored.
     */
    private OnListScrollToHeaderListener listScrollToHeaderListener;

    @Override
    public void initWidget() {
        super.initWidget();
        RecyclerView rvList = get(R.id.rv_list);
        layoutManager =new LinearLayoutManager(getActivity());
        rvList.setLayoutManager(layoutManager);
        rvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires only when scrolling settles and the list can no longer scroll up, meaning
                // the first item is at the top. A fling that hits the top reports once, when it
                // comes to rest.
                if(newState ==RecyclerView.SCROLL_STATE_IDLE &&!rvList.canScrollVertically(-1)&&listScrollToHeaderListener!=null){
                    listScrollToHeaderListener.onScrollToHeader();
                }
            }

        });
        // Stack items from the bottom only when the list is taller than the view
        rvList.getViewTreeObserver().addOnGlobalLayoutListener(()->{
            // Example: a range of 2400px against an extent of 1800px is scrollable, so items stack
            // from the bottom; a range of 900px against 1800px is not, so they start at the top.
            boolean scrollable=rvList.computeVerticalScrollRange()>rvList.computeVerticalScrollExtent();
            // Flips the flag only when it differs, because setStackFromEnd requests a new layout
            // that runs this listener again, and setting it on every pass would keep relayouting.
            if(scrollable && !layoutManager.getStackFromEnd()){
                layoutManager.setStackFromEnd(true);
            }else if(!scrollable && layoutManager.getStackFromEnd()){
                layoutManager.setStackFromEnd(false);
            }
        });
    }
    public void setListScrollToHeaderListener(OnListScrollToHeaderListener listScrollToHeaderListener) {
        this.listScrollToHeaderListener = listScrollToHeaderListener;
    }


    public interface OnListScrollToHeaderListener {
        void onScrollToHeader();
    }

    public void setAdapter(BaseQuickAdapter mAdapter) {
        RecyclerView rvList = get(R.id.rv_list);
        rvList.setAdapter(mAdapter);
    }

    public void listScrollToPos(int pos){
        RecyclerView rvList = get(R.id.rv_list);
        // Jumps straight to the item without animation, scrolling only as far as needed to make it
        // visible.
        rvList.scrollToPosition(pos);
    }

    public void setInput(String str) {
        setViewText(R.id.et_text, str);
    }


    public String getInput() {
        return getViewText(R.id.et_text);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_advisory_message_detail;
    }

}
