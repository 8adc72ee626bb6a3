/*
 * Holds one news item for a discovery list: title, summary, link, source, image URLs, create time,
 * favourite flag and list-layout code, with a getter and setter for each. It is Serializable, and
 * its newsid carries the xUtils @Id annotation, so that field is the key when an item is stored
 * through that library. Data exposes a list of these through getDiscoveryList.
 */
package com.renrotec.bean;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;
import java.util.ArrayList;

public class Discovery  implements Serializable{

    /**
     * imgurls is a single string kept apart from the newsimgurl list; neither is derived from the
     * other.
     */
    String imgurls;
    public String getImgurls() {
        return imgurls;
    }

    public void setImgurls(String imgurls) {
        this.imgurls = imgurls;
    }
    public String getIsfavorite() {
        return isfavorite;
    }

    public void setIsfavorite(String isfavorite) {
        this.isfavorite = isfavorite;
    }

    /**
	 * 是否收藏 0否 1是 ,
	 */
	private String isfavorite;
	/**
	 * 发布时间 ,
	 */
	private String createtime;
	/**
	 * 列表样式 01单列 02三列
	 */
	private String imglocationtype;
	/**
	 * 新闻id ,
	 */
	@Id
	private String newsid;
	/**
	 * 新闻图片地址列表 ,
	 */
	private ArrayList<String> newsimgurl;
	/**
	 * 新闻链接 ,
	 */
	private String newslink;
	/**
	 * Neither constructor sets newssource, so only setNewssource assigns it.
	 */
	private String newssource;


	/**
	 * 新闻简要
	 */
	private String summary;
	private String title;

	/**
	 * Leaves every field null for the setters to fill.
	 */
	public Discovery(){
		super();
	}

	/**
	 * Copies in seven values and leaves newssource, isfavorite and imgurls null. The newsimgurl
	 * list is kept by reference, so later changes to the caller's list show here.
	 */
	public Discovery(String imglocationtype, String createtime, String title, String summary, String newslink, ArrayList<String> newsimgurl, String newsid) {
		super();
		this.imglocationtype = imglocationtype;
		this.createtime = createtime;
		this.title = title;
		this.summary = summary;
		this.newslink = newslink;
		this.newsimgurl = newsimgurl;
		this.newsid = newsid;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * 新闻链接
	 */
	public String getNewslink() {
		return newslink;
	}


	/**
	 * 新闻简要
	 */

	public String getSummary() {
		return summary;
	}

	/**
	 * 新闻id
	 */
	public String getNewsid() {
		return newsid;
	}

	public String getCreatetime() {
		return createtime;
	}

	/**
	 * 图片链接
	 */
	public ArrayList<String> getNewsimgurl() {
		return newsimgurl;
	}

	public String getNewssource() {
		return newssource;
	}

	public String getImglocationtype() {
		return imglocationtype;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public void setImglocationtype(String imglocationtype) {
		this.imglocationtype = imglocationtype;
	}

	public void setNewsid(String newsid) {
		this.newsid = newsid;
	}

	/**
	 * Stores the given list itself, not a copy.
	 */
	public void setNewsimgurl(ArrayList<String> newsimgurl) {
		this.newsimgurl = newsimgurl;
	}

	public void setNewslink(String newslink) {
		this.newslink = newslink;
	}

	public void setNewssource(String newssource) {
		this.newssource = newssource;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
