/*
 * Serializable class group with a member list, id, name, size, approval flag and two invitation
 * codes.
 */
package com.renrotec.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ClassGroupInfo implements Serializable
{
    ArrayList<PSContactInfo> mbrlist;
    String groupid;
    public String getInvitationcode()
    {
        return invitationcode;
    }

    public String getInvitationteachercode()
    {
        return invitationteachercode;
    }


    String invitationcode;
    String invitationteachercode;


    /**
     * Sets only the name; mbrlist and all other fields stay null.
     */
    public ClassGroupInfo(String groupname){
        this.groupname=groupname;
    }
    public ClassGroupInfo(ArrayList<PSContactInfo> mbrlist, String groupname){
        this.mbrlist=mbrlist;
        this.groupname=groupname;
    }



    public ArrayList<PSContactInfo> getMbrlist()
    {
        return mbrlist;
    }

    public String getGroupid()
    {
        return groupid;
    }

    public String getGroupname()
    {
        return groupname;
    }

    public String getGroupsize()
    {
        return groupsize;
    }

    public String getIsapprove()
    {
        return isapprove;
    }

    String groupname;
	String groupsize;
	String isapprove;
}
