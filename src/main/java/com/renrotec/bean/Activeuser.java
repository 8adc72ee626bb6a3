/*
 * Holds a user's number, avatar URL, id, login sign, nickname, sex and do-not-disturb flag. It has
 * only getters, so its fields stay at their defaults unless set directly from outside these
 * methods.
 */
package com.renrotec.bean;

public class Activeuser
{
    String vfnumber;
    String headurl;
    String userid;
    String loginsign;
    String nickname;
    String sex;
    int sexcode;
    int isnodisturbing;

    public String getHeadurl()
    {
        return headurl;
    }

    public int getIsnodisturbing()
    {
        return isnodisturbing;
    }

    public String getLoginsign()
    {
        return loginsign;
    }

    public String getNickname()
    {
        return nickname;
    }

    public String getSex()
    {
        return sex;
    }

    public int getSexcode()
    {
        return sexcode;
    }

    public String getUserid()
    {
        return userid;
    }

    public String getVfnumber()
    {
        return vfnumber;
    }
}
