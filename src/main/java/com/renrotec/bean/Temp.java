package com.renrotec.bean;

public class Temp {
    /**
     * Only msgid is held; code outside com.renrotec.bean can set it but not read it.
     */
    String msgid ;

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }
}
