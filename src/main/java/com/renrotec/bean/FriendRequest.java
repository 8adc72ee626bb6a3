/*
 * Holds one friend-request entry: the requester's avatar URL, names, id, sign and phone, plus a
 * message, a state value and an isHeader flag. The constructor sets only state, username and
 * nickname. state is the only field with a setter, so it is the one value outside code can change
 * after creation.
 */
package com.renrotec.bean;

public class FriendRequest {

    String headurl;
    int state;
    String message;
    String username;
    String nickname;
    String userid;
    String sign;
    String phone;

    /**
     * Starts false and has no setter, so isHeader() returns false unless code in this package or
     * reflection changes it.
     */
    boolean isHeader = false;

    public FriendRequest(int state, String username, String nickname) {

        this.state = state;
        this.username = username;
        this.nickname = nickname;
    }

    public int getState() {
        return state;
    }

    public String getMessage() {
        return message;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUserid() {
        return userid;
    }

    public String getSign() {
        return sign;
    }

    public String getPhone() {
        return phone;
    }

    public String getHeadurl() {
        return headurl;
    }

    public boolean isHeader() {
        return isHeader;
    }

    /**
     * Updates the request's state in place; the other fields keep their values.
     */
    public void setState(int state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "FriendRequest{" +
                "headurl='" + headurl + '\'' +
                ", state=" + state +
                ", message='" + message + '\'' +
                ", username='" + username + '\'' +
                ", nickname='" + nickname + '\'' +
                ", userid='" + userid + '\'' +
                ", sign='" + sign + '\'' +
                ", phone='" + phone + '\'' +
                ", isHeader=" + isHeader +
                '}';
    }
}
