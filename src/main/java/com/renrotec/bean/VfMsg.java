/*
 * Holds one news message (title, summary, logo, creation date and link), readable through getters
 * only, since there are no setters.
 */
package com.renrotec.bean;

/**
 * One "微狐消息" system news message (Data messagelist).
 */
public class VfMsg {

    String title;
    String summary;
    String logo;
    String createdate;
    String link;

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getLogo() {
        return logo;
    }

    public String getCreatedate() {
        return createdate;
    }

    public String getLink() {
        return link;
    }
}
