/*
 * Runs the main screen's three-tab bottom navigation over a ViewPager, plus a notice bar and an
 * unread badge. A tab click goes through setCurrentItem, which asks the OnPageSelectListener,
 * restyles and animates via selectTab, moves the pager, then reports old and new positions. Two
 * shared flags gate this: tabAnimComplete blocks leaving the first tab mid-animation, and
 * isScrollTab1 switches that tab between its selected and scroll images.
 */
package com.raldevo.zy.view.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.raldevo.zy.R;
import com.raldevo.zy.common.adapter.RefreshFragmentPageAdapter;
import com.raldevo.zy.view.base.AppDelegate;

import java.util.ArrayList;
import java.util.List;

public class MainDelegate extends AppDelegate {
    private ViewPager pager;
    private OnPageSelectListener onPageSelectListener;

    /**
     * canSelect can veto a switch before anything changes; onSelect gets the previous and new
     * index after the pager moves.
     */
    public interface OnPageSelectListener {
        boolean canSelect(int position);
        void onSelect(int before, int now);
    }

    @Override
    public void initWidget() {
        // Must run before initPager, setCurrentItem or getPageItem, which all read pager.
        super.initWidget();
        pager = get(R.id.pager);
        selectTab(0);
        setNavigationListener();
    }

    public void initPager(RefreshFragmentPageAdapter adapter) {
        // With three tabs, a limit of 3 keeps every created page alive.
        pager.setOffscreenPageLimit(3);
        pager.setCurrentItem(0);
        pager.setAdapter(adapter);
    }

    public void setCurrentItem(int tab) {
        int lastTab = pager.getCurrentItem();
        if (onPageSelectListener != null && onPageSelectListener.canSelect(tab)) {
            // Leaving the first tab is ignored until the most recently started tab animation
            // reaches its end.
            if (lastTab == 0 && tab != 0 && !tabAnimComplete) {
                return;
            }
            // A re-tap on the current tab is ignored unless it is the first tab with isScrollTab1
            // true; then onSelect(0, 0) is reported.
            if ((lastTab == tab && tab != 0) || (lastTab == tab && !isScrollTab1)) {
                return;
            }
            selectTab(tab);
            pager.setCurrentItem(tab);
            onPageSelectListener.onSelect(lastTab, tab);
        }
    }

    public int getPageItem(){
        return pager.getCurrentItem();
    }

    private void setNavigationListener() {
        // Positions follow list order: ll_1 → 0, ll_2 → 1, ll_3 → 2; indexOf equals i since the
        // ids differ.
        List<Integer> views = new ArrayList<Integer>() {{
            add(R.id.ll_1);
            add(R.id.ll_2);
            add(R.id.ll_3);
        }};
        for (int i = 0; i < views.size(); i++) {
            int id = views.get(i);
            int position = views.indexOf(id);
            get(id).setOnClickListener(v -> setCurrentItem(position));
        }

        LottieAnimationView[] lottieAnimationViews = new LottieAnimationView[]{
                get(R.id.lav_1), get(R.id.lav_2), get(R.id.lav_3)
        };
        for (int i = 0; i < 3; i++) {
            // Each Lottie view gets its asset, plays once and rests on frame 0 until animTab
            // starts it.
            String jsonName = i == 0 ? "home.json" : (i == 1 ? "transprort_data.json" : "mine_data.json");
            lottieAnimationViews[i].setAnimation(jsonName);
            lottieAnimationViews[i].setRepeatCount(0);
            lottieAnimationViews[i].setFrame(0);
        }
    }

    public void setOnPageSelectListener(OnPageSelectListener onPageSelectListener) {
        this.onPageSelectListener = onPageSelectListener;
    }

