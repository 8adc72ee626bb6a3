/*
 * Holds one leave record. It covers the person on leave and their class, the teacher, the
 * publisher, the start and end times, the reason, type and status. It also holds several avatar
 * URLs, parent details, and read and publisher flags. Every value, including times, status and
 * flags, is a String, so any comparison or ordering on them is textual unless the caller parses
 * them. Setters exist for the leave user, teacher, publisher, time range, reason, type, class id
 * and name, and isread. The ids, status, publish time, login signs, parent fields and avatar URLs
 * have getters only, so only code in this package or reflection can set them.
 */
package com.renrotec.bean;

public class LeaveInfo {

    String leaveusername;
    String leaveclassname;
    String teachername;
    String teacherid;
    String publishername;
    String publisherid;
    String publishtime;
    /**
     * Start and end are Strings; nothing here parses them or checks that the start comes before
     * the end.
     */
    String leavetimestart;
    String leavetimeend;
    String leavereason;
    String leaveuserid;
    String leaveclassid;
    String publishericon;
    String loginsign;
    String id;
    /**
     * Kept as text with a getter only, so any numeric check on it must parse the string first.
     */
    String status;
    String studentheadurl;

    /**
     * leavetype has a setter, but classname next to it does not. classname is separate from
     * leaveclassname, and neither getter falls back to the other when one is null.
     */
    String leavetype;
    String classname;

    /**
     * The parent fields have getters only and are independent of the publisher fields above.
     */
    String parentheadurl;
    String parentloginsign;
    String parentusername;
    String ispublisher;
    String headurl;
    /**
     * isread is a String here with a setter, whereas NotifiItemNew keeps its isread as an int.
     */
    String isread;

    public String getParentheadurl() {
        return parentheadurl;
    }

    public String getParentloginsign() {
        return parentloginsign;
    }

    public String getParentusername() {
        return parentusername;
    }

    public String getIsread() {
        return isread;
    }

    public void setIsread(String isread) {
        this.isread = isread;
    }

    public String getClassname() {
        return classname;
    }

    public String getLeavetype() {
        return leavetype;
    }

    public void setLeavetype(String leavetype) {
        this.leavetype = leavetype;
    }

    public String getStudentheadurl() {
        return studentheadurl;
    }

    public String getHeadurl() {
        return headurl;
    }
    public String getIspublisher() {
        return ispublisher;
    }


    public String getLeaveclassid() {
        return leaveclassid;
    }

    public String getLeaveclassname() {
        return leaveclassname;
    }

    public void setLeaveclassid(String leaveclassid) {
        this.leaveclassid = leaveclassid;
    }

    public void setLeaveclassname(String leaveclassname) {
        this.leaveclassname = leaveclassname;
    }

    public String getPublishericon() {
        return publishericon;
    }

    public String getLoginsign() {
        return loginsign;
    }

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getPublishtime() {
        return publishtime;
    }
    public void setLeaveuserid(String leaveuserid) {
        this.leaveuserid = leaveuserid;
    }

    public void setLeaveusername(String leaveusername) {
        this.leaveusername = leaveusername;
    }

    public void setTeachername(String teachername) {
        this.teachername = teachername;
    }

    public void setTeacherid(String teacherid) {
        this.teacherid = teacherid;
    }

    public void setPublishername(String publishername) {
        this.publishername = publishername;
    }

    public void setPublisherid(String publisherid) {
        this.publisherid = publisherid;
    }

    public void setLeavetimestart(String leavetimestart) {
        this.leavetimestart = leavetimestart;
    }

    public void setLeavetimeend(String leavetimeend) {
        this.leavetimeend = leavetimeend;
    }

    public void setLeavereason(String leavereason) {
        this.leavereason = leavereason;
    }

    public String getLeaveuserid() {
        return leaveuserid;
    }

    public String getLeaveusername() {
        return leaveusername;
    }

    public String getTeachername() {
        return teachername;
    }

    public String getTeacherid() {
        return teacherid;
    }

    public String getPublishername() {
        return publishername;
    }

    public String getPublisherid() {
        return publisherid;
    }

    public String getLeavetimestart() {
        return leavetimestart;
    }

    public String getLeavetimeend() {
        return leavetimeend;
    }

    public String getLeavereason() {
        return leavereason;
    }
}
