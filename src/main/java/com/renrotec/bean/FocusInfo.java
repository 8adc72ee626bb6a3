package com.renrotec.bean;

/**
 * One user in a follow/visitor list (Data userlist): who I follow, who follows me, who viewed me.
 */
public class FocusInfo {

    String userid;
    String nickname;
    String headurl;
    String sex;
    String sign;
    long opertime;

    public String getUserid() {
        return userid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadurl() {
        return headurl;
    }

    public String getSex() {
        return sex;
    }

    public String getSign() {
        return sign;
    }

    public long getOpertime() {
        return opertime;
    }
}
