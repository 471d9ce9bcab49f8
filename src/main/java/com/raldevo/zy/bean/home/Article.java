/*
 * Gson fills title and content from an article answer; expand starts false after parsing and
 * changes only through setExpand.
 */
package com.raldevo.zy.bean.home;

/**
 * 文章
 */
public class Article {
    private String title;
    private String content;
    /**
     * Local open state of the row in the article list.
     */
    private boolean expand;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }
}
