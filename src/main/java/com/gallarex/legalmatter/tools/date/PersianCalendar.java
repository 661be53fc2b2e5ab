/*
 * Converts once in the constructor and keeps only year, month and day, package-private for
 * DateFormatter. The Gregorian calendar enters only through its YEAR and DAY_OF_YEAR fields, so
 * its time of day plays no part.
 */
package com.gallarex.legalmatter.tools.date;

import java.util.Calendar;

/**
 * The Solar Hijri (Persian) date of a Gregorian calendar's day. It counts days from 1 Farvardin
 * 979 (20 March 1600) in 33-year cycles: eight four-year groups that each begin with a leap year,
 * then one common year. Months 1-6 have 31 days, 7-11 have 30 and 12 has 29, or 30 in a leap
 * year. Valid for dates from 1600 on.
 */
public final class PersianCalendar {

    final int year;
    final int month;
    final int day;

    public PersianCalendar(Calendar calendar) {
        int years = calendar.get(Calendar.YEAR) - 1600;
        // Days since 1 January 1600, counting the Gregorian leap days before this year.
        int days = 365 * years + (years + 3) / 4 - (years + 99) / 100 + (years + 399) / 400
                + calendar.get(Calendar.DAY_OF_YEAR) - 1;
        // 1600 is a leap year, and 20 March is day 79 of it (31 + 29 + 19 days before), so
        // subtracting 79 makes 1 Farvardin 979 day 0.
        days -= 79;

        // 12053 days make a 33-year cycle: eight 1461-day groups whose first year is leap, then
        // one common year.
        int year = 979 + 33 * (days / 12053);
        days %= 12053;
        year += 4 * (days / 1461);
        days %= 1461;
        // Days 0 to 365 fall in the group's leap first year; after that each common year has 365
        // days, e.g. days 366 gives year + 1, day 0, and days 1460 gives year + 3, day 364.
        if (days >= 366) {
            year += (days - 1) / 365;
            days = (days - 1) % 365;
        }

        this.year = year;
        // 186 is the six 31-day months; e.g. days 200 gives month 7, day 15.
        if (days < 186) {
            month = days / 31 + 1;
            day = days % 31 + 1;
        } else {
            month = (days - 186) / 30 + 7;
            day = (days - 186) % 30 + 1;
        }
    }
}
