/*
 * The warehouse address, as the server sends it, that the user ships parcels to. Every field is a
 * string copied straight from the JSON. Only user_code needs SerializedName, because its key
 * differs from the field name. There is no validation, so any field may be null when its key is
 * missing.
 */
package com.raldevo.zy.bean.ship;

import com.google.gson.annotations.SerializedName;

/**
 * 仓库地址
 */
public class Warehouse {
    private String consignee;
    /**
     * The only field whose JSON key differs from its Java name.
     */
    @SerializedName("user_code")
    private String userCode;
    private String tel;
    private String zipcode;
    private String region;
    private String address;

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
