/*
 * Groups the parts of one order: base order info, tutoring details, refund, appraisal and
 * complaint. Each part is its own bean and stays null when it is not assigned.
 */
package com.renrotec.bean;

import java.io.Serializable;

public class OrderItem implements Serializable {
    //订单信息
    OrderInfoItem vforder;
    //补课信息
    TutorItem vfiteextracurriculartutorial;
    //退款信息
    RefundItem vforderrefund;
    //评论信息
    OrderAppraiseInfo orderappraiseinfo;
    //投诉信息
    OrderComplaint ordercomplaint;

    public OrderComplaint getOrdercomplaint() {
        return ordercomplaint;
    }

    /**
     * Leaves all five parts null, so callers of the getters must handle null.
     */
    public  OrderItem(){

    }

    public OrderInfoItem getVfOrder() {
        return vforder;
    }

    public TutorItem getVfIteExtraCurricularTutorial() {
        return vfiteextracurriculartutorial;
    }

    public RefundItem getVfOrderRefund() {
        return vforderrefund;
    }

    public OrderAppraiseInfo getOrderappraiseinfo() {
        return orderappraiseinfo;
    }

    @Override
    public String toString() {
        // Uses each part's own toString, printing "null" for parts that are absent.
        return "OrderItem{" +
                "vforder=" + vforder +
                ", vfiteextracurriculartutorial=" + vfiteextracurriculartutorial +
                ", vforderrefund=" + vforderrefund +
                ", orderappraiseinfo=" + orderappraiseinfo +
                ", ordercomplaint=" + ordercomplaint +
                '}';
    }
}
