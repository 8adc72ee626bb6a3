/*
 * Holds one teacher's profile as plain fields: identity, subjects, background, verification
 * statuses, class list and comments. Every field has a getter, but only some have setters, so
 * classid, teacherid, iteclasslist, subjectcode, subjectname, nickname, loginsign and addressname
 * can be written only from inside the package. Lists go in and out by reference with no copying,
 * so one list object can be shared by this instance and its callers. Because the class is
 * Serializable, the elements of its lists must be serializable too, or writing an instance out
 * fails.
 */
package com.renrotec.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 教师信息
 *
 */
public class TeacherInfo implements Serializable {

    /**
     * Fields are package-private, so code in com.renrotec.bean can write them directly, including
     * those without a setter. No serialVersionUID is declared, so adding or removing a field
     * changes the computed one and older serialized copies no longer read back.
     */
    String classid ;
    /**
     * Like the fields from classid down to loginsign, this one has a getter but no setter, so it
     * is null on a new instance and only code in this package can change it.
     */
    String teacherid ;
    /**
     * Elements are TeacherClassInfo, so Java serialization of a TeacherInfo throws
     * NotSerializableException if that type is not serializable and the list is non-empty.
     */
    ArrayList<TeacherClassInfo> iteclasslist ;
    /**
     * subjectcode and subjectname are separate lists, and nothing in this class keeps their sizes
     * or order in step.
     */
    ArrayList<String> subjectcode ;
    ArrayList<String> subjectname ;
    String nickname ;
    String loginsign ;
    String educationalbackground;
    String userid ;
    String icon;
    String wfnumber;
    String teachername;
    ArrayList<String> labelcodes;
    String courselength;
    String studentnum;
    String coursenum;
    String sex;
    String yearmonthdate;
    String graduated;
    String specialty;
    /**
     * The only primitive field, so it reads as 0 when never set, where every other field reads as
     * null.
     */
    int seniority;
    String officeunits;
    String teachsubjects;
    String selfintro;
    String grade;
    String address;
    String addressname;
    String phone;
    String idcardstatus;
    String tercertificationstatus;
    String proqualificationstatus;
    String acadqualificationstatus;
    /**
     * A count held as a String and set on its own: it is not derived from commentlist, and setting
     * one does not update the other.
     */
    String commenttotal;
    ArrayList<TeacherComment> commentlist;

    /**
     * Leaves every field at its Java default, which is null for references and 0 for seniority.
     */
    public TeacherInfo() {
    }



    public String getClassid() {
        return classid;
    }

    public String getTeacherid() {
        return teacherid;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing items through it changes
     * this object.
     */
    public ArrayList<TeacherClassInfo> getIteclasslist() {
        return iteclasslist;
    }

    public ArrayList<String> getSubjectcode() {
        return subjectcode;
    }

    public ArrayList<String> getSubjectname() {
        return subjectname;
    }

    public String getNickname() {
        return nickname;
    }

    public String getLoginsign() {
        return loginsign;
    }

    public String getEducationalbackground() {
        return educationalbackground;
    }

    public String getUserid() {
        return userid;
    }

    public String getIcon() {
        return icon;
    }

    public String getWfnumber() {
        return wfnumber;
    }

    public String getTeachername() {
        return teachername;
    }

    public ArrayList<String> getLabelcodes() {
        return labelcodes;
    }

    public String getCourselength() {
        return courselength;
    }

    public String getStudentnum() {
        return studentnum;
    }

    public String getCoursenum() {
        return coursenum;
    }

    public String getSex() {
        return sex;
    }

    public String getYearmonthdate() {
        return yearmonthdate;
    }

    public String getGraduated() {
        return graduated;
    }

    public String getSpecialty() {
        return specialty;
    }

    public int getSeniority() {
        return seniority;
    }

    public String getOfficeunits() {
        return officeunits;
    }

    public String getTeachsubjects() {
        return teachsubjects;
    }

    public String getSelfintro() {
        return selfintro;
    }

    public String getGrade() {
        return grade;
    }

    public String getAddress() {
        return address;
    }

    public String getIdcardstatus() {
        return idcardstatus;
    }

    public String getTercertificationstatus() {
        return tercertificationstatus;
    }

    public String getProqualificationstatus() {
        return proqualificationstatus;
    }

    public String getAcadqualificationstatus() {
        return acadqualificationstatus;
    }

    public String getCommenttotal() {
        return commenttotal;
    }

    public ArrayList<TeacherComment> getCommentlist() {
        return commentlist;
    }
    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setWfnumber(String wfnumber) {
        this.wfnumber = wfnumber;
    }

    public void setTeachername(String teachername) {
        this.teachername = teachername;
    }

    /**
     * Stores the caller's list as given, so later edits the caller makes to that list show up
     * through getLabelcodes.
     */
    public void setLabelcodes(ArrayList<String> labelcodes) {
        this.labelcodes = labelcodes;
    }

    public void setCourselength(String courselength) {
        this.courselength = courselength;
    }

    public void setStudentnum(String studentnum) {
        this.studentnum = studentnum;
    }

    public void setCoursenum(String coursenum) {
        this.coursenum = coursenum;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setYearmonthdate(String yearmonthdate) {
        this.yearmonthdate = yearmonthdate;
    }

    public void setGraduated(String graduated) {
        this.graduated = graduated;
    }

    public void setSpecialty(String specialty) {
        this.specialty = specialty;
    }

    /**
     * Any int is accepted, zero or negative included, because no range is checked.
     */
    public void setSeniority(int seniority) {
        this.seniority = seniority;
    }

    public void setOfficeunits(String officeunits) {
        this.officeunits = officeunits;
    }

    public void setTeachsubjects(String teachsubjects) {
        this.teachsubjects = teachsubjects;
    }

    public void setSelfintro(String selfintro) {
        this.selfintro = selfintro;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setIdcardstatus(String idcardstatus) {
        this.idcardstatus = idcardstatus;
    }

    public void setTercertificationstatus(String tercertificationstatus) {
        this.tercertificationstatus = tercertificationstatus;
    }

    public void setProqualificationstatus(String proqualificationstatus) {
        this.proqualificationstatus = proqualificationstatus;
    }

    public void setAcadqualificationstatus(String acadqualificationstatus) {
        this.acadqualificationstatus = acadqualificationstatus;
    }

    public void setCommenttotal(String commenttotal) {
        this.commenttotal = commenttotal;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setEducationalbackground(String educationalbackground) {
        this.educationalbackground = educationalbackground;
    }

    /**
     * Keeps the given list by reference, and passing null makes getCommentlist return null.
     */
    public void setCommentlist(ArrayList<TeacherComment> commentlist) {
        this.commentlist = commentlist;
    }
    /**
     * No setter matches this getter, so code outside the package can only read addressname.
     */
    public String getAddressname() {
        return addressname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
