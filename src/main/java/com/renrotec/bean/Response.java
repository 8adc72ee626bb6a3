/*
 * Holds a server reply: a numeric result code, a description, a role type, a hasnext flag and a
 * Data payload, all read-only through getters.
 */
package com.renrotec.bean;

public class Response {
    String roletype;
    int hasnext;
    Data data;
    int result;
    String desc;


    public int getHasnext() {
        return hasnext;
    }

    public int getResult() {
        return result;
    }

    public String getDesc() {
        return desc;
    }

    public Data getData() {
        return data;
    }

    public String getRoletype() {
        return roletype;
    }

    /**
     * Leaves out hasnext and data, so a logged Response does not show the payload.
     */
    @Override
    public String toString() {
        return "Response{" +
                "roletype='" + roletype + '\'' +
                ", result=" + result +
                ", desc='" + desc + '\'' +
                '}';
    }
}
