/*
 * Backs the activity_submit_review layout as an input form. It reads the review text and the three
 * star scores, shows the shipping-type and fee choices as selected states, and sets up the picture
 * grid. Each pair of choice views is set so that exactly one of them is selected.
 */
package com.raldevo.zy.view.order.pkg;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raldevo.zy.R;
import com.raldevo.zy.view.base.AppDelegate;
import com.raldevo.zy.view.widget.SelectReviewStarView;
import com.raldevo.zy.view.widget.decoration.SpaceDecoration;

public class SubmitReviewDelegate extends AppDelegate {

    @Override
    public TextView getTitleView() {
        return get(R.id.tv_title);
    }

    @Override
    public Toolbar getToolbar() {
        return get(R.id.toolbar);
    }


    public String getInputText() {
        return getViewText(R.id.et_review);
    }


    /**
     * true selects tv_self and false selects tv_visit.
     */
    public void setShipType(boolean isSelfDeliver) {
        View tvSelf = get(R.id.tv_self);
        View tvVisit = get(R.id.tv_visit);
        tvSelf.setSelected(isSelfDeliver);
        tvVisit.setSelected(!isSelfDeliver);
    }

    /**
     * hasFee true selects tv_yes and false selects tv_no.
     */
    public void setHasFee(boolean hasFee) {
        View tvNO = get(R.id.tv_no);
        View tvYes = get(R.id.tv_yes);
        tvNO.setSelected(!hasFee);
        tvYes.setSelected(hasFee);
    }

    /**
     * type 0 to 2 maps to review_1 to review_3; any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    public int getFraction(int type) {
        SelectReviewStarView[] views = {get(R.id.review_1), get(R.id.review_2), get(R.id.review_3)};
        return views[type].getFraction();
    }

    /**
     * Sets up the same four-column grid as ReviewDetailDelegate, adding the spacing decoration
     * only once, but leaves the RecyclerView's visibility as the layout defines it.
     */
    public void setAdapter(BaseQuickAdapter adapter) {
        RecyclerView rv = get(R.id.rv_pic);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),4);
        if (rv.getItemDecorationCount()==0){
            rv.addItemDecoration(new SpaceDecoration(new int[]{(int) getActivity().getResources().getDimension(R.dimen.dp_4),0,(int) getActivity().getResources().getDimension(R.dimen.dp_4),0}));
        }
        rv.setLayoutManager(layoutManager);
        rv.setAdapter(adapter);
    }


    @Override
    public int getRootLayoutId() {
        return R.layout.activity_submit_review;
    }


}
