/*
 * Holds one contact's user name, phone, header, nickname, user id, sign and avatar URL as
 * read-only strings.
 */
package com.renrotec.bean;

public class Contact {
	String username;
	String phone;
	String header;
	String nickname;
	String userid;
	String sign;
	String headurl;
	/**
	 * Sets only the nickname, so every other getter returns null for a Contact built this way.
	 */
	public Contact(String nickname) {
		super();
		this.nickname = nickname;
	}
	public String getUsername() {
		return username;
	}
	public String getHeader() {
		return header;
	}
	public String getNickname() {
		return nickname;
	}
	public String getUserid() {
		return userid;
	}
	public String getSign() {
		return sign;
	}
	public String getPhone() {
		return phone;
	}
	public String getHeadurl() {
		return headurl;
	}

}
