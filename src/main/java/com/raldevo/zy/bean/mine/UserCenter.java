/*
 * Bundles the user-center payload: user info, an order overview and a task count come from
 * snake_case JSON keys. lastLogistic has no annotation, so under Gson's default naming it binds to
 * a key named lastLogistic.
 */
package com.raldevo.zy.bean.mine;

import com.google.gson.annotations.SerializedName;
import com.raldevo.zy.bean.order.Logistic;
import com.raldevo.zy.bean.order.OrderOverview;

/**
 * 用户中心数据
 */

public class UserCenter {

    @SerializedName("user_info")
    private com.raldevo.zy.bean.mine.UserInfo userInfo;
    @SerializedName("order_overview")
    private OrderOverview orderOverview;
    /**
     * Stays 0 when the key is absent, so 0 cannot tell no tasks apart from a missing field.
     */
    @SerializedName("task_count")
    private int taskCount;
    private Logistic lastLogistic;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public OrderOverview getOrderOverview() {
        return orderOverview;
    }

    public void setOrderOverview(OrderOverview orderOverview) {
        this.orderOverview = orderOverview;
    }

    public int getTaskCount() {
        return taskCount;
    }

    public void setTaskCount(int taskCount) {
        this.taskCount = taskCount;
    }

    public Logistic getLastLogistic() {
        return lastLogistic;
    }

    public void setLastLogistic(Logistic lastLogistic) {
        this.lastLogistic = lastLogistic;
    }

}
