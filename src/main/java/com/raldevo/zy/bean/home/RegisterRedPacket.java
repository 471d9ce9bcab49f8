/*
 * Registration red packet answer: got tells whether the packets were already taken, and data lists
 * each packet's type name, amount and end date. All values stay as text, so got must be parsed to
 * a number before the below-1 test, and a null got must be handled first.
 */
package com.raldevo.zy.bean.home;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 注册红包
 */
public class RegisterRedPacket {
    /**
     * Text count of packets already taken; below 1 means not yet taken.
     */
    private String got;
    private List<RedPacketItem> data;

    public String getGot() {
        return got;
    }

    public void setGot(String got) {
        this.got = got;
    }

    public List<RedPacketItem> getData() {
        return data;
    }

    public void setData(List<RedPacketItem> data) {
        this.data = data;
    }

    /**
     * Money and end date are kept as text, as sent; nothing here parses them.
     */
    public static class RedPacketItem {
        @SerializedName("type_name")
        private String typeName;
        @SerializedName("type_money")
        private String typeMoney;
        @SerializedName("use_end_date")
        private String useEndDate;

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public String getTypeMoney() {
            return typeMoney;
        }

        public void setTypeMoney(String typeMoney) {
            this.typeMoney = typeMoney;
        }

        public String getUseEndDate() {
            return useEndDate;
        }

        public void setUseEndDate(String useEndDate) {
            this.useEndDate = useEndDate;
        }
    }
}
