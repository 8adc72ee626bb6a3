/*
 * Holds one student's profile: names, class name and id, icon, sex, a yearmonthdate string,
 * attendance card number, and two separate lists of the nested Parent type. Only studentname has a
 * setter, and every other value is read through getters.
 */
package com.renrotec.bean;

import java.util.ArrayList;

public class StudentInfo {
    String studentname;
    //班级
    String classname;
    String classid;
    /**
     * parentagelist and parents are separate fields with separate getters, so filling one leaves
     * the other null.
     */
    ArrayList<Parent> parentagelist;

    public String getClassname() {
        return classname;
    }

    public void setStudentname(String studentname) {
        this.studentname = studentname;
    }

    public String getClassid() {
        return classid;
    }

    public ArrayList<Parent> getParentagelist() {
        return parentagelist;
    }

    String icon;
    String nickname;
    String studentid;
    String sex;
    String yearmonthdate;
    String attendancecardnumber;

    public String getIcon() {
        return icon;
    }

    public String getStudentname() {
        return studentname;
    }

    public String getNickname() {
        return nickname;
    }

    public String getStudentid() {
        return studentid;
    }

    public String getSex() {
        return sex;
    }

    public String getYearmonthdate() {
        return yearmonthdate;
    }

    public String getAttendancecardnumber() {
        return attendancecardnumber;
    }

    ArrayList<Parent> parents;//家长

    public ArrayList<Parent> getParents() {
        return parents;
    }

    /**
     * A non-static inner class, so creating a Parent needs an enclosing StudentInfo instance, and
     * each Parent keeps a reference to it.
     */
    public class Parent {
        String icon;
        String loginsign;
        String nickname;
        String parentname;
        String sex;
        //显示的名字，如：爸爸，妈妈
        String type;

        public String getNickname() {
            return nickname;
        }

        public String getType() {
            return type;
        }

        public String getIcon() {
            return icon;
        }

        public String getLoginsign() {
            return loginsign;
        }

        public String getParentname() {
            return parentname;
        }

        public String getSex() {
            return sex;
        }
    }

}
