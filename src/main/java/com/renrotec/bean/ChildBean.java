/*
 * Serializable child record with profile, class, school and teacher fields. Several getters alias
 * one field: getName and getRealname both return realname, getId and getChildrenid both return
 * childrenid, and getHeadurl reads childheadurl. childname is a separate field from realname.
 */
package com.renrotec.bean;

import java.io.Serializable;

public class ChildBean implements Serializable
{
	String childrenid;
	String realname;
	String teacherid;
	String icon;
	String headteachericon;
	String cardnumber;

	public String getChildsex()
	{
		return childsex;
	}

	public String getChildbirthday()
	{
		return childbirthday;
	}

	public String getChildclassname()
	{
		return childclassname;
	}

	public String getParentage()
	{
		return parentage;
	}

	public String getIcon()
	{
		return icon;
	}

	/**
	 * Returns realname, the same value as getRealname.
	 */
	public String getName()
	{
		return realname;
	}

	public String getSex()
	{
		return sex;
	}

	String sex;
	String checkstatus;
	String classname;
	String classid;
	String studentid;
	String headteacher;
	String yearmonthdate;//月日
	
	String schoolname;


	String childname;

	public String getSchoolname()
	{
		return schoolname;
	}

	String childsex;
	String childbirthday;
	String childclassname;
	String parentage;

	/**
	 * Reads childheadurl, not icon or headteachericon.
	 */
	public String getHeadurl()
	{
		return childheadurl;
	}

	public String getHeadteachericon()
	{
		return headteachericon;
	}

	public String getCardnumber()
	{
		return cardnumber;
	}

	public String getChildname()
	{
		return childname;
	}

	public String getCheckstatus()
	{
		return checkstatus;
	}

	/**
	 * Returns childrenid, the same value as getChildrenid.
	 */
	public String getId()
	{
		return childrenid;
	}

	public String getChildrenid()
	{
		return childrenid;
	}

	public String getRealname()
	{
		return realname;
	}

	public String getTeacherid()
	{
		return teacherid;
	}

	public String getClassname()
	{
		return classname;
	}

	public String getClassid()
	{
		return classid;
	}

	public String getStudentid()
	{
		return studentid;
	}

	public String getHeadteacher()
	{
		return headteacher;
	}

	public String getYearmonthdate()
	{
		return yearmonthdate;
	}

	String childheadurl;

}
