/*
 * Country list for the area-code picker: the full cities list, and a separate top_cities list of
 * the same City type.
 */
package com.raldevo.zy.bean.login;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AreaCode {
    /**
     * Sorted by pinyin in the picker, so every pinyin must be non-empty.
     */
    private List<City> cities;
    /**
     * Mapped from top_cities; null when the key is absent.
     */
    @SerializedName("top_cities")
    private List<City> topCities;

    public List<City> getCities() {
        return cities;
    }

    public void setCities(List<City> cities) {
        this.cities = cities;
    }

    public List<City> getTopCities() {
        return topCities;
    }

    public void setTopCities(List<City> topCities) {
        this.topCities = topCities;
    }
}
