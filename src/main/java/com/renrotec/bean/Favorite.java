/*
 * Holds one favourite entry: its id, a creation time stored as a long, and the news it points to.
 * The nested News holds the news details.
 */
package com.renrotec.bean;

import java.util.ArrayList;

public class Favorite {
	String id;
	long createtime;
    News news;

public long getCreatetime() {
    return createtime;
}

    public News getNews() {
        return news;
    }

/**
 * News is an inner, non-static class, so each instance keeps a reference to an enclosing Favorite
 * and can only be created through one, as favorite.new News(). Its createdate is a String, unlike
 * the long createtime of Favorite.
 */
public class News{
    /*{
        "newsimgurl": "",
        "newsid": "",
        "newslink": "",
        "newssource": "",
        "createdate": "",
        "title": ""
    }*/

    String newsid;
    String newslink;
    String newssource;
    String createdate;
    String title;
    ArrayList<String> newsimgurl;
    public String getNewsid() {
        return newsid;
    }
    public String getNewslink() {
        return newslink;
    }
    public String getNewssource() {
        return newssource;
    }
    public String getCreatedate() {
        return createdate;
    }
    public String getTitle() {
        return title;
    }
    public ArrayList<String> getNewsimgurl() {
        return newsimgurl;
    }
}

}
