/*
 * Models one moment post with author, text, time and a praise flag, plus nested lists of comments,
 * images and praises. Each list is typed by one of the inner classes here. The outer fields are
 * private, with no setters or constructor, so they can only be filled by reflection, and callers
 * can only read them. Comment, Image and Praise are non-static inner classes, so constructing one
 * directly needs an enclosing FriendMoments instance. Their package-private fields likewise have
 * getters only.
 */
package com.renrotec.bean;

import java.util.List;

public class FriendMoments {

    private String userid;
    private String username;
    private String talkid;
    private String talkcontent;
    private String headurl;
    /**
     * Post time is kept as text here, unlike the long datetime in FriendCircleItem, so ordering by
     * this value is a string comparison unless it is parsed first.
     */
    private String datatime;
    private int ipraised;
    private List<Comment> commentlist;
    private List<Image> imglist;
    private List<Praise> praiselist;


    public String getUsername() {
        return username;
    }

    public String getUserid() {
        return userid;
    }

    public String getTalkid() {
        return talkid;
    }

    public String getTalkcontent() {
        return talkcontent;
    }

    public String getHeadurl() {
        return headurl;
    }

    public String getDatatime() {
        return datatime;
    }

    public int getIpraised() {
        return ipraised;
    }

    public List<Comment> getCommentlist() {
        return commentlist;
    }

    public List<Image> getImglist() {
        return imglist;
    }

    public List<Praise> getPraiselist() {
        return praiselist;
    }

    /**
     * Non-static: an instance holds a reference to the FriendMoments that created it. Its time
     * field is named createtime.
     */
    public class Comment {

        public String getCommenterid() {
            return commenterid;
        }

        public String getCommenternickname() {
            return commenternickname;
        }

        public String getContent() {
            return content;
        }

        public String getCreatetime() {
            return createtime;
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

        public int getSourcetype() {
            return sourcetype;
        }

        String commenterid;
        String commenternickname;
        String content;
        String createtime;
        String id;
        String replaybyid;
        String replaybynickname;
        String sourceid;
        int sourcetype;
    }

    /**
     * Its link field is named imgLink with a capital L, while ImgItem names the same kind of field
     * imglink.
     */
    public class Image {
        String createtime;
        String id;
        String imgLink;
        String imgdesc;
        String sourceid;
        int sourcetype;
        int status;

        public String getCreatetime() {
            return createtime;
        }

        public String getId() {
            return id;
        }

        public String getImgLink() {
            return imgLink;
        }

        public String getImgdesc() {
            return imgdesc;
        }

        public String getSourceid() {
            return sourceid;
        }

        public int getSourcetype() {
            return sourcetype;
        }

        public int getStatus() {
            return status;
        }

    }

    /**
     * Uses createdate for its time field, where Comment and Image use createtime.
     */
    public class Praise {
        String createdate;
        String id;
        String praiserid;
        String praisernickname;
        String sourceid;
        int sourcetype;


        public String getCreatedate() {
            return createdate;
        }

        public String getId() {
            return id;
        }

        public String getPraiserid() {
            return praiserid;
        }

        public String getPraisernickname() {
            return praisernickname;
        }

        public String getSourceid() {
            return sourceid;
        }

        public int getSourcetype() {
            return sourcetype;
        }


    }


}
