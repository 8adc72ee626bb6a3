/*
 * Holds one contact's profile as a mutable, Serializable value: user name, nickname, user id,
 * sign, phone, avatar URL, header, login sign, state and vfnumber. Objects are built through one
 * of four overloaded constructors, each setting a different subset of fields, and then completed
 * with setters. userid carries the xUtils @Id annotation, so it is the primary key when a Friend
 * is stored through that library's database layer. toString renders every field except vfnumber.
 */
package com.renrotec.bean;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

public class Friend implements Serializable{



    public Friend(){}
    /**
     * Sets username, nickname and loginsign only; userid, the stored key, stays null.
     */
    public Friend(String username,String nickname,String loginsing){
        this.username = username;
        this.nickname = nickname;
        this.loginsign = loginsing;

    }
    /**
     * Parameters arrive as loginsign, headurl, nickname, userid, which is not the field order. All
     * four are Strings, so a swapped argument still compiles and lands in the wrong field.
     */
    public Friend(String loginsign,String  headurl,String nickname,String userid){
        this.userid=userid;
        this.nickname=nickname;
        this.loginsign=loginsign;
        this.headurl=headurl;
    }

    /**
     * state has a setter, but message and sign have only getters. They stay null unless code in
     * this package or reflection assigns them.
     */
    int state;
    String message;
    String username;
    String nickname;
    @Id
    String userid;
    String sign;
    String phone;
    String headurl;

    String header;

    String loginsign;

    public void setState(int state) {
        this.state = state;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Friend(String nickname){
        this.nickname=nickname;
    }
    /**
     * Has a getter and a setter but is not printed by toString.
     */
    String vfnumber;

    public int getState() {
        return state;
    }

    public String getMessage() {
        return message;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUserid() {
        return userid;
    }

    public String getSign() {
        return sign;
    }

    public String getPhone() {
        return phone;
    }

    public String getHeadurl() {
        return headurl;
    }
    public String getHeader() {
        return header;
    }

    public String getLoginsign() {
        return loginsign;
    }

    public void setHeader(String header) {
        this.header=header;
    }

    public void setLoginsign(String loginsign ) {
        this.loginsign = loginsign;
    }

    public String getVfnumber() {
        return vfnumber;
    }

    public void setVfnumber(String vfnumber) {
        this.vfnumber = vfnumber;
    }

    @Override
    public String toString() {
        return "Friend{" +
                "state=" + state +
                ", message='" + message + '\'' +
                ", username='" + username + '\'' +
                ", nickname='" + nickname + '\'' +
                ", userid='" + userid + '\'' +
                ", sign='" + sign + '\'' +
                ", phone='" + phone + '\'' +
                ", headurl='" + headurl + '\'' +
                ", header='" + header + '\'' +
                ", loginsign='" + loginsign + '\'' +
                '}';
    }
}
