/*
 * Holds an order's appraisal as a string list plus one text. There are no setters, so both stay
 * null unless same-package code assigns them.
 */
package com.renrotec.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderAppraiseInfo implements Serializable {
    ArrayList<String> vforderappraiselist;
    String appraisestring;

    public ArrayList<String> getVforderappraiselist() {
        return vforderappraiselist;
    }

    public String getAppraisestring() {
        return appraisestring;
    }
}
