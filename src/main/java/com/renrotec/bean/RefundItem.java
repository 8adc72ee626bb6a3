/*
 * Read-only record of one refund: order number, refund type, time, amount and reason with its
 * supplement, plus the processing status, its display name, processing time, handler id and
 * comment. Every field is a String, the amount included, so callers must parse refundmoney before
 * any arithmetic. It implements Serializable and declares no setters. After it is filled, only
 * code in the same package can change its values, through the package-private fields.
 */
package com.renrotec.bean;

import java.io.Serializable;

public class RefundItem implements Serializable {
    String processstatusname;
    String id;
    String orderno;
    String refundtype;
    String refundtime;
    String refundmoney;
    String refundreasontype;
    String refundreasonsupplement;
    String processstatus;
    String processtime;
    String processuserid;
    String processcomment;

    public String getProcessstatusname() {
        return processstatusname;
    }

    public String getId() {
        return id;
    }

    public String getOrderno() {
        return orderno;
    }

    public String getRefundtype() {
        return refundtype;
    }

    public String getRefundtime() {
        return refundtime;
    }

    public String getRefundmoney() {
        return refundmoney;
    }

    public String getRefundreasontype() {
        return refundreasontype;
    }

    public String getRefundreasonsupplement() {
        return refundreasonsupplement;
    }

    public String getProcessstatus() {
        return processstatus;
    }

    public String getProcesstime() {
        return processtime;
    }

    public String getProcessuserid() {
        return processuserid;
    }

    public String getProcesscomment() {
        return processcomment;
    }

    /**
     * Prints all twelve fields. processstatusname comes last even though it is declared first, and
     * null fields appear as the text null.
     */
    @Override
    public String toString() {
        return "RefundItem{" +
                "id='" + id + '\'' +
                ", orderno='" + orderno + '\'' +
                ", refundtype='" + refundtype + '\'' +
                ", refundtime='" + refundtime + '\'' +
                ", refundmoney='" + refundmoney + '\'' +
                ", refundreasontype='" + refundreasontype + '\'' +
                ", refundreasonsupplement='" + refundreasonsupplement + '\'' +
                ", processstatus='" + processstatus + '\'' +
                ", processtime='" + processtime + '\'' +
                ", processuserid='" + processuserid + '\'' +
                ", processcomment='" + processcomment + '\'' +
                ", processstatusname='" + processstatusname + '\'' +
                '}';
    }
}
