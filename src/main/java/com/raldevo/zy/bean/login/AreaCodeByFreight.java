/*
 * One titled group of freight destination countries; Gson fills the title and the list of
 * CityByFreight.
 */
package com.raldevo.zy.bean.login;

import java.util.List;

/**
 * 运费计算国家分组
 */
public class AreaCodeByFreight {
    private String title;
    private List<CityByFreight> lists;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<CityByFreight> getLists() {
        return lists;
    }

    public void setLists(List<CityByFreight> lists) {
        this.lists = lists;
    }
}
