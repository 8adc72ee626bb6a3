/*
 * Carries an order's creation time, order number and status name between Android components
 * through a Parcel. writeToParcel flattens the three strings, and CREATOR rebuilds an instance
 * through the private Parcel constructor.
 */
package com.renrotec.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DemandOrder implements Parcelable {

	String ordercreattime;

	String orderno;
	String orderstatusname; //订单状态名

	public String getOrdercreattime() {
		return ordercreattime;
	}

	public String getOrderno() {
		return orderno;
	}

	public String getOrderstatusname() {
		return orderstatusname;
	}

	public DemandOrder() {}

	/**
	 * Returning 0 declares that the parcel holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order here must match the read order in the Parcel constructor. Adding or swapping
	 * a field on only one side shifts every later value into the wrong field.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(ordercreattime);
		out.writeString(orderno);
		out.writeString(orderstatusname);
	}

	/**
	 * Android finds this static field by the name CREATOR when unparceling. newArray only
	 * allocates an array of the given size, filled with nulls.
	 */
	public static final Parcelable.Creator<DemandOrder> CREATOR
			= new Parcelable.Creator<DemandOrder>() {
		public DemandOrder createFromParcel(Parcel in) {
			return new DemandOrder(in);
		}

		public DemandOrder[] newArray(int size) {
			return new DemandOrder[size];
		}
	};

	private DemandOrder(Parcel in) {
		ordercreattime = in.readString();
		orderno = in.readString();
		orderstatusname = in.readString();
	}
}
