package com.renrotec.util;

/**
 * The bank of a card number, from the first digits (BIN) of the card.
 */
public class BankInfo {
    private static final String[][] BINS = {
            {"622202", "工商银行"}, {"621226", "工商银行"}, {"622700", "建设银行"}, {"621700", "建设银行"},
            {"622848", "农业银行"}, {"622845", "农业银行"}, {"621661", "中国银行"}, {"622760", "中国银行"},
            {"622588", "招商银行"}, {"621483", "招商银行"}, {"622260", "交通银行"}, {"622262", "交通银行"},
    };

    /** The bank name of the digits from offset, or "" when the BIN is unknown. */
    public static String getNameOfBank(char[] cardNo, int offset) {
        String number = new String(cardNo, offset, cardNo.length - offset);
        for (String[] bin : BINS) {
            if (number.startsWith(bin[0])) {
                return bin[1];
            }
        }
        return "";
    }
}
