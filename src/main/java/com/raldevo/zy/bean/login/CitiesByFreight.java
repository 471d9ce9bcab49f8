/*
 * Holds the freight-based area table as three lists: other and spec hold AreaCodeByFreight entries
 * and hot holds CityByFreight entries. Each list has a plain getter and setter with no copying or
 * null checks.
 */
package com.raldevo.zy.bean.login;

import java.util.List;

/**
 * 根据运费计算获取的表数据
 */

public class CitiesByFreight {

    private List<AreaCodeByFreight> other;
    private List<CityByFreight> hot;
    private List<AreaCodeByFreight> spec;

    public List<AreaCodeByFreight> getOther() {
        return other;
    }

    public void setOther(List<AreaCodeByFreight> other) {
        this.other = other;
    }

    public List<CityByFreight> getHot() {
        return hot;
    }

    public void setHot(List<CityByFreight> hot) {
        this.hot = hot;
    }

    public List<AreaCodeByFreight> getSpec() {
        return spec;
    }

    public void setSpec(List<AreaCodeByFreight> spec) {
        this.spec = spec;
    }

}
