/*
 * Represents one pushed message for the circle feature, stored with msgid as its xUtils @Id
 * primary key. The message fields have getters only. is_read and unreadNum have setters, so those
 * two values can change after the object is filled.
 */
package com.renrotec.bean;

import com.lidroid.xutils.db.annotation.Id;

public class JpushCircleMsg {

    String sourcetype;
    /**
     * Here msgid is the key, whereas JpushMsg uses sourcetype as its key.
     */
    @Id
    String msgid;
    String sourceid;
    String msgcontent;
    String smalltype;
    String params;
    String pushtime;

    public String getSmalltype() {
        return smalltype;
    }

    public String getMsgid() {
        return msgid;
    }

    public String getSourcetype() {
        return sourcetype;
    }

    public String getSourceid() {
        return sourceid;
    }

    public String getMsgcontent() {
        return msgcontent;
    }

    public String getParams() {
        return params;
    }

    public String getPushtime() {
        return pushtime;
    }

    /**
     * is_read starts false and unreadNum starts at 0 until their setters are called.
     */
    boolean is_read;
    int unreadNum;

    public boolean is_read() {
        return is_read;
    }

    public void setIs_read(boolean is_read) {
        this.is_read = is_read;
    }

    public int getUnreadNum() {
        return unreadNum;
    }

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }

    /**
     * Prints every field except smalltype.
     */
    @Override
    public String toString() {
        return "JpushMsg{" +
                "sourcetype=" + sourcetype +
                ", msgid='" + msgid + '\'' +
                ", sourceid='" + sourceid + '\'' +
                ", msgcontent='" + msgcontent + '\'' +
                ", params='" + params + '\'' +
                ", pushtime='" + pushtime + '\'' +
                ", is_read=" + is_read +
                ", unreadNum=" + unreadNum +
                '}';
    }
}
