/*
 * Wraps a list of ParamCode.Type entries that getRate returns.
 */
package com.renrotec.bean;

import java.util.ArrayList;

public class FeeTask {
	ArrayList<ParamCode.Type> rate;

	public ArrayList<ParamCode.Type> getRate() {
		return rate;
	}
}
