/*
 * Holds one message linked to an order: numeric id, order number as a string, creation time as a
 * long, and text. msgType and receiverid have no getters and are not printed. Unlike the other
 * beans here, it does not implement Serializable.
 */
package com.renrotec.bean;

public class OrderMessage  {
    long id;
    String orderno;
    String msgType;
    long msgcreatetime;
    String msgcontent;
    String receiverid;

    public long getId() {
        return id;
    }

    public String getOrderno() {
        return orderno;
    }

    public long getMsgcreatetime() {
        return msgcreatetime;
    }

    public String getMsgcontent() {
        return msgcontent;
    }

    @Override
    public String toString() {
        return "OrderMessage{" +
                "id=" + id +
                ", orderno='" + orderno + '\'' +
                ", msgcreatetime=" + msgcreatetime +
                ", msgcontent='" + msgcontent + '\'' +
                '}';
    }
}
