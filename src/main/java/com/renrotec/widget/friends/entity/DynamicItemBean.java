/*
 * Serializable record for one dynamic post. It holds the author, text, image links, publish time
 * and ids, plus nested review and greet holders that are created with each bean and so are not
 * null unless reassigned.
 */
package com.renrotec.widget.friends.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("serial")
public class DynamicItemBean implements Serializable{
	
	public DynamicReviewInfo reviewInfo=new DynamicReviewInfo();
	public DynamicGreetInfo greetInfo=new DynamicGreetInfo();
	
	public	 String headUrl;
	public 	 String dynamicUserName;
	public   String dynamicContent;
	public   ArrayList<String> dynamicList=new  ArrayList<String>();
	public   long publishTime;
	public   int  ipraised;
	public   List<String> sourcelist;
	public	 String click;
	public	String userid;
	public	String id;
	public	String talkid;
	
}
