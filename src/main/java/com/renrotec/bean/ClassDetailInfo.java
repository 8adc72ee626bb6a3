/*
 * Describes one class member, with teacher and student names, subject name and code lists, user
 * id, icon and type. Two fields can also be set: IS_HEADER, which starts false, and count.
 */
package com.renrotec.bean;

import java.util.ArrayList;

public class ClassDetailInfo
{
	public int getCount()
	{
		return count;
	}

	public void setCount(int count)
	{
		this.count = count;
	}

	/**
	 * Getter for IS_HEADER, named after the field itself rather than with a get prefix.
	 */
	public boolean IS_HEADER()
	{
		return IS_HEADER;
	}

	public void setIS_HEADER(boolean iS_HEADER)
	{
		IS_HEADER = iS_HEADER;
	}

	boolean IS_HEADER = false;
	int count;

	public ArrayList<String> getSubjectname()
	{
		return subjectname;
	}

	public String getTeachername()
	{
		return teachername;
	}

	public ArrayList<String> getSubjectcode()
	{
		return subjectcode;
	}

	ArrayList<String> subjectname;

	public String getStudentname()
	{
		return studentname;
	}

	public String getType()
	{
		return type;
	}

	public String getUserid()
	{
		return userid;
	}

	public String getIcon()
	{
		return icon;
	}

	String teachername;
	ArrayList<String> subjectcode;
	String studentname;
	String type;//0:家长, 1: ⽼师
	String userid;
	public String getClassid()
	{
		return classid;
	}

	String classid;
	String icon;
}
