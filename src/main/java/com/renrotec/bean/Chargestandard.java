/*
 * Holds one charge standard: a code, a name and an integer money amount.
 */
package com.renrotec.bean;

/**
 * {    "code": "01",    "name": "小学",    "money": 100}
 */
public class Chargestandard
{
	String code;
	String name;

	public String getCode()
	{
		return code;
	}

	public int getMoney()
	{
		return money;
	}

	public String getName()
	{
		return name;
	}

	int money;
}
