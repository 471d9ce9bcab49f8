/*
 * Drives the home page list: a hot-line title with tabs, hot-line rows, a spacer, a comment title
 * and comment rows, each by its own view type. The "_LAST" types reuse the content layouts but get
 * the rounded last-row background and hide the divider. Selecting a tab looks up that tab's lines
 * in the HotLineTitle map and passes them to changeHotLine, which replaces all hot-line rows and
 * reinserts up to five right after index 0.
 */
package com.raldevo.zy.common.adapter;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.material.tabs.TabLayout;
import com.raldevo.zy.R;
import com.raldevo.zy.bean.home.Comment;
import com.raldevo.zy.bean.home.CommentTitle;
import com.raldevo.zy.bean.home.ExpressLine;
import com.raldevo.zy.bean.home.HotLineTitle;
import com.raldevo.zy.common.utils.ValidateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 热门运输线路 用户评价
 */
public class HomeDataAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * View-type ids; each item's getItemType must return one of these for addItemType to find its
     * layout.
     */
    public static int TYPE_LINE = 93;
    public static int TYPE_LINE_CONTENT_LAST = 97;
    public static int TYPE_LINE_CONTENT = 98;
    public static int TYPE_LINE_TITLE = 99;

    public static int TYPE_COMMENT_CONTENT_LAST = 94;
    public static int TYPE_COMMENT_CONTENT = 95;
    public static int TYPE_COMMENT_TITLE = 96;

    public HomeDataAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(TYPE_LINE_TITLE, R.layout.item_home_hot_line_title);
        addItemType(TYPE_LINE_CONTENT, R.layout.item_hot_line_content);
        addItemType(TYPE_LINE_CONTENT_LAST, R.layout.item_hot_line_content);
        addItemType(TYPE_LINE, R.layout.item_home_line_space);
        addItemType(TYPE_COMMENT_TITLE, R.layout.item_home_comment_title);
        addItemType(TYPE_COMMENT_CONTENT, R.layout.item_user_comment);
        addItemType(TYPE_COMMENT_CONTENT_LAST, R.layout.item_user_comment);
    }


    public void changeHotLine(List<ExpressLine> newData) {

        // Null or empty input returns early, so the current hot-line rows stay.
        if (newData == null || newData.size() == 0) {
            return;
        }

        // Copy so that subList and reverse leave the caller's list untouched.
        List<ExpressLine> temp = new ArrayList<>(newData);

        // Removes every hot-line row wherever it sits, ordinary or last.
        Iterator<MultiItemEntity> iterator = getData().iterator();
        while (iterator.hasNext()) {
            MultiItemEntity next = iterator.next();
            if (next.getItemType() == TYPE_LINE_CONTENT || next.getItemType() == TYPE_LINE_CONTENT_LAST) {
                iterator.remove();
            }
        }

        if (temp.size() > 5) {
            temp = temp.subList(0, 5);
        }

        // Reversal plus repeated inserts at index 1 restore the original order: [A,B,C] becomes
        // [C,B,A], and inserting C, then B, then A at 1 yields title, A, B, C, with C typed as
        // last. This relies on the title being at index 0.
        Collections.reverse(temp);

        for (int i = 0; i < temp.size(); i++) {
            ExpressLine line = temp.get(i);
            // setItemType changes the ExpressLine objects themselves, which are the same objects
            // held in the tab's data map.
            line.setItemType(i == 0 ? TYPE_LINE_CONTENT_LAST : TYPE_LINE_CONTENT);
            getData().add(1, line);
        }

        notifyDataSetChanged();

    }

    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity item) {
        int type = holder.getItemViewType();
        if (type == TYPE_LINE_TITLE) {

            //热门线路 切换
            TabLayout tabs = holder.getView(R.id.tabs);

            // Tabs are built only once per TabLayout; later bindings of the same view skip setup,
            // and the listener keeps the HotLineTitle from the first binding.
            if (tabs.getTabCount() == 0) {
                HotLineTitle hotLineTitle = (HotLineTitle) item;

                //添加tab
                List<String> titles = hotLineTitle.getTitles();
                if (titles != null) {
                    for (String title : titles) {
                        tabs.addTab(tabs.newTab().setText(title));
                    }

                    for (int i = 0; i < tabs.getTabCount(); i++) {
                        TabLayout.Tab tab = tabs.getTabAt(i);
                        if (tab != null) {
                            tab.setCustomView(R.layout.item_order_tab_text);
                            // Each tab uses a custom text view; the first one starts styled as
                            // selected.
                            updateTabView(tab, i == 0);
                        }

                    }

                }

                tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {

                        // The tab text is the key into the data map; an unknown key gives null and
                        // changeHotLine then keeps the old rows.
                        if (tab.getText() != null) {
                            updateTabView(tab, true);

                            String key = tab.getText().toString();

                            LinkedHashMap<String, List<ExpressLine>> data = hotLineTitle.getData();

                            List<ExpressLine> temp = new ArrayList<>();
                            if (data != null && !TextUtils.isEmpty(key)) {
                                temp = data.get(key);
                            }

                            changeHotLine(temp);

                        }

                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                        updateTabView(tab, false);

                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                });

                //监听滑动变化
                tabs.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {


                    // Hides the right-edge hint once the tab strip is scrolled to its end: content
                    // 800 wide, view 360 wide, scrollX 440 gives 800 <= 800, so the hint is gone.
                    boolean disableRightScroll = tabs.getChildAt(0).getMeasuredWidth() <= v.getScrollX() + v.getWidth();

                    holder.setGone(R.id.iv_2_box4_bg, disableRightScroll);

                });

            }
        } else if (type == TYPE_LINE_CONTENT || type == TYPE_LINE_CONTENT_LAST) {
            ExpressLine line = (ExpressLine) item;
            // The last hot-line row gets the rounded bottom background instead of plain white.
            holder.setBackgroundResource(R.id.root, type == TYPE_LINE_CONTENT ? R.color.colorWhite : R.drawable.shape_home_hot_line_last_content_bg);

            Glide.with(getContext())
                    .load(line.getIcon())
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners((int) getContext().getResources().getDimension(R.dimen.dp_4))))
                    .into((ImageView) holder.getView(R.id.iv_logo));
            holder.setText(R.id.tv_text1, line.getTitle());

            // The full-width yen sign is stripped before subZeroAndDot, and "¥" is added back; the
            // format string takes four arguments in this order. A null price would throw here.
            holder.setText(R.id.tv_text2, String.format(getContext().getString(R.string.home_hot_line_weight),
                    "¥" + ValidateUtils.subZeroAndDot(line.getFwPrice().replace("￥", "")), ValidateUtils.subZeroAndDot(line.getFirstWeight()),
                    "¥" + ValidateUtils.subZeroAndDot(line.getAwPrice().replace("￥", "")), ValidateUtils.subZeroAndDot(line.getAdditionalWeight())));
            holder.setText(R.id.tv_text3, String.format(getContext().getString(R.string.home_hot_line_time), line.getTime()));
            // The divider is hidden under the last row.
            holder.setVisible(R.id.line, type == TYPE_LINE_CONTENT);

        } else if (type == TYPE_COMMENT_TITLE) {
            CommentTitle commentTitle = (CommentTitle) item;
            holder.setText(R.id.tv_title, commentTitle.getTitle());
        } else if (type == TYPE_COMMENT_CONTENT || type == TYPE_COMMENT_CONTENT_LAST) {
            Comment comment = (Comment) item;

            // Comment rows follow the same last-row background and divider rule as hot-line rows.
            holder.setBackgroundResource(R.id.root, type == TYPE_COMMENT_CONTENT ? R.color.colorWhite : R.drawable.shape_home_hot_line_last_content_bg);

            Glide.with(getContext())
                    .load(comment.getAvatar())
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into((ImageView) holder.getView(R.id.iv_img));

            holder.setText(R.id.tv_name, comment.getNickname());
            holder.setText(R.id.tv_time, ValidateUtils.formatDate2(comment.getAddTime()));
            holder.setText(R.id.tv_comment, comment.getUserComment());
            holder.setText(R.id.tv_text1, comment.getCarrierName());
            holder.setText(R.id.tv_text2, comment.getCountryName());

            holder.setVisible(R.id.line, type == TYPE_COMMENT_CONTENT);

        }

    }

    /**
     * Requires the tab's custom view set in convert; getCustomView would be null otherwise.
     * Selected tabs are bold in the primary color, others normal in colorText3.
     */
    private void updateTabView(TabLayout.Tab tab, boolean selected) {

        TextView tvTopItem = tab.getCustomView().findViewById(R.id.tv_top_item);
        tvTopItem.setTypeface(selected ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
        tvTopItem.setText(tab.getText());
        tvTopItem.setTextColor(getContext().getColor(selected ? R.color.colorPrimary : R.color.colorText3));

    }


}
