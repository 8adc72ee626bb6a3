/*
 * Serializable holder of one comment's fields, read and written only through its getters and
 * setters.
 */
package com.renrotec.widget.friends.entity;

import java.io.Serializable;

/**
 * One comment under a moment: who wrote it, to whom it replies, and its text.
 */
@SuppressWarnings("serial")
public class DynamicCommentBean implements Serializable {
	private String id;
	private String commentUserName;
	/**
	 * DynamicItemVIew adds the reply marker and this name only when the value is non-empty. A null
	 * or empty value shows a plain comment.
	 */
	private String replyUserName;
	private String commentContent;
	/**
	 * Id of the commenter, kept beside the display name in commentUserName.
	 */
	private String commenterid;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCommentUserName() {
		return commentUserName;
	}

	public void setCommentUserName(String commentUserName) {
		this.commentUserName = commentUserName;
	}

	public String getReplyUserName() {
		return replyUserName;
	}

	public void setReplyUserName(String replyUserName) {
		this.replyUserName = replyUserName;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	public String getCommenterid() {
		return commenterid;
	}

	public void setCommenterid(String commenterid) {
		this.commenterid = commenterid;
	}
}
