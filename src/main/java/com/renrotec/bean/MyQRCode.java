/*
 * Serializable holder of a single userid string, with a getter and setter.
 */
package com.renrotec.bean;

import java.io.Serializable;

public class MyQRCode implements Serializable{

    String userid;


    public MyQRCode(){

    }
    /**
     * The argument named wfnumber is stored as userid.
     */
    public MyQRCode(String wfnumber){
        this.userid = wfnumber;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
