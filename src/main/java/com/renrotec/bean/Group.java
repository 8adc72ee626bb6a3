/*
 * Describes a group by id, name, avatar URL and a havecollect string. groupid is the xUtils @Id
 * primary key for storage. The empty constructor leaves every field null; the other sets id, name
 * and avatar. havecollect has only a getter.
 */
package com.renrotec.bean;

import com.lidroid.xutils.db.annotation.Id;

public class Group {
    public Group(){}
    /**
     * Takes id, name, then avatar URL, all Strings, so passing them in the wrong order is not
     * caught by the compiler.
     */
    public Group(String groupid,String groupname, String groupheadurl){
        this.groupid = groupid;
        this.groupname = groupname;
        this.groupheadurl = groupheadurl;
    }

    String groupname;
    @Id
    String groupid;
    String groupheadurl;
    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getGroupname() {
        return groupname;
    }

    public String getGroupid() {
        return groupid;
    }

    public String getGroupheadurl() {
        return groupheadurl;
    }

    public String getHavecollect() {
        return havecollect;
    }

    /**
     * Declared after its getter and never assigned in this class, so it stays null unless set from
     * this package or by reflection.
     */
    String havecollect;

    @Override
    public String toString() {
        return "Group{" +
                "groupname='" + groupname + '\'' +
                ", groupid='" + groupid + '\'' +
                ", groupheadurl='" + groupheadurl + '\'' +
                ", havecollect='" + havecollect + '\'' +
                '}';
    }
}
