/*
 * Describes one tutoring listing: subject, grade, theme, schedule, location, charge, student limit
 * and publisher. Every field has a getter and none has a setter, so values reach an instance only
 * through package code, reflection or Java deserialization. Every value is a String, including the
 * times, the charge and the limit, so no format or range is checked here.
 */
package com.renrotec.bean;

import java.io.Serializable;

/**
 * @类描述 ：获取辅导信息项
 *
 */

public class TutorItem implements Serializable {
    /**
     * Fields are package-private and null on a new instance; since no serialVersionUID is
     * declared, adding or removing a field changes the computed one.
     */
    String id ;
    String type ;
    String subjectcode ;
    String grade ;
    String theme ;
    String introduction ;
    String period ;
    String teachtimestart ;
    String teachtimeend ;
    String schooltime ;
    String teachlocation ;
    String coursecharge ;
    String createtime ;// 信息发布时间
    /**
     * Holds the limit as text, and nothing in this class parses or checks it.
     */
    String studentnumlimit ;
    String publishtype ;
    String publisherid ;//  发布者用户id
    String iectimg ;
    String loginsign ;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getSubjectcode() {
        return subjectcode;
    }

    public String getGrade() {
        return grade;
    }

    public String getTheme() {
        return theme;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getPeriod() {
        return period;
    }

    public String getTeachtimestart() {
        return teachtimestart;
    }

    public String getTeachtimeend() {
        return teachtimeend;
    }

    public String getSchooltime() {
        return schooltime;
    }

    public String getTeachlocation() {
        return teachlocation;
    }

    public String getCoursecharge() {
        return coursecharge;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getStudentnumlimit() {
        return studentnumlimit;
    }

    public String getPublishtype() {
        return publishtype;
    }

    public String getPublisherid() {
        return publisherid;
    }

    public String getIectimg() {
        return iectimg;
    }

    public String getLoginsign() {
        return loginsign;
    }

    /**
     * Prints every field except loginsign, and a null field prints inside its quotes, for example
     * theme='null'.
     */
    @Override
    public String toString() {
        return "TutorItem{" +
                "id='" + id + '\'' +
                ", type='" + type + '\'' +
                ", subjectcode='" + subjectcode + '\'' +
                ", grade='" + grade + '\'' +
                ", theme='" + theme + '\'' +
                ", introduction='" + introduction + '\'' +
                ", period='" + period + '\'' +
                ", teachtimestart='" + teachtimestart + '\'' +
                ", teachtimeend='" + teachtimeend + '\'' +
                ", schooltime='" + schooltime + '\'' +
                ", teachlocation='" + teachlocation + '\'' +
                ", coursecharge='" + coursecharge + '\'' +
                ", createtime='" + createtime + '\'' +
                ", studentnumlimit='" + studentnumlimit + '\'' +
                ", publishtype='" + publishtype + '\'' +
                ", publisherid='" + publisherid + '\'' +
                ", iectimg='" + iectimg + '\'' +
                '}';
    }
}
