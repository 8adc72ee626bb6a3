/*
 * One image attached to a post: id, status, link, description, source type and id, and creation
 * time. It is read-only through getters.
 */
package com.renrotec.bean;

public class ImgItem {

    String id;

    int status;
    String imglink;
    String imgdesc;

    int sourcetype;
    String sourceid;
    String createtime;



    public String getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Reads the lowercase imglink field despite the camel-cased getter name.
     */
    public String getImgLink() {
        return imglink;
    }

    public String getImgdesc() {
        return imgdesc;
    }

    public int getSourcetype() {
        return sourcetype;
    }

    public String getSourceid() {
        return sourceid;
    }

    public String getCreatetime() {
        return createtime;
    }
}
