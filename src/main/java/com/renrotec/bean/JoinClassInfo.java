/*
 * Carries one application to join a class. It holds the applicant and child details, class,
 * subject and teacher names, a card number, and a list of StudentInfo entries. Every field is
 * package-private with a getter only, so values come from code in this package or from reflection.
 */
package com.renrotec.bean;

import java.util.ArrayList;

public class JoinClassInfo {

    String applyname;
    String parentage;
    String icon;
    String childrenname;
    String childrensex;
    /**
     * Kept as a String here, while NoJoinChild stores a field of the same name as a long.
     */
    String yearmonthdate;
    String classname;
    String loginsign;
    String subjectcode;
    String teachername;
    String id;
    String subjectname;
    ArrayList<StudentInfo> joinclassstudentlist;
    String cardnumber;

    public String getCardnumber() {
        return cardnumber;
    }

    public String getSubjectname() {
        return subjectname;
    }

    public String getId() {
        return id;
    }


    public String getApplyname() {
        return applyname;
    }

    public String getParentage() {
        return parentage;
    }

    public String getIcon() {
        return icon;
    }

    public String getChildrenname() {
        return childrenname;
    }

    public String getChildrensex() {
        return childrensex;
    }

    public String getYearmonthdate() {
        return yearmonthdate;
    }

    public String getClassname() {
        return classname;
    }

    public String getLoginsign() {
        return loginsign;
    }

    public String getSubjectcode() {
        return subjectcode;
    }

    public String getTeachername() {
        return teachername;
    }

    /**
     * Returns the stored ArrayList itself, so a caller's changes to it show up in this object.
     */
    public ArrayList<StudentInfo> getJoinclassstudentlist() {
        return joinclassstudentlist;
    }
}
