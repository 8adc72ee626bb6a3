/*
 * Holds an application's id, type, name and check status as strings, readable through getters
 * only.
 */
package com.renrotec.bean;

public class ApplyInfo
{
	String id;

	public String getId()
	{
		return id;
	}

	
	String applytype;
	public String getApplytype()
	{
		return applytype;
	}

	String applyname;

	public String getApplyname()
	{
		return applyname;
	}

	String checkstatus;

	public String getCheckstatus()
	{
		return checkstatus;
	}
}
