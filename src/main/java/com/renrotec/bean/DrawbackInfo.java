/*
 * Collects a refund request through setters: the order number, full or partial refund, the amount,
 * a reason code and free-text detail. toString prints all five fields.
 */
package com.renrotec.bean;

public class DrawbackInfo {
	/**
	 * The order number is a long here, while DemandOrder holds its orderno as a String, so a
	 * string order number must be parsed before setOrderno.
	 */
	long orderno;
	String refundtype;//01全额退款,02部分退款
	/**
	 * The amount is kept as a String exactly as given, with no parsing or range check in this
	 * class.
	 */
	String refundmoney;
	String refundreasontype;	/*退款原因类型 00老师未接单,01需求不符,02老师未联系,03时间变更,04类型不符,05其他(需长度512位)*/
	String refundreasonsupplement;

	public void setOrderno(long orderno) {
		this.orderno = orderno;
	}

	public void setRefundtype(String refundtype) {
		this.refundtype = refundtype;
	}

	public void setRefundmoney(String refundmoney) {
		this.refundmoney = refundmoney;
	}

	public void setRefundreasontype(String refundreasontype) {
		this.refundreasontype = refundreasontype;
	}

	public void setRefundreasonsupplement(String refundreasonsupplement) {
		this.refundreasonsupplement = refundreasonsupplement;
	}

	public String getRefundtype() {
		return refundtype;
	}

	public long getOrderno() {
		return orderno;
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

	/**
	 * Quotes each string field but not the long orderno, and prints a null field as 'null'. For
	 * example, orderno 5 with refundtype "01" gives output that starts DrawbackInfo{orderno=5,
	 * refundtype='01'.
	 */
	@Override
	public String toString() {
		return "DrawbackInfo{" +
				"orderno=" + orderno +
				", refundtype='" + refundtype + '\'' +
				", refundmoney='" + refundmoney + '\'' +
				", refundreasontype='" + refundreasontype + '\'' +
				", refundreasonsupplement='" + refundreasonsupplement + '\'' +
				'}';
	}
}
