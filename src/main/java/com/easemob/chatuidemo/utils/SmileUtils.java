/*
 * At class load, builds a table of literal regex patterns for the keys "[ee_36]" to "[ee_72]",
 * each mapped to the drawable name without brackets. addSmiles scans a Spannable with every
 * pattern and lays an ImageSpan over each match whose mipmap resource exists. getSmiledText wraps
 * plain text first, and containsKey tests a whole string against the table. The public constants
 * hold the same key strings.
 */
package com.easemob.chatuidemo.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The emoji keys of the expression pager ("[ee_N]", read by reflection) and their images in text.
 */
public class SmileUtils {
	/**
	 * The static block builds its keys from the numbers 36 to 72 and never reads these constants,
	 * so a change to the range must be made in both places.
	 */
	public static final String ee_36 = "[ee_36]";
	public static final String ee_37 = "[ee_37]";
	public static final String ee_38 = "[ee_38]";
	public static final String ee_39 = "[ee_39]";
	public static final String ee_40 = "[ee_40]";
	public static final String ee_41 = "[ee_41]";
	public static final String ee_42 = "[ee_42]";
	public static final String ee_43 = "[ee_43]";
	public static final String ee_44 = "[ee_44]";
	public static final String ee_45 = "[ee_45]";
	public static final String ee_46 = "[ee_46]";
	public static final String ee_47 = "[ee_47]";
	public static final String ee_48 = "[ee_48]";
	public static final String ee_49 = "[ee_49]";
	public static final String ee_50 = "[ee_50]";
	public static final String ee_51 = "[ee_51]";
	public static final String ee_52 = "[ee_52]";
	public static final String ee_53 = "[ee_53]";
	public static final String ee_54 = "[ee_54]";
	public static final String ee_55 = "[ee_55]";
	public static final String ee_56 = "[ee_56]";
	public static final String ee_57 = "[ee_57]";
	public static final String ee_58 = "[ee_58]";
	public static final String ee_59 = "[ee_59]";
	public static final String ee_60 = "[ee_60]";
	public static final String ee_61 = "[ee_61]";
	public static final String ee_62 = "[ee_62]";
	public static final String ee_63 = "[ee_63]";
	public static final String ee_64 = "[ee_64]";
	public static final String ee_65 = "[ee_65]";
	public static final String ee_66 = "[ee_66]";
	public static final String ee_67 = "[ee_67]";
	public static final String ee_68 = "[ee_68]";
	public static final String ee_69 = "[ee_69]";
	public static final String ee_70 = "[ee_70]";
	public static final String ee_71 = "[ee_71]";
	public static final String ee_72 = "[ee_72]";

	private static final Spannable.Factory spannableFactory = Spannable.Factory.getInstance();
	/**
	 * Keys are Pattern objects, which match by identity. Lookups go by iteration, never by get.
	 * The HashMap order is unspecified, but keys cannot overlap, so the order of spans does not
	 * matter.
	 */
	private static final Map<Pattern, String> emoticons = new HashMap<Pattern, String>();

	static {
		for (int i = 36; i <= 72; i++) {
			String key = "[ee_" + i + "]";
			// Pattern.quote makes the brackets literal. Without it, "[ee_36]" would be a character
			// class that matches any single one of those characters.
			emoticons.put(Pattern.compile(Pattern.quote(key)), "ee_" + i);
		}
	}

	/** Replaces every emoji key in the text with its image; returns whether one was replaced. */
	public static boolean addSmiles(Context context, Spannable spannable) {
		boolean hasChanges = false;
		for (Map.Entry<Pattern, String> entry : emoticons.entrySet()) {
			Matcher matcher = entry.getKey().matcher(spannable);
			// The resource is looked up once per pattern, before the match loop. For example
			// "ee_40" resolves to the mipmap of that name. The result is 0 when no such resource
			// exists, and then the matches stay plain text and hasChanges is not set.
			int res = context.getResources().getIdentifier(entry.getValue(), "mipmap", context.getPackageName());
			while (matcher.find()) {
				if (res != 0) {
					// EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the key outside the
					// image span.
					spannable.setSpan(new ImageSpan(context, res), matcher.start(), matcher.end(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					hasChanges = true;
				}
			}
		}
		return hasChanges;
	}

	public static Spannable getSmiledText(Context context, CharSequence text) {
		Spannable spannable = spannableFactory.newSpannable(text);
		// The boolean result is ignored: the spannable is returned whether or not any key matched.
		addSmiles(context, spannable);
		return spannable;
	}

	public static boolean containsKey(String key) {
		for (Pattern p : emoticons.keySet()) {
			// matches() needs the whole string to be a key, so "[ee_40] " with a trailing space,
			// or a key inside longer text, gives false.
			if (p.matcher(key).matches()) {
				return true;
			}
		}
		return false;
	}
}
