/*
 * Gson target for the home page answer: four lists mapped from banner, icons, hot_lines and
 * comments. Each list is null when its key is missing, so a caller must check it before iterating.
 * Hot lines arrive grouped under titles as HotLineWithTitle rather than as one flat list.
 */
package com.raldevo.zy.bean.home;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 首页数据: banners, shortcut icons (at most four), hot lines by title and user comments.
 */
public class HomeData {
    private List<DataContent> banner;
    private List<DataContent> icons;
    @SerializedName("hot_lines")
    private List<HotLineWithTitle> hotLines;
    private List<Comment> comments;

    public List<DataContent> getBanner() {
        return banner;
    }

    public void setBanner(List<DataContent> banner) {
        this.banner = banner;
    }

    public List<DataContent> getIcons() {
        return icons;
    }

    public void setIcons(List<DataContent> icons) {
        this.icons = icons;
    }

    public List<HotLineWithTitle> getHotLines() {
        return hotLines;
    }

    public void setHotLines(List<HotLineWithTitle> hotLines) {
        this.hotLines = hotLines;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }
}
