/*
 * Holds one answer entry with its ids, author, content, creation time and reply link; only content
 * and createtime have setters.
 */
package com.renrotec.bean;

public class AnswerList
{
	String id;
	String courseid;
	String userid;
	String username;
	String content;
	String createtime;
	String replyqaid;
	public void setContent(String content)
	{
		this.content = content;
	}

	public void setCreatetime(String createtime)
	{
		this.createtime = createtime;
	}

	public String getId()
	{
		return id;
	}

	public String getCourseid()
	{
		return courseid;
	}

	public String getUserid()
	{
		return userid;
	}

	public String getUsername()
	{
		return username;
	}

	public String getContent()
	{
		return content;
	}

	public String getCreatetime()
	{
		return createtime;
	}

	public String getReplyqaid()
	{
		return replyqaid;
	}
}
