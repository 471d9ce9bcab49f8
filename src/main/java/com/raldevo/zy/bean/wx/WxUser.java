/*
 * Only the nickname is read from the answer. Gson ignores any other keys.
 */
package com.raldevo.zy.bean.wx;

/**
 * WeChat's own userinfo answer (no envelope).
 */
public class WxUser {
    private String nickname;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
