/*
 * Holds the logged-in user's token and profile fields. Gson fills it from the server's JSON, with
 * @SerializedName mapping snake_case keys such as "user_name" to the camelCase fields, and
 * extending LitePalSupport lets LitePal store the fields as the columns of its table.
 */
package com.raldevo.zy.db.table;

import com.google.gson.annotations.SerializedName;

import org.litepal.crud.LitePalSupport;

/**
 * The logged-in user, as the login and register calls return it; UserUtils keeps it as the one
 * row of its table.
 */
public class HeroUser extends LitePalSupport {

    /**
     * Has no annotation, so Gson reads it from the JSON key "token" as named.
     */
    private String token;
    @SerializedName("unique_id")
    private String uniqueId;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("user_rank")
    private String userRank;
    private String email;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserRank() {
        return userRank;
    }

    public void setUserRank(String userRank) {
        this.userRank = userRank;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
