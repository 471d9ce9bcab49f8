/*
 * Lists Article items with a title and HTML-rendered content. The layout depends on the
 * constructor's type: 1 gives item_article_content, and any other value gives the second layout.
 * Taps on the title are reported as child clicks, and expandItem then applies the item's expand
 * flag to that row's arrow and content views.
 */
package com.raldevo.zy.common.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.raldevo.zy.R;
import com.raldevo.zy.bean.home.Article;

import java.util.List;

public class ArticleAdapter extends BaseQuickAdapter<Article, BaseViewHolder> implements LoadMoreModule {

    public ArticleAdapter(List<Article> data, int type) {
        super(type == 1 ? R.layout.item_article_content : R.layout.item_article_content_2, data);
        addChildClickViewIds(R.id.tv_title);
    }

    /**
     * Reads the flag without toggling it, so the caller must flip isExpand first. Expanded means
     * the arrow is rotated 90 degrees and the content is visible. It returns without doing
     * anything when the item or either view is missing, for example for a row that is not on
     * screen.
     */
    public void expandItem(int position) {
        Article article = getItem(position);
        if (article == null) return;

        boolean isExpanded = article.isExpand();

        View arrowView = getViewByPosition(position, R.id.iv_arrow);
        View contentView = getViewByPosition(position, R.id.tv_content);
        if (arrowView == null || contentView == null) return;

        arrowView.setRotation(isExpanded ? 90f : 0f);
        contentView.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void convert(BaseViewHolder helper, Article item) {
        helper.setText(R.id.tv_title, item.getTitle());

        String content = item.getContent();
        if (!TextUtils.isEmpty(content)) {
            // Content is parsed as HTML, and tv_content is set only when the content is non-empty.
            helper.setText(R.id.tv_content, Html.fromHtml(content));
        }
    }
}
