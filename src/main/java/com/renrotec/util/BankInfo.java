/*
 * Turns the six digits starting at offset in a card-number char array into a number and
 * binary-searches the sorted BIN table for it; a hit returns the name at the same index of the
 * parallel name array. Input that is null or too short, any non-digit among the six, or an unknown
 * BIN all return an empty string.
 */
package com.renrotec.util;

/**
 * Bank name of a card number, looked up from the first six digits (the issuer's BIN).
 */
public class BankInfo {
	// sorted, for the binary search
	private static final long[] bankBin = {
			356827, 370246, 402673, 403361, 404117, 421349, 421869, 427010,
			436742, 438088, 456351, 458123, 518710, 601382, 620200, 621700,
			621799, 622150, 622202, 622588, 622700, 622848, 623668, 625330 };
	private static final String[] bankName = {
			"中国工商银行", "中国工商银行", "中国工商银行", "中国农业银行", "上海浦东发展银行", "中国建设银行", "中国民生银行", "中国工商银行",
			"中国建设银行", "中国建设银行", "中国银行", "交通银行", "招商银行", "中国银行", "中国工商银行", "中国建设银行",
			"中国邮政储蓄银行", "中国邮政储蓄银行", "中国工商银行", "招商银行", "中国建设银行", "中国农业银行", "中国建设银行", "中国银行" };

	public static String getNameOfBank(char[] charBin, int offset) {
		if (charBin == null || charBin.length < offset + 6) {
			return "";
		}
		long longBin = 0;
		for (int i = 0; i < 6; i++) {
			char c = charBin[i + offset];
			if (c < '0' || c > '9') {
				return "";
			}
			// Digits accumulate from left to right: '1','2','3','4','5','6' gives 123456.
			longBin = longBin * 10 + (c - '0');
		}
		int low = 0;
		int high = bankBin.length - 1;
		while (low <= high) {
			int mid = (low + high) >>> 1;
			if (bankBin[mid] < longBin) {
				low = mid + 1;
			} else if (bankBin[mid] > longBin) {
				high = mid - 1;
			} else {
				return bankName[mid];
			}
		}
		return "";
	}
}