    /**
     * val 0 is the unselected look; 1 and 2 hide the text and plain icon. val 1 leaves iv_1_1's
     * visibility alone: selectTab runs animTab first, whose end listener shows it. Other values do
     * nothing.
     */
    public void tab1Style(int val){
        TextView tv1 = get(R.id.tv_1);
        ImageView iv1 = get(R.id.iv_1);
        ImageView iv1_1 = get(R.id.iv_1_1);
        if (val == 0) {
            tv1.setVisibility(View.VISIBLE);
            iv1.setVisibility(View.VISIBLE);
            iv1_1.setVisibility(View.GONE);
        } else if (val == 1){
            tv1.setVisibility(View.GONE);
            iv1.setVisibility(View.GONE);
            iv1_1.setImageResource(R.mipmap.ic_home_home_select);
            isScrollTab1 = false;
        } else if (val == 2) {
            tv1.setVisibility(View.GONE);
            iv1.setVisibility(View.GONE);
            iv1_1.setVisibility(View.VISIBLE);
            iv1_1.setImageResource(R.mipmap.ic_home_home_scroll);
            isScrollTab1 = true;
        }
    }

    private boolean isScrollTab1;
    public boolean isScrollTab1(){
        return isScrollTab1;
    }

    private void tab2Style(boolean val) {
        get(R.id.tv_2).setSelected(val);
        get(R.id.iv_2).setSelected(val);
    }

    private void tab3Style(boolean val) {
        get(R.id.tv_3).setSelected(val);
        get(R.id.iv_3).setSelected(val);
    }

    /**
     * index must be 0–2; a larger one overruns animTab's three-element arrays and throws.
     */
    private void selectTab(int index) {
        animTab(index);
        if (index == 0) {
            tab1Style(isScrollTab1 ? 2 : 1);
            tab2Style(false);
            tab3Style(false);
        } else if (index == 1) {
            tab1Style(0);
            tab2Style(true);
            tab3Style(false);
        } else if (index == 2) {
            tab1Style(0);
            tab2Style(false);
            tab3Style(true);
        }
    }

    public void showMineUnRead(boolean show){
        setViewVisibility(R.id.iv_mine_unread, show ? View.VISIBLE : View.GONE);
    }

    /**
     * Starts true; each animTab run clears it until its animation reaches the final frame.
     */
    private boolean tabAnimComplete = true;
    public void animTab(int index){
        if(index == 0 && isScrollTab1)
            return;
        tabAnimComplete = false;
        LottieAnimationView[] lottieAnimationViews = new LottieAnimationView[]{
                get(R.id.lav_1), get(R.id.lav_2), get(R.id.lav_3)
        };
        ImageView[] imageViews = new ImageView[]{
                get(R.id.iv_1), get(R.id.iv_2), get(R.id.iv_3)
        };
        ImageView iv_1_1 = get(R.id.iv_1_1);
        imageViews[index].setVisibility(View.INVISIBLE);
        lottieAnimationViews[index].setVisibility(View.VISIBLE);
        if (index == 0 && !isScrollTab1){//滑动tab1要显示的信息
            iv_1_1.setVisibility(View.GONE);
        }
        lottieAnimationViews[index].playAnimation();
        lottieAnimationViews[index].addAnimatorUpdateListener(animation -> {
            // Only a fraction of exactly 1 restores the static icon and hides the Lottie view.
            if (animation.getAnimatedFraction() == 1) {
                tabAnimComplete = true;
                imageViews[index].setVisibility(View.VISIBLE);
                lottieAnimationViews[index].setVisibility(View.GONE);
                if (index == 0 && !isScrollTab1){//滑动tab1要显示的信息
                    iv_1_1.setVisibility(View.VISIBLE);
                }
            } else {
                tabAnimComplete = false;
            }
        });
    }

    public void showNotice(boolean isShow){
        setViewVisibility(R.id.cl_notice, isShow ? View.VISIBLE : View.GONE);

        // Both bottom spacers share one params object, dp_60 tall with the notice and dp_16
        // without, truncated to whole pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ((int) getActivity().getResources().getDimension(isShow ? R.dimen.dp_60 : R.dimen.dp_16)));
        get(R.id.space_mine_bottom).setLayoutParams(params);
        get(R.id.space_ship_bottom).setLayoutParams(params);
    }

    public void setNoticeText(int count){
        String format = getActivity().getString(R.string.mine_order_notice);
        // count is passed as a String, so for count 3 the format resource receives "3".
        String content = String.format(format, count + "");
        setViewText(R.id.tv_notice_order, content);
    }

    public boolean isShowNotice(){
        return get(R.id.cl_notice).getVisibility() == View.VISIBLE;
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_main;
    }
}
