/*
 * Holds the logged-in user's id, nickname, avatar url, token and login flag, with plain getters
 * and setters, as a row of an xUtils database table.
 */
package com.renrotec.bean;

import com.lidroid.xutils.db.annotation.Id;

/**
 * The logged-in user's session row in the "RenroTec" database, keyed by userid.
 */
public class UserBean {
    /**
     * Marks userid as the primary key of the xUtils table, so it must be set before the row is
     * saved.
     */
    @Id
    String userid;
    String nickname;
    String headurl;
    String token;
    String loginsign;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadurl() {
        return headurl;
    }

    public void setHeadurl(String headurl) {
        this.headurl = headurl;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getLoginsign() {
        return loginsign;
    }

    public void setLoginsign(String loginsign) {
        this.loginsign = loginsign;
    }
}
