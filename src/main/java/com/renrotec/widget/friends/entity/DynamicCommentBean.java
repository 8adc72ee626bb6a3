package com.renrotec.widget.friends.entity;

import java.io.Serializable;

/**
 * 动态下的一条评论：评论人、被回复人和内容。
 */
@SuppressWarnings("serial")
public class DynamicCommentBean implements Serializable {

	private String commentUserName;
	private String replyUserName;
	private String commentContent;
	private String commenterid;
	private String id;

	public String getCommentUserName() {
		return commentUserName;
	}

	public void setCommentUserName(String commentUserName) {
		this.commentUserName = commentUserName;
	}

	public void setReplyUserName(String replyUserName) {
		this.replyUserName = replyUserName;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	public void setCommenterid(String commenterid) {
		this.commenterid = commenterid;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
