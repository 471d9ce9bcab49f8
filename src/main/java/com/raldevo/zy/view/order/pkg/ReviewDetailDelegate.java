/*
 * Fills the activity_review_detail layout as a read-only display of a review: review text,
 * shipping type, fee answer, three star ratings and a picture grid. Callers set each part
 * separately, and nothing is read back from these views.
 */
package com.raldevo.zy.view.order.pkg;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raldevo.zy.R;
import com.raldevo.zy.iface.ILoadingView;
import com.raldevo.zy.view.base.AppDelegate;
import com.raldevo.zy.view.widget.SelectReviewStarView;
import com.raldevo.zy.view.widget.decoration.SpaceDecoration;

public class ReviewDetailDelegate extends AppDelegate {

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

    public void setInputText(String text) {
        setViewText(R.id.tv_review, text);
    }


    public void setShipType(boolean isSelfDeliver) {
        setViewText(R.id.tv_ship, getActivity().getString(isSelfDeliver ? R.string.order_tips_125 : R.string.order_tips_126));
    }

    /**
     * The mapping runs in reverse order: true shows order_tips_128 and false shows order_tips_127.
     */
    public void setHasFee(boolean hasFee) {
        setViewText(R.id.tv_fee, getActivity().getString(hasFee ? R.string.order_tips_128 : R.string.order_tips_127));
    }

    /**
     * type 0 to 2 selects review_1 to review_3, and any other value throws
     * ArrayIndexOutOfBoundsException. Selection is switched off before the score is set.
     */
    public void setFraction(int type, int fraction) {
        SelectReviewStarView[] views = {get(R.id.review_1), get(R.id.review_2), get(R.id.review_3)};
        views[type].setCanSelect(false);
        views[type].setFraction(fraction);
    }

    /**
     * Makes the grid visible and lays it out in four columns. The dp_4 spacing decoration is added
     * only when none exists yet, so repeated calls do not stack spacing. Each call installs a
     * fresh layout manager.
     */
    public void setAdapter(BaseQuickAdapter adapter) {
        RecyclerView rv = get(R.id.rv_pic);
        rv.setVisibility(View.VISIBLE);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        if (rv.getItemDecorationCount() == 0) {
            rv.addItemDecoration(new SpaceDecoration(new int[]{(int) getActivity().getResources().getDimension(R.dimen.dp_4), 0, (int) getActivity().getResources().getDimension(R.dimen.dp_4), 0}));
        }
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(adapter);

    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_review_detail;
    }


}
