/*
 * Pairs a region code with its name, both read-only strings.
 */
package com.renrotec.bean;

/**
 * 区域
 */
public class Area
{
	String code;
	String name;

	public String getName()
	{
		return name;
	}

	public String getCode()
	{
		return code;
	}
}
