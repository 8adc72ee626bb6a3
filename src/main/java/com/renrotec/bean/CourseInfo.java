/*
 * Holds one timetable entry: start and end times as strings, subject code, teacher and class
 * names, and a weekday number.
 */
package com.renrotec.bean;

public class CourseInfo {
	String starttime;
	String endtime;
	String subjectcode;
	String teachername;
	String classname;
	/**
	 * An unassigned weekDay reads 0. Data.getCourseinfo returns lists of these entries keyed by
	 * string.
	 */
	int weekDay;//星期几
	public int getWeekDay() {
		return weekDay;
	}
	public String getStarttime() {
		return starttime;
	}
	public String getEndtime() {
		return endtime;
	}
	public String getSubjectcode() {
		return subjectcode;
	}
	public String getTeachername() {
		return teachername;
	}
	public String getClassname() {
		return classname;
	}

	
	
}
