/*
 * Formats numbers as text: prices with two decimals unless they are whole, plain two-decimal
 * values, and counts scaled to the ten-thousand or hundred-million unit strings.
 */
package com.dortefen.jiazheng.utils;

import android.content.Context;

import com.dortefen.jiazheng.R;

import java.text.DecimalFormat;

public class DecimalUtils {
    public static String formatPrice(double price) {
        String priceString = String.valueOf(price);
        DecimalFormat fnum = new DecimalFormat("#0.00");
        String priceSrting = fnum.format(price);
        // Checks the default Double text: 12.0 gives "12.0", which ends in ".0", so "12" is
        // returned; 12.5 gives "12.50"; 1.0E7 ends in "E7" and stays "10000000.00".
        String substring = priceString.substring((priceString.length() - 2),
                priceString.length());
        if (substring.equals(".0")) {
            priceSrting = String.valueOf((int) price);

        }
        return priceSrting;
    }

    public static String formatTwoDecimals(double num) {
        DecimalFormat df = new DecimalFormat("#0.00");
        String result = df.format(num);
        return result;
    }

    /*
     * 格式化数字，超过一万时以万或亿为单位
     */
    public static String formatCount(Context context, long count) {
        String cStr = "";
        if (count <= 0) {
            return cStr;
        }
        // Zero or less gives ""; 12345 becomes 1.2345, formatted as "1.2" plus unit_ten_thousand;
        // exactly 100000000 stays in that branch as "10000.0".
        if (count <= 10000) {
            DecimalFormat fnum = new DecimalFormat("####");
            cStr = fnum.format(count);
        } else if (count <= 100000000) {
            DecimalFormat fnum = new DecimalFormat("####.0");
            cStr = fnum.format(count / 10000.0) + context.getString(R.string.unit_ten_thousand);
        } else {
            DecimalFormat fnum = new DecimalFormat("####.0");
            cStr = fnum.format(count / 100000000.0) + context.getString(R.string.unit_hundred_million);
        }
        return cStr;
    }
}
