/*
 * Binds the message center screen: a ViewPager filled from a PagerFragmentPageAdapter, plus a row
 * of three hand-built tabs, each an icon and a label, whose selected state follows the current
 * page. initWidget highlights tab 0 and shows the right-hand toolbar text. initPager attaches the
 * adapter and keeps the tabs in step when the user swipes, and setCurrentItem does the same for
 * jumps made in code. setUnread shows or hides each tab's unread badge, and showNoticeTips toggles
 * the notice row.
 */
package com.raldevo.zy.view.home.msg;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.raldevo.zy.R;
import com.raldevo.zy.common.adapter.PagerFragmentPageAdapter;
import com.raldevo.zy.view.base.AppDelegate;

public class MessageCenterDelegate extends AppDelegate {
    @Override
    public Toolbar getToolbar() {
        return get(R.id.toolbar);
    }

    @Override
    public TextView getTitleView() {
        return get(R.id.tv_title);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        selectTab(0);
        setViewText(R.id.tv_right, R.string.message_center_all_read);
        setViewVisibility(R.id.tv_right, View.VISIBLE);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_message_center;
    }

    public void initPager(PagerFragmentPageAdapter adapter) {
        ViewPager pager = get(R.id.pager);
        // A limit of 3 keeps up to three pages alive on each side of the current one, so with
        // three tabs no page is torn down while switching.
        pager.setOffscreenPageLimit(3);
        pager.setAdapter(adapter);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A swipe changes only the pager, so this is what moves the tab highlight to
                // match.
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void showNoticeTips(boolean show) {
        setViewVisibility(R.id.rl_notice, show ? View.VISIBLE : View.GONE);
    }

    /**
     * Looks up the three icon and label pairs on every call and selects only the pair at position.
     * Any position outside 0..2 leaves all three unselected.
     */
    private void selectTab(int position) {
        ImageView[] imgViews = new ImageView[]{
                get(R.id.iv_tab_1),
                get(R.id.iv_tab_2),
                get(R.id.iv_tab_3)
        };

        TextView[] textViews = new TextView[]{
                get(R.id.tv_tab_1),
                get(R.id.tv_tab_2),
                get(R.id.tv_tab_3)
        };

        for (int i = 0; i < 3; i++) {
            imgViews[i].setSelected(i == position);
            textViews[i].setSelected(i == position);
        }
    }

    /**
     * position must be 0..2 or the array access throws. The badge is hidden for null, empty or
     * exactly "0", so "3" or "00" stays visible. The text is set even when the badge is hidden.
     */
    public void setUnread(int position, String count) {
        TextView[] tvUnreads = new TextView[]{
                get(R.id.tv_unread_1),
                get(R.id.tv_unread_2),
                get(R.id.tv_unread_3)
        };
        tvUnreads[position].setVisibility(TextUtils.isEmpty(count) || TextUtils.equals("0", count) ? View.GONE : View.VISIBLE);
        tvUnreads[position].setText(count);
    }

    public void setCurrentItem(int position) {
        ViewPager pager = get(R.id.pager);
        pager.setCurrentItem(position);
        // Setting the tab highlight directly keeps it correct even when the page does not change,
        // which fires no onPageSelected, or when initPager has not added its listener.
        selectTab(position);
    }
}
