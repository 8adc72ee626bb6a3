/*
 * Carries one post of a friend-circle feed: author id, name and avatar, text, a numeric timestamp,
 * a praise flag, and lists of images, praises, comments and source strings. Every field is
 * package-private and has only a getter, so only code in this package or reflection can fill one.
 */
package com.renrotec.bean;

import java.util.List;

public class FriendCircleItem {

    String  id;

    String click;
    String userid;
    String username;
    String talkcontent;
    String limitid;
    /**
     * The timestamp is a long here, while FriendMoments keeps its post time as a String.
     */
    long datetime;
    int ipraised;
    String headurl;
    List<ImgItem> imglist;
    List<PraiseItem> praiselist;
    List<CommentItem> commentlist;
    List<String> sourcelist;
    int hasnext;

    public String getClick() {
        return click;
    }

    public String getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    public String getTalkcontent() {
        return talkcontent;
    }

    // The talk id is carried in the limitid field
    public String getTalkid(){
        return  limitid;
    }
    /**
     * Despite its spelling, this getter reads the long datetime field.
     */
    public long getDatatime() {
        return datetime;
    }

    public int getIpraised() {
        return ipraised;
    }

    public String getHeadurl() {
        return headurl;
    }

    public List<ImgItem> getImglist() {
        return imglist;
    }

    public List<PraiseItem> getPraiselist() {
        return praiselist;
    }

    public List<CommentItem> getCommentlist() {
        return commentlist;
    }

    public List<String> getSourcelist() {
        return sourcelist;
    }

    public String getId() {
        return id;
    }


}
