/*
 * Describes one class as a teacher sees it. It holds id, class id, name, check status, student
 * count and head-teacher flag as Strings, plus lists of member image addresses, subject names and
 * subject codes. The only constructor takes the name. IS_HEADER is a separate boolean that stays
 * false until setIS_HEADER is called.
 */
package com.renrotec.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class TeacherClassInfo implements Serializable {
    String id;
    String checkstatus;
    String classid;
    String name;
    String studentnumber;
    String isheadteacher;
    ArrayList<String> classmbrimglist;
    ArrayList<String> subjectname;
    ArrayList<String> subjectcode;



    /**
     * Independent of the String isheadteacher; nothing here keeps the two in step.
     */
    boolean IS_HEADER = false;

    public TeacherClassInfo(String name) {
        this.name = name;
    }

    public boolean IS_HEADER() {
        return IS_HEADER;
    }

    public void setIS_HEADER(boolean IS_HEADER) {
        this.IS_HEADER = IS_HEADER;
    }

    public ArrayList<String> getClassmbrimglist() {
        return classmbrimglist;
    }

    public ArrayList<String> getSubjectname() {
        return subjectname;
    }

    public ArrayList<String> getSubjectcode() {
        return subjectcode;
    }

    public String getCheckstatus() {
        return checkstatus;
    }

    public String getId() {
        return id;
    }


    public void setStudentnumber(String studentnumber) {
        this.studentnumber = studentnumber;
    }

    public String getClassid() {
        return classid;
    }

    public String getName() {
        return name;
    }

    public String getStudentnumber() {
        return studentnumber;
    }

    public String getIsheadteacher() {
        return isheadteacher;
    }
}
