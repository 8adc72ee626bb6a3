/*
 * Carries one order's flat data: number, time, amount, type, status and its display name, name,
 * source, payee and receiver details, completion time and comment flag. Every field except
 * orderstatus is read-only through getters and stays 0 or null unless same-package code assigns
 * it. orderstatus alone has a setter, so the status can be changed on an item already built. The
 * amount is an int and both the order number and the order time are longs.
 */
package com.renrotec.bean;

import java.io.Serializable;

public class OrderInfoItem implements Serializable {
    //订单编号
    long orderno;
    //订单时间
    long ordertime;
    //金额
    int money;
    //订单类型
    String ordertype;
    //订单状态
    String orderstatus;
    //订单状态名
    String orderstatusname;
    //订单名
    String ordername;
    //订单来源
    String sourcetype;
    //来源ID
    String sourceid;
    //收款人id
    String payeeid;
    //收款人名字
    String payeename;
    //收款人电话
    String payeephone;
    //完成时间
    String accomplishtime;
    //是否评论
    String iscomment;
    //接单人ID
    String receiverid;
    //接单人名字
    String receivername;
    //接单人电话
    String receiverphone;

    public String getPayeephone() {
        return payeephone;
    }

    public String getReceiverphone() {
        return receiverphone;
    }

    /**
     * Changes only the status code; orderstatusname is left as it was, so the two can disagree
     * after this call.
     */
    public void setOrderstatus(String orderstatus) {
        this.orderstatus = orderstatus;
    }

    public long getOrderno() {
        return orderno;
    }

    public long getOrdertime() {
        return ordertime;
    }

    public int getMoney() {
        return money;
    }

    public String getOrdertype() {
        return ordertype;
    }

    public String getOrderstatus() {
        return orderstatus;
    }

    public String getOrdername() {
        return ordername;
    }

    public String getSourcetype() {
        return sourcetype;
    }

    public String getSourceid() {
        return sourceid;
    }

    public String getPayeeid() {
        return payeeid;
    }

    public String getPayeename() {
        return payeename;
    }

    public String getIscomment() {
        return iscomment;
    }

    public String getAccomplishtime() {
        return accomplishtime;
    }

    public String getReceiverid() {
        return receiverid;
    }

    public String getReceivername() {
        return receivername;
    }

    public String getOrderstatusname() {
        return orderstatusname;
    }

    /**
     * Leaves out payeephone and receiverphone, and wraps money in quotes even though it is an int.
     */
    @Override
    public String toString() {
        return "OrderInfoItem{" +
                "orderno=" + orderno +
                ", ordertime=" + ordertime +
                ", money='" + money + '\'' +
                ", ordertype='" + ordertype + '\'' +
                ", orderstatus='" + orderstatus + '\'' +
                ", orderstatusname='" + orderstatusname + '\'' +
                ", ordername='" + ordername + '\'' +
                ", sourcetype='" + sourcetype + '\'' +
                ", sourceid='" + sourceid + '\'' +
                ", payeeid='" + payeeid + '\'' +
                ", payeename='" + payeename + '\'' +
                ", iscomment='" + iscomment + '\'' +
                ", accomplishtime='" + accomplishtime + '\'' +
                ", receiverid='" + receiverid + '\'' +
                ", receivername='" + receivername + '\'' +
                '}';
    }
}
