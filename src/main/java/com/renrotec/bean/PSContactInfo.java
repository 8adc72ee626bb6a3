/*
 * Holds one user's contact data: group, user id, login sign, names, phone, role type, head image
 * link and labels. ObjectMailItem keeps lists of these in mbrlist. Only the five-argument
 * constructor exists and only labellist has a setter. loginsign, phone, username and nickname
 * therefore stay null unless same-package code assigns them.
 */
package com.renrotec.bean;

import java.io.Serializable;
import java.util.ArrayList;

//记录用户信息的通讯录类
//记录用户id,用户姓名，用户登录标识，用户角色，用户头像，用户标签
public class PSContactInfo implements Serializable {
    String groupid;
    //用户id
    String userid;
    String loginsign;
    //用户名
    String name;
    String phone;
    String roletype;
    //用户名
    String username;
    //用户昵称
    String nickname;
    //用户头像链接
    String headurl;
    //用户标签
    ArrayList<String> labellist;

    /**
     * The argument order (name, roletype, headurl, userid, groupid) differs from the field order.
     * All five are strings, so swapped arguments still compile.
     */
    public PSContactInfo(String name, String roletype, String headurl, String userid, String groupid) {
        this.name = name;
        this.roletype = roletype;
        this.headurl = headurl;
        this.userid = userid;
        this.groupid = groupid;
    }

    public String getGroupid() {
        return groupid;
    }

    /**
     * Keeps the caller's list object itself, so later changes to that list show through
     * getLabellist.
     */
    public void setLabellist(ArrayList<String> labellist) {
        this.labellist = labellist;
    }

    public String getName() {
        return name;
    }

    public String getRoletype() {
        return roletype;
    }

    public String getLoginsign() {
        return loginsign;
    }

    public String getHeadurl() {
        return headurl;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

    public String getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    public ArrayList<String> getLabellist() {
        return labellist;
    }

    /**
     * Prints only userid and name; the other fields do not appear.
     */
    @Override
    public String toString() {
        return "PSContactInfo{" +
                "userid='" + userid + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
