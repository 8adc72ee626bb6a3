/*
 * Serializable comment with commenter and reply fields, publisher labels and a list of
 * CommentReplyItem replies in slist.
 */
package com.renrotec.bean;

import java.io.Serializable;
import java.util.List;

public class CommentItem implements Serializable
{
    List<String> publisherlabels;
    String id;
    String content;
    String commenterid;
    /**
     * A fixed default nickname is kept unless the field is assigned elsewhere.
     */
    String commenternickname="我";
    int sourcetype;
    String sourceid;
    String replaybynickname;
    String replaybyid;
    String replayerid;
    String commenterheadurl;

    public List<String> getPublisherlabels()
    {
        return publisherlabels;
    }

    public List<CommentReplyItem> getSlist()
    {
        return slist;
    }

    List<CommentReplyItem> slist;



    String commenttime;




    /**
     * Sets only content and the time that getCreatetime returns; slist and publisherlabels stay
     * null.
     */
    public CommentItem(String content,String createtime){
        this.content=content;
        this.commenttime=createtime;
    }

    public String getId()
    {
        return id;
    }

    public String getContent()
    {
        return content;
    }

    public String getCommenterid()
    {
        return commenterid;
    }

    public String getCommenternickname()
    {
        return commenternickname;
    }

    public int getSourcetype()
    {
        return sourcetype;
    }

    public String getSourceid()
    {
        return sourceid;
    }

    public String getCreatetime()
    {
        return commenttime;
    }

    public String getReplaybynickname()
    {
        return replaybynickname;
    }

    public String getReplaybyid()
    {
        return replaybyid;
    }

    public String getReplayerid()
    {
        return replayerid;
    }

    public String getCommenterheadurl()
    {
        return commenterheadurl;
    }

}
