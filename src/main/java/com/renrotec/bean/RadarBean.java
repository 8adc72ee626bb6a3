package com.renrotec.bean;

/**
 * One user found by the radar ("find people nearby") search (Data radarList).
 */
public class RadarBean {

    String userid;
    String nickname;
    String headurl;
    String loginsign;

    public String getUserid() {
        return userid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadurl() {
        return headurl;
    }

    public String getLoginsign() {
        return loginsign;
    }
}
