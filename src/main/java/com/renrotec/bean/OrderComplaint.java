/*
 * Holds only the complaint success time as a string; it stays null without package-level
 * assignment.
 */
package com.renrotec.bean;

import java.io.Serializable;

public class OrderComplaint implements Serializable {
    String complaintsuccesstime;

    public String getComplaintsuccesstime() {
        return complaintsuccesstime;
    }
}
