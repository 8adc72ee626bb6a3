/*
 * Each PinyinUtil holds one output format, set in its constructor to lowercase and no tone marks.
 * getStringPinYin passes the text through pinyin4j with that format one char at a time.
 */
package com.renrotec.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（小写、不带声调），用于按拼音搜索。
 */
public class PinyinUtil {
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    public PinyinUtil() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    /** 每个汉字换成它的拼音，其它字符转小写保留 */
    public String getStringPinYin(String str) {
        if (str == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : str.toCharArray()) {
            String[] pinyin = null;
            try {
                // A format error is only logged, leaving pinyin null, so that char falls through
                // to the lowercase branch.
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            // Characters with no reading come back null and are kept lowercased, and a character
            // with several readings always takes the first one, so hanzi followed by "A1" becomes
            // their readings joined with "a1".
            if (pinyin != null && pinyin.length > 0) {
                sb.append(pinyin[0]);
            } else {
                sb.append(Character.toLowerCase(c));
            }
        }
        return sb.toString();
    }
}
