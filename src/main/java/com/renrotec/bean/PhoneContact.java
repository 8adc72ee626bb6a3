package com.renrotec.bean;

import java.io.Serializable;

/**
 * An entry of the phone book, as uploaded and as the server answers it back with its status
 * (1 invite, 2 already a friend, 3 can be added, 4 request sent).
 */
public class PhoneContact implements Serializable {
    String name;
    String phone;
    String id;
    String userid;
    String headurl;
    String vfnumber;
    String status;

    public PhoneContact(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getId() {
        return id;
    }

    public String getUserid() {
        return userid;
    }

    public String getHeadurl() {
        return headurl;
    }

    public String getVfnumber() {
        return vfnumber;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
