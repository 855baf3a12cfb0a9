package com.melrovo.kgamebox.util;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Amounts (coins, prices, popularity, percents) as plain numbers: at most two decimals, rounded
 * half up, no trailing zeros and no grouping, e.g. 100 -> "100", 12.5 -> "12.5",
 * 0.125 -> "0.13". The text always parses back as a number (BigDecimal).
 */
public class AmountFormatter {

    private static final AmountFormatter INSTANCE = new AmountFormatter();

    public static AmountFormatter getInstance() {
        return INSTANCE;
    }

    public String format(double value) {
        // English symbols keep the decimal separator a dot under every device locale, so the text
        // always parses back. A new DecimalFormat is built per call because it is not thread-safe.
        DecimalFormat format = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        format.setRoundingMode(RoundingMode.HALF_UP);
        String text = format.format(value);
        // Tiny negatives round to "-0" (-0.001 -> "-0"), which is shown as "0".
        return "-0".equals(text) ? "0" : text;
    }

    /** A percent value without its sign, e.g. 12.5 for 12.5%. */
    public String formatPercent(double percent) {
        return format(percent);
    }

    public String formatCoin(double coins) {
        return format(coins);
    }

    public String formatNumber(double value) {
        return format(value);
    }

    public String formatAmount(double value) {
        return format(value);
    }
}
