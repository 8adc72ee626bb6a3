/*
 * Gathers the values for one request behind setters only: a list of SecretQuestion, several
 * password fields, an order number, money, a phone and several ids. There are no getters and the
 * fields are package-private, so only code in com.renrotec.bean or reflection can read the values
 * back. Each field starts null and stays null unless its setter is called.
 */
package com.renrotec.bean;

import java.util.ArrayList;

public class TempParam {
    /**
     * Held by reference, so changes the caller makes to the list later show through this field.
     */
    ArrayList<SecretQuestion> list ;
    String newpwd ;
    String paypwd ;
    String newpaypwd ;
    String orderno ;
    String username ;
    String password ;
    String nickname ;
    String code ;
    String name ;
    /**
     * Kept as a String, so no number format is checked when it is set.
     */
    String money ;
    String paypassword ;
    String purchasenum ;
    String phone ;

    /**
     * Here limitid is a String, while TempParam2 holds it as a long.
     */
    String limitid ;
    String receiverid ;
    String sourceid ;
    String sourcetype ;


    public void setList(ArrayList<SecretQuestion> list) {
        this.list = list;
    }

    public void setNewpwd(String newpwd) {
        this.newpwd = newpwd;
    }

    public void setPaypwd(String paypwd) {
        this.paypwd = paypwd;
    }

    public void setNewpaypwd(String newpaypwd) {
        this.newpaypwd = newpaypwd;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setPaypassword(String paypassword) {
        this.paypassword = paypassword;
    }

    public void setPurchasenum(String purchasenum) {
        this.purchasenum = purchasenum;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setLimitid(String limitid) {
        this.limitid = limitid;
    }

    public void setReceiverid(String receiverid) {
        this.receiverid = receiverid;
    }

    public void setSourceid(String sourceid) {
        this.sourceid = sourceid;
    }

    public void setSourcetype(String sourcetype) {
        this.sourcetype = sourcetype;
    }
}
