/*
 * A Friend built from four Strings; pass them as loginsign, headurl, nickname, userid, an order
 * the compiler cannot check.
 */
package com.renrotec.bean;

public class Stranger extends Friend{
    public Stranger() {

    }

    public Stranger(String loginsign, String headurl, String nickname, String userid) {
        this.userid = userid;
        this.nickname = nickname;
        this.loginsign = loginsign;
        this.headurl = headurl;
    }

}
