/*
 * Holds a group member's id, nickname and avatar URL. The only constructor sets the nickname, so
 * id and avatar stay null unless filled from this package or by reflection.
 */
package com.renrotec.bean;

public class Member {

    String memberid;
    String membernickname;
    String memberheadurl;

    public Member(String membernickname) {
        this.membernickname = membernickname;
    }

    public String getMemberid() {
        return memberid;
    }

    public String getMembernickname() {
        return membernickname;
    }

    public String getMemberheadurl() {
        return memberheadurl;
    }
}
