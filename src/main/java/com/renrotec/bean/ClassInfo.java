/*
 * Class overview with a list of TeacherClassInfo entries, student and teacher lists of
 * ClassDetailInfo, invitation codes, a head-teacher flag and the class id. Only the two join flags
 * have setters.
 */
package com.renrotec.bean;

import java.util.ArrayList;

public class ClassInfo
{
	ArrayList<TeacherClassInfo> classlist;
	ArrayList<ClassDetailInfo> studentlist;
	ArrayList<ClassDetailInfo> teacherlist;
	String invitationcode;

	public String getInvitationteachercode()
	{
		return invitationteachercode;
	}

	public String getAllowteacherjoin()
	{
		return allowteacherjoin;
	}

	public String getClassid()
	{
		return classid;
	}

	public void setAllowjoin(String allowjoin)
	{
		this.allowjoin = allowjoin;
	}

	public void setAllowteacherjoin(String allowteacherjoin)
	{
		this.allowteacherjoin = allowteacherjoin;
	}

	public String getAllowjoin()
	{
		return allowjoin;
	}

	public ArrayList<ClassDetailInfo> getStudentlist()
	{
		return studentlist;
	}

	public ArrayList<ClassDetailInfo> getTeacherlist()
	{
		return teacherlist;
	}

	public String getInvitationcode()
	{
		return invitationcode;
	}

	public ArrayList<TeacherClassInfo> getClasslist()
	{
		return classlist;
	}

	String isheadteacher;

	public String getIsheadteacher()
	{
		return isheadteacher;
	}

	String invitationteachercode;
	String allowjoin;
	String allowteacherjoin;
	String classid;

	@Override
	public String toString()
	{
		// Prints every field. The lists print through their own toString, and ClassDetailInfo
		// entries use Object's default text because that class defines no toString.
		return "ClassInfo{" +
				"classlist=" + classlist +
				", studentlist=" + studentlist +
				", teacherlist=" + teacherlist +
				", invitationcode='" + invitationcode + '\'' +
				", invitationteachercode='" + invitationteachercode + '\'' +
				", isheadteacher='" + isheadteacher + '\'' +
				", allowjoin='" + allowjoin + '\'' +
				", allowteacherjoin='" + allowteacherjoin + '\'' +
				", classid='" + classid + '\'' +
				'}';
	}
}
