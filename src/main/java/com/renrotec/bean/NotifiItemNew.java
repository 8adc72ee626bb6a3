/*
 * Models one notification with its type, title, content, publisher details, publish date and
 * pictures. It also carries like and read counts and flags, labels, receiver name, send targets
 * and grouped comments. The object is Serializable and mutable, with setters for most fields.
 * limitid carries the xUtils @Id, so limitid, not notificationid, is the primary key when it is
 * stored through that library. Counts are Strings while the like and read flags are ints, so
 * related values need different handling. toString prints every field, so it can grow long when
 * comment lists are large.
 */
package com.renrotec.bean;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NotifiItemNew implements Serializable{

    String type;
    String title;
    String content;
    String notificationid;
    String publisherid;
    long publishdate;
    /**
     * Pictures are held twice, as the picturelist ArrayList and as the separate pics String.
     * Neither setter updates the other, so code that needs them to agree must set both.
     */
    ArrayList<String> picturelist;
    String pics;

    /**
     * Stored as Strings, so changing a count means parsing it, adjusting it and formatting it
     * back.
     */
    String likenum;
    String readnum;
    /**
     * ints that default to 0 until setIslike or setIsread is called.
     */
    int islike;
    int isread;
    String publishername;

    String labels;
    String publisherheadurl;
    String senders;

    /**
     * A list of lists of CommentItem; setCommentlist keeps the reference it is given, nesting
     * unchanged.
     */
    List<List<CommentItem>> commentlist;

    public String getLabels() {
        return labels;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    /**
     * Declared after its accessors; defaults to 0 and changes only through setRole.
     */
    int role;


    public String getSenders() {
        return senders;
    }

    public void setSenders(String senders) {
        this.senders = senders;
    }


    public String getPublisherheadurl() {
        return publisherheadurl;
    }

    public List<String> getPublisherlabels() {
        return publisherlabels;
    }

    public String getReceivername() {
        return receivername;
    }

    /**
     * publisherlabels is a list of strings, while labels is a single String. They are separate
     * fields, and setting one does not affect the other.
     */
    List<String> publisherlabels;
    String receivername;

    public String getPics() {
        return pics;
    }

    public void setPics(String pics) {
        this.pics = pics;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getPublishdate() {
        return publishdate;
    }

    public ArrayList<String> getPicturelist() {
        return picturelist;
    }

    public String getNotificationid() {
        return notificationid;
    }
@Id
    String limitid;

    public String getLimitid() {
        return limitid;
    }

    List<String> sendObjectList;

    /**
     * Returns the same sendObjectList reference as getSendObjectList.
     */
    public List<String> getSendObjectString() {
        return sendObjectList;
    }

    public List<List<CommentItem>> getCommentlist() {
        return commentlist;
    }

    public String getLikenum() {
        return likenum;
    }

    public String getReadnum() {
        return readnum;
    }

    public int getIslike() {
        return islike;
    }

    public String getPublishername() {
        return publishername;
    }

    public int getIsread() {
        return isread;
    }

    public String getPublisherid() {
        return publisherid;
    }

    public void setIsread(int isread) {
        this.isread = isread;
    }

    public void setCommentlist(List<List<CommentItem>> commentlist) {
        this.commentlist = commentlist;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIslike(int islike) {
        this.islike = islike;
    }

    public void setLikenum(String likenum) {
        this.likenum = likenum;
    }

    public void setLimitid(String limitid) {
        this.limitid = limitid;
    }

    public void setNotificationid(String notificationid) {
        this.notificationid = notificationid;
    }

    /**
     * Stores the given list itself, so later changes by the caller show up here.
     */
    public void setPicturelist(ArrayList<String> picturelist) {
        this.picturelist = picturelist;
    }

    public void setPublishdate(long publishdate) {
        this.publishdate = publishdate;
    }

    public void setPublisherid(String publisherid) {
        this.publisherid = publisherid;
    }

    public void setPublishername(String publishername) {
        this.publishername = publishername;
    }

    public void setReadnum(String readnum) {
        this.readnum = readnum;
    }

    public void setSendObjectList(List<String> sendObjectList) {
        this.sendObjectList = sendObjectList;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<String> getSendObjectList() {
        return sendObjectList;
    }

    public void setPublisherheadurl(String publisherheadurl) {
        this.publisherheadurl = publisherheadurl;
    }

    public void setPublisherlabels(List<String> publisherlabels) {
        this.publisherlabels = publisherlabels;
    }

    public void setReceivername(String receivername) {
        this.receivername = receivername;
    }

    @Override
    public String toString() {
        // Includes every field; nested lists are rendered through their elements' own toString.
        return "NotifiItemNew{" +
                "commentlist=" + commentlist +
                ", type='" + type + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", notificationid='" + notificationid + '\'' +
                ", publisherid='" + publisherid + '\'' +
                ", publishdate=" + publishdate +
                ", limitid=" + limitid +
                ", picturelist=" + picturelist +
                ", sendObjectList=" + sendObjectList +
                ", likenum='" + likenum + '\'' +
                ", readnum='" + readnum + '\'' +
                ", islike=" + islike +
                ", isread=" + isread +
                ", publishername='" + publishername + '\'' +
                ", pics='" + pics + '\'' +
                ", senders='" + senders + '\'' +
                ", receivername='" + receivername + '\'' +
                ", publisherheadurl='" + publisherheadurl + '\'' +
                ", publisherlabels=" + publisherlabels +
                ", labels='" + labels + '\'' +
                ", role=" + role +
                '}';
    }
}
