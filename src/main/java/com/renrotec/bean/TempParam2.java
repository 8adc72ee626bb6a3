/*
 * Carries money, limitid, receiverid and paypassword, set through setters only and readable only
 * inside the package.
 */
package com.renrotec.bean;

public class TempParam2 {
    String money ;
    /**
     * Declared as a long, so an unset value is 0 rather than null.
     */
    long limitid ;
    String receiverid ;
    String paypassword ;

    public void setPaypassword(String paypassword) {
        this.paypassword = paypassword;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setLimitid(long limitid) {
        this.limitid = limitid;
    }

    public void setReceiverid(String receiverid) {
        this.receiverid = receiverid;
    }
}
