/*
 * Describes one notification entry that links an active user to a passive user. Each user is given
 * both as an id and as an Activeuser or Passiveuser object, alongside content, first image, read
 * flag, subtype and talk id. It has only getters and is not Serializable.
 */
package com.renrotec.bean;

public class RelatemeItem {
    Activeuser activeuser;
    String activeuserid;
    String content;
    long createdate;
    String firstimg;
    String id;
    int isread;
    Passiveuser passiveuser;
    String passiveuserid;
    int subtype;
    String talkid;

    public Activeuser getActiveuser() {
        return activeuser;
    }

    public String getActiveuserid() {
        return activeuserid;
    }

    public String getContent() {
        return content;
    }

    /**
     * Kept as a long number, unlike the String times used by beans such as QuestionList.
     */
    public long getCreatedate() {
        return createdate;
    }

    public String getFirstimg() {
        return firstimg;
    }

    public String getId() {
        return id;
    }

    public int getIsread() {
        return isread;
    }

    public Passiveuser getPassiveuser() {
        return passiveuser;
    }

    public String getPassiveuserid() {
        return passiveuserid;
    }

    public int getSubtype() {
        return subtype;
    }

    public String getTalkid() {
        return talkid;
    }
}
