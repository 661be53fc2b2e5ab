/*
 * Single static formatter that reads PersianCalendar's package-private fields, so it must stay in
 * the same package.
 */
package com.gallarex.legalmatter.tools.date;

import java.util.Locale;

/**
 * Formats a Persian date for display.
 */
public final class DateFormatter {

    // Returns "yyyy/MM/dd" in ASCII digits, zero-padded, e.g. 1400/01/01.
    public static String format(PersianCalendar date) {
        return String.format(Locale.ENGLISH, "%04d/%02d/%02d", date.year, date.month, date.day);
    }
}
