package com.renrotec.bean;

/**
 * One new-message summary on the teacher home page (Data newmsglist).
 */
public class MessageItem {

    String type;

    public String getType() {
        return type;
    }
}
