/*
 * Holds a banner's title, link and image URL, each with a getter and setter.
 */
package com.renrotec.bean;

public class BannerInfo
{
	String title;
	String newsLink;
	String newsimgurl;

	public String getTitle()
	{
		return title;
	}

	public String getNewsLink()
	{
		return newsLink;
	}

	public String getNewsimgurl()
	{
		return newsimgurl;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public void setNewsLink(String newsLink)
	{
		this.newsLink = newsLink;
	}

	public void setNewsimgurl(String newsimgurl)
	{
		this.newsimgurl = newsimgurl;
	}
	
	
}
