/*
 * Holds one user's profile values, namely userid, nickname, loginsign, head image URL, sex as both
 * an int code and text, isnodisturbing and vfnumber, with getters but no setters, so the fields
 * are filled from outside.
 */
package com.renrotec.bean;

/**
 * 被邀请人员
 */
public class Passiveuser {
    String userid;
    String nickname;
    String loginsign;
    String headurl;
    /**
     * sexcode and sex are stored separately and nothing here keeps them consistent.
     */
    int sexcode;
    String sex;
    String sign;

    public String getHeadurl() {
        return headurl;
    }

    public int getIsnodisturbing() {
        return isnodisturbing;
    }

    int isnodisturbing;
    String vfnumber;

    public String getLoginsign() {
        return loginsign;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSex() {
        return sex;
    }

    public int getSexcode() {
        return sexcode;
    }

    public String getUserid() {
        return userid;
    }

    public String getVfnumber() {
        return vfnumber;
    }
}
