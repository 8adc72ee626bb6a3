/*
 * Holds a child's id, icon, real name, sex and a yearmonthdate value as a Serializable object.
 * Only getters are offered.
 */
package com.renrotec.bean;

import java.io.Serializable;

public class NoJoinChild implements Serializable{

    String childrenid;
    String icon;
    String realname;
    String sex;
    /**
     * A long here, while JoinClassInfo keeps a field of the same name as a String.
     */
    long yearmonthdate;

    /**
     * Only realname is set; the other strings stay null and yearmonthdate stays 0.
     */
    public NoJoinChild(String realname) {

        this.realname = realname;
    }

    public String getChildrenid() {
        return childrenid;
    }

    public String getIcon() {
        return icon;
    }

    public String getRealname() {
        return realname;
    }

    public String getSex() {
        return sex;
    }

    public long getYearmonthdate() {
        return yearmonthdate;
    }
}
