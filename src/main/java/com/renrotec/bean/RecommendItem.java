/*
 * Carries one recommended user's profile: avatar address, labels, names, id and a follow flag kept
 * as a String. It is Serializable, and isattention is the only field with a setter, so it is the
 * one value callers can change through a method after the object is filled.
 */
package com.renrotec.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class RecommendItem implements Serializable {
    String headurl;
    ArrayList<String> labels;
    String nickname;
    String userid;
    String username;
    String isattention;

    public String getIsattention() {
        return isattention;
    }

    public void setIsattention(String isattention) {
        this.isattention = isattention;
    }

    public String getHeadurl() {
        return headurl;
    }

    public ArrayList<String> getLabels() {
        return labels;
    }

    public String getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * Prints only nickname and isattention, as RecommendItem{nickname='...', isattention='...'},
     * with null fields shown as null.
     */
    @Override
    public String toString() {
        return "RecommendItem{" +
                "nickname='" + nickname + '\'' +
                ", isattention='" + isattention + '\'' +
                '}';
    }
}
