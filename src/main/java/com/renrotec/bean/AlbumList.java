/*
 * Describes one album: its image count as a string, cover URL, id and the list of AlbumImage
 * entries it contains, each readable and settable.
 */
package com.renrotec.bean;

import java.util.ArrayList;

public class AlbumList
{
	
	/**
	* 相册分类下的图片的个数
	*/
	private String albumcount;
	
	/**
	* 相册的封面url
	*/
	private String thumbnail;
	
	/**
	* 相册ID
	*/
	private String albumid;

	/**
	* 相册分类下的图片的集合
	*/
	private ArrayList<AlbumImage> imgList;

	public AlbumList()
	{
	}

	/**
	 * Sets all four fields. imgList is stored as given, so later changes to that list show through
	 * getImgList.
	 */
	public AlbumList(String albumcount, String albumid, ArrayList<AlbumImage> imgList, String thumbnail)
	{
		super();
		this.albumcount = albumcount;
		this.albumid = albumid;
		this.imgList = imgList;
		this.thumbnail = thumbnail;
	}

	public String getAlbumcount()
	{
		return albumcount;
	}

	public String getThumbnail()
	{
		return thumbnail;
	}

	public ArrayList<AlbumImage> getImgList()
	{
		return imgList;
	}

	public String getAlbumid()
	{
		return albumid;
	}

	public void setAlbumcount(String albumcount)
	{
		this.albumcount = albumcount;
	}

	public void setAlbumid(String albumid)
	{
		this.albumid = albumid;
	}

	public void setImgList(ArrayList<AlbumImage> imgList)
	{
		this.imgList = imgList;
	}

	public void setThumbnail(String thumbnail)
	{
		this.thumbnail = thumbnail;
	}
}
