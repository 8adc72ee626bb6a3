/*
 * Holds one group member's avatar URL, id and nickname as a Serializable object. loginsign carries
 * the xUtils @Id, but no constructor sets it and it has no setter. It changes only through
 * reflection, so objects built with either constructor have a null loginsign.
 */
package com.renrotec.bean;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

public class GroupUserInfo implements Serializable{
    @Id
     private String loginsign;
    private String memberheadurl;
    private String memberid;
    private String membernickname;


    public GroupUserInfo() {
    }

    /**
     * Sets avatar URL, id and nickname, in that order; all are Strings, so the compiler cannot
     * catch a swap.
     */
    public GroupUserInfo(String memberheadurl,String memberid,String membernickname) {
      this.memberheadurl = memberheadurl;
        this.memberid = memberid;
        this.membernickname = membernickname;

    }

    public String getLoginsign() {
        return loginsign;
    }

    public String getMemberheadurl() {
        return memberheadurl;
    }

    public String getMemberid() {
        return memberid;
    }

    public String getMembernickname() {
        return membernickname;
    }
}
