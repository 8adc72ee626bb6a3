/*
 * Holds one question entry and its list of AnswerList replies. Every other field is a
 * package-private String, and no constructor is declared, so values come only through direct field
 * access within the package or through the three setters.
 */
package com.renrotec.bean;

import java.util.ArrayList;

public class QuestionList {
    String courseid;
    String replyqaid;
    String userid;
    String id;
    ArrayList<AnswerList> answerlist;
    String username;
    String content;
    String createtime;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getId() {
        return id;
    }

    public String getCourseid() {
        return courseid;
    }

    public String getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    public String getContent() {
        return content;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getReplyqaid() {
        return replyqaid;
    }

    /**
     * Returns the stored list object itself, so adding to or clearing it changes this question.
     */
    public ArrayList<AnswerList> getAnswerlist() {
        return answerlist;
    }
}
