/*
 * Drives the friend list screen, covering the base views, a spaced list adapter, the friend-count
 * text and an error panel shown when there is nothing to list.
 */
package com.raldevo.zy.view.mine.promote;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raldevo.zy.R;
import com.raldevo.zy.iface.ILoadingView;
import com.raldevo.zy.view.base.AppDelegate;
import com.raldevo.zy.view.widget.decoration.SpaceDecoration;

public class PromoteFriendDelegate extends AppDelegate {
    @Override
    public int getRootLayoutId() {
        return R.layout.activity_promote_friend;
    }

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

    public void setAdapter(BaseQuickAdapter adapter) {
        RecyclerView recyclerView = get(R.id.rv_list);
        // The decoration is added without checking for an existing one, so each setAdapter call
        // adds more spacing; call it once per screen.
        recyclerView.addItemDecoration(new SpaceDecoration(new int[]{0, 0, 0,
                (int) getActivity().getResources().getDimension(R.dimen.dp_10)}).skipLast());
        recyclerView.setAdapter(adapter);
    }

    public void setFriendCount(String count) {
        setViewText(R.id.tv_friend_count, count);
    }

    /**
     * Nothing in this class hides ll_error again, so once shown it stays visible.
     */
    public void showErrorByNoMessage() {
        View errorView = get(R.id.ll_error);
        errorView.setVisibility(View.VISIBLE);

    }
}
