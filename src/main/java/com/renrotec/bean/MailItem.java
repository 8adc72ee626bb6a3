/*
 * Groups a list of Friend entries under one letter string; both have getters only.
 */
package com.renrotec.bean;

import java.util.List;

public class MailItem {

    String letter;
    List<Friend> list;

    public String getLetter() {
        return letter;
    }

    public List<Friend> getList() {
        return list;
    }


}
