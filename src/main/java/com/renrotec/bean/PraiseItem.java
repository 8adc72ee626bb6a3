/*
 * Holds one praise record: who gave it, with nickname and head image, when, and which source it
 * points at through sourcetype and sourceid, exposed through getters only.
 */
package com.renrotec.bean;

public class PraiseItem {
    // 主键ID
    String id;
    // '点赞人',
    String praiserid;
    // 点赞人昵称
    String praisernickname;
    // 点赞人头像
    String praiserheadurl;
    // '点赞时间',
    String createdate;
    /**
     * sourcetype is an int here, while Param carries sourcetype as a String.
     */
    int sourcetype;
    // 源ID
    String sourceid;

    public String getId() {
        return id;
    }

    public String getPraiserid() {
        return praiserid;
    }

    public String getPraisernickname() {
        return praisernickname;
    }

    public String getCreatedate() {
        return createdate;
    }

    public String getPraiserheadurl() {
        return praiserheadurl;
    }

    public int getSourcetype() {
        return sourcetype;
    }

    public String getSourceid() {
        return sourceid;
    }
}
