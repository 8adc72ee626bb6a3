/*
 * Serializable bill record that WalletHistoryAdapter binds and passes to the detail screen. Money,
 * status and type are strings the adapter parses or compares, while createdat and toaccounttime
 * are longs. Apart from getAccountnum, every getter returns its field unchanged.
 */
package com.renrotec.bean;

import java.io.Serializable;

public class BillItem implements Serializable
{
	String id;
	String title;
	String tradetype;
	String money;
	long createdat;
	String taskid;
	String taskname;
	String accountnum;
	String accountname;
	String openbank;
	String status;
	String errormsg;
	String accountid;
	String type;
	long toaccounttime;
	String payername;


    public String getErrormsg()
    {
        return errormsg;
    }

    public String getAccountname()
    {
        return accountname;
    }

    // masks all but the first and last four characters
    public String getAccountnum()
    {
		String num=accountnum;
		// Numbers of eight or fewer characters are returned unchanged, and accountnum must not be
		// null. Longer ones keep four characters at each end and star every non-whitespace
		// character between, so "1234567890" becomes "1234**7890".
		if(accountnum.length()>8){
			String num1=accountnum.substring(0, 4);
			String num2=accountnum.substring(4,accountnum.length()-4).replaceAll("[^\\s]", "*");
			String num3=accountnum.substring(accountnum.length()-4,accountnum.length());
			num=num1+num2+num3;
		}
        return num;
    }

    public String getOpenbank()
    {
        return openbank;
    }

    public String getAccountid()
    {
        return accountid;
    }


    public long getCreatedat()
	{
		return createdat;
	}

	public String getId()
	{
		return id;
	}

	public String getMoney()
	{
		return money;
	}


	public String getPayername()
	{
		return payername;
	}

	public String getStatus()
	{
		return status;
	}

	public String getTaskid()
	{
		return taskid;
	}

	public String getTaskname()
	{
		return taskname;
	}

	public String getTitle()
	{
		return title;
	}

	public long getToaccounttime()
	{
		return toaccounttime;
	}

	public String getTradetype()
	{
		return tradetype;
	}

	public String getType()
	{
		return type;
	}
}
