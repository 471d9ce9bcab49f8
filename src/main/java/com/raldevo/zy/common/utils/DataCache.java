/*
 * Process-wide mutable store shared through static fields. The static block seeds both city
 * selections with United States defaults, so readers find a non-null City before any choice is
 * made. The Cities fields and userInfo start null, and LoginHelper.loginOut resets userInfo to
 * null.
 */
package com.raldevo.zy.common.utils;

import com.raldevo.zy.bean.login.Cities;
import com.raldevo.zy.bean.login.City;
import com.raldevo.zy.bean.mine.UserInfo;

public final class DataCache {
    public static City selectCity;
    public static City selectHotLineCity;
    public static UserInfo userInfo;
    public static Cities provinces;
    public static Cities cities;
    public static Cities counties;

    static {
        selectCity = new City();
        selectCity.setId(4L);
        selectCity.setCity("(+1)       United States　美国");
        selectCity.setPinyin("United States");

        selectHotLineCity = new City();
        selectHotLineCity.setId(228L);
        selectHotLineCity.setCity("United States　美国");
        selectHotLineCity.setPinyin("United States");
    }
}
