/*
 * Holds one reply in a comment thread: the commenter's and the replied-to user's ids and
 * nicknames, the reply text, and two further ids. It is Serializable, so every field is written
 * when an instance is serialized.
 */
package com.renrotec.bean;

public class CommentReplyItem implements java.io.Serializable {
	String commenterid;
	String commenternickname;
	String replaybyid;
	String replaybynickname;
	String content;
	String id;
	/**
	 * Sets only the two nicknames and the content, so commenterid, replaybyid, id and sourceid
	 * stay null; no setter exists to fill them later.
	 */
	public CommentReplyItem(String commenternickname, String replaybynickname, String content) {
		super();
		this.commenternickname = commenternickname;
		this.replaybynickname = replaybynickname;
		this.content = content;
	}
	String sourceid;
	public String getCommenterid() {
		return commenterid;
	}
	public String getCommenternickname() {
		return commenternickname;
	}
	public String getContent() {
		return content;
	}
	public String getId() {
		return id;
	}
	public String getReplaybyid() {
		return replaybyid;
	}
	public String getReplaybynickname() {
		return replaybynickname;
	}
	public String getSourceid() {
		return sourceid;
	}

}
