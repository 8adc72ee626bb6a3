/*
 * Attendance entry with class and student names, a card time and the isnormal and isout flags, all
 * read-only strings.
 */
package com.renrotec.bean;

public class AttendanceRecord
{
	String classname;
	String isnormal;
	String timecard;
	String studentname;
	String isout;
	public String getClassname()
	{
		return classname;
	}
	public String getIsnormal()
	{
		return isnormal;
	}
	public String getTimecard()
	{
		return timecard;
	}
	public String getStudentname()
	{
		return studentname;
	}
	public String getIsout()
	{
		return isout;
	}
	
	
}
