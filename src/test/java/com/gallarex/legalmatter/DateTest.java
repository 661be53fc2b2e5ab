/*
 * Turns created_at-style days into Solar Hijri text through PrefsUtils.parseDate, PersianCalendar
 * and DateFormatter, and compares each result with the expected date.
 */
package com.gallarex.legalmatter;

import static org.junit.Assert.assertEquals;

import com.gallarex.legalmatter.tools.PrefsUtils;
import com.gallarex.legalmatter.tools.date.DateFormatter;
import com.gallarex.legalmatter.tools.date.PersianCalendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DateTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.freshApp();
    }

    /** A created_at as the repositories turn it into a Solar Hijri date. */
    private static String solar(String day) {
        Calendar calendar = Calendar.getInstance();
        // Every day gets the same 12:00:00 time appended, so all cases parse the same way.
        calendar.setTime(PrefsUtils.parseDate(day + " 12:00:00"));
        return DateFormatter.format(new PersianCalendar(calendar));
    }

    @Test
    public void gregorianToSolarHijri() {
        // First days of years; leap 1403 (30 days in Esfand); month ends.
        String[] days = {"2021-03-21", "1400/01/01", "2020-03-20", "1399/01/01",
                "2025-03-20", "1403/12/30", "2025-03-21", "1404/01/01",
                "2021-09-22", "1400/06/31", "2021-09-23", "1400/07/01", "2022-03-20", "1400/12/29"};
        // Steps by two over input and expected pairs, passing the input as the message; for
        // example, 2021-09-22 must give 1400/06/31, while the next day starts month 07.
        for (int i = 0; i < days.length; i += 2) assertEquals(days[i], days[i + 1], solar(days[i]));
        // toPersianDate keeps the slashes and turns the ASCII digits into Persian ones.
        assertEquals("۱۴۰۳/۱۲/۳۰", PrefsUtils.toPersianDate(solar("2025-03-20")));
    }
}
