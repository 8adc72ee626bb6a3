/*
 * Has the same fields as JpushCircleMsg, but every field has a setter. sourcetype, not msgid,
 * carries the xUtils @Id primary key. With that key, stored rows are told apart by sourcetype
 * alone, so two messages with the same sourcetype address the same row. is_read and unreadNum sit
 * beside the message fields as a flag and a count for that row.
 */
package com.renrotec.bean;

import com.lidroid.xutils.db.annotation.Id;

public class JpushMsg {

    /**
     * Primary key for storage; msgid below is an ordinary column.
     */
    @Id
    String sourcetype;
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
     * Defaults are false and 0 until the setters below run.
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

    public void setMsgcontent(String msgcontent) {
        this.msgcontent = msgcontent;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setPushtime(String pushtime) {
        this.pushtime = pushtime;
    }

    public void setSmalltype(String smalltype) {
        this.smalltype = smalltype;
    }

    public void setSourceid(String sourceid) {
        this.sourceid = sourceid;
    }

    /**
     * Changing sourcetype changes which stored row this object corresponds to, since it is the
     * key.
     */
    public void setSourcetype(String sourcetype) {
        this.sourcetype = sourcetype;
    }

    @Override
    public String toString() {
        // Prints every field except smalltype.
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
