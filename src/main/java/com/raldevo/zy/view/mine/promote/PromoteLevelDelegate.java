/*
 * Populates the promotion-level screen with the user's avatar, name and level text, three level
 * rows whose highlight follows the user's level, their description texts, two progress bars and a
 * spaced list. setLevel and setExperience touch the same info views, one for colour and one for
 * text, so they can run in either order.
 */
package com.raldevo.zy.view.mine.promote;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raldevo.zy.R;
import com.raldevo.zy.iface.ILoadingView;
import com.raldevo.zy.view.base.AppDelegate;
import com.raldevo.zy.view.widget.decoration.SpaceDecoration;

public class PromoteLevelDelegate extends AppDelegate {
    @Override
    public int getRootLayoutId() {
        return R.layout.activity_promote_level;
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

    public void setUserInfo(String headImg, String myName, String level) {
        ImageView ivImg = get(R.id.iv_img);
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new CircleCrop());
        // The activity is cast to FragmentActivity for Glide, so the host must be one; the window
        // background colour shows until the circle-cropped image loads.
        Glide.with((FragmentActivity) getActivity()).load(headImg).placeholder(R.color.windowBackground).apply(requestOptions).into(ivImg);

        setViewText(R.id.tv_name, myName);
        setViewText(R.id.tv_level, level);
    }

    public void setLevel(int myLevel) {
        TextView tvLevel1 = get(R.id.tv_level_1);
        TextView tvLevel2 = get(R.id.tv_level_2);
        TextView tvLevel3 = get(R.id.tv_level_3);
        TextView[] textViews = {tvLevel1, tvLevel2, tvLevel3};
        TextView tvLevelInfo1 = get(R.id.tv_level_info_1);
        TextView tvLevelInfo2 = get(R.id.tv_level_info_2);
        TextView tvLevelInfo3 = get(R.id.tv_level_info_3);
        TextView[] textInfoViews = {tvLevelInfo1, tvLevelInfo2, tvLevelInfo3};
        // myLevel is a zero-based index and the loop is inclusive: 1 highlights rows one and two,
        // 2 highlights all three, a negative value highlights none, and anything above 2 runs past
        // the three-element arrays and throws.
        for (int level = 0; level <= myLevel; level++) {
            textViews[level].setSelected(true);
            textInfoViews[level].setTextColor(Color.parseColor("#ff12c97a"));
        }
    }

    public void setExperience(String tips1, String tips2, String tips3) {
        TextView tvLevelInfo1 = get(R.id.tv_level_info_1);
        tvLevelInfo1.setText(tips1);
        TextView tvLevelInfo2 = get(R.id.tv_level_info_2);
        tvLevelInfo2.setText(tips2);
        TextView tvLevelInfo3 = get(R.id.tv_level_info_3);
        tvLevelInfo3.setText(tips3);
    }

    public void setExperienceProgress(int max1, int progress1, int max2, int progress2) {
        ProgressBar checkProgress1 = get(R.id.view_progress_check_1);
        // Max is set before progress because ProgressBar clamps progress to the current max;
        // setting progress first against a smaller old max would cut it short.
        checkProgress1.setMax(max1);
        checkProgress1.setProgress(progress1);
        ProgressBar checkProgress2 = get(R.id.view_progress_check_2);
        checkProgress2.setMax(max2);
        checkProgress2.setProgress(progress2);
    }

    public void setAdapter(BaseQuickAdapter adapter) {
        RecyclerView recyclerView = get(R.id.rv_list);
        // Unlike the other lists, this decoration is added without skipLast, and a new one is
        // added on every call.
        recyclerView.addItemDecoration(new SpaceDecoration(new int[]{0, (int) getActivity().getResources().getDimension(R.dimen.dp_10), 0, 0}));
        recyclerView.setAdapter(adapter);
    }

    public void showErrorByNoMessage() {
        View errorView = get(R.id.ll_error);
        errorView.setVisibility(View.VISIBLE);

    }
}
