/*
 * Plain request holder with two public string fields, sn and type.
 */
package com.raldevo.zy.bean.request;

public class ItemsReq {
    public String sn;
    public String type;
}
