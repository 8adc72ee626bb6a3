/*
 * Holds one chat id to be stored through xUtils' database layer, which maps topChatId to a column
 * of the same name. toString prints both id and topChatId.
 */
package com.renrotec.bean;

import com.lidroid.xutils.db.annotation.Column;

/**
 * 置顶聊天的信息
 */
public class TopChatInfo {

    int id;

    @Column(column = "topChatId")
    String topChatId;

    /**
     * Gives an empty instance with id 0 and topChatId null.
     */
    public TopChatInfo(){}

    public TopChatInfo(String topChatId) {
        this.topChatId = topChatId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTopChatId() {
        return topChatId;
    }

    public int getId() {
        return id;
    }

    public void setTopChatId(String topChatId) {
        this.topChatId = topChatId;
    }

    @Override
    public String toString() {
        return "TopChatInfo{" +
                "id=" + id +
                ", topChatId='" + topChatId + '\'' +
                '}';
    }
}
