/*
 * Holds who may see a post: a friend flag, a stranger flag and a list of label entries. Data keeps
 * one of these in partpubdetail, so this class must stay Serializable along with it.
 */
package com.renrotec.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class DynamicShield implements Serializable{

	public int getFriend() {
		return friend;
	}

	public void setFriend(int friend) {
		this.friend = friend;
	}

	public int getStranger() {
		return stranger;
	}

	public void setStranger(int stranger) {
		this.stranger = stranger;
	}
	/**
	 * As ints these flags read 0 when never set, the same as an explicit no.
	 */
	int friend;//好友可见 0否 1是 ,
	int stranger;//陌生人可见 0否 1是
	ArrayList<ObjectMailItem> objectmaillist;//标签可见信息

	public ArrayList<ObjectMailItem> getObjectmaillist() {
		return objectmaillist;
	}

	public void setObjectmaillist(ArrayList<ObjectMailItem> objectmaillist) {
		this.objectmaillist = objectmaillist;
	}
}
