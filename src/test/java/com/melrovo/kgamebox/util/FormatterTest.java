/*
 * Plain JUnit checks of AmountFormatter's output, which has at most two decimals and no trailing
 * zeros, and of DateFormatter's chat-time rules. Two times count as the same when they are less
 * than SAME_TIME_MILLIS apart. A time from today prints as hour and minute only, and a time from
 * another year gets its full date in front.
 */
package com.melrovo.kgamebox.util;

import org.junit.Test;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FormatterTest {

    @Test
    public void amountsHaveAtMostTwoDecimalsAndParseBack() {
        AmountFormatter f = AmountFormatter.getInstance();
        assertEquals("100", f.format(100));
        assertEquals("12.5", f.format(125 / 10d));
        // 0.125 gives 0.13, so a half rounds upward here, while -0.001 rounds to zero and prints
        // as 0, not -0.
        assertEquals("0.13", f.format(0.125));
        assertEquals("0", f.format(-0.001));
        assertEquals("-5", f.format(-5));
        assertEquals("1234567", f.formatNumber(1234567));
        assertEquals(new BigDecimal("12.5"), new BigDecimal(f.formatPercent(12.5)));
    }

    @Test
    public void chatTimesShareALineWithinFiveMinutes() {
        long t = 1_000_000_000L;
        // The window is open at its end: a gap of SAME_TIME_MILLIS - 1 counts as the same time,
        // but a gap of exactly SAME_TIME_MILLIS, passed in swapped order, does not.
        assertTrue(DateFormatter.isSameTime(t, t + DateFormatter.SAME_TIME_MILLIS - 1));
        assertFalse(DateFormatter.isSameTime(t + DateFormatter.SAME_TIME_MILLIS, t));
    }

    @Test
    public void chatTimeShowsOnlyWhatDiffersFromToday() {
        Calendar c = Calendar.getInstance();
        // Only hour and minute are set, so the date stays today, and the seconds left over do not
        // appear in the expected 00:05.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 5);
        assertEquals("00:05", DateFormatter.formatTime(c.getTime()));
        c.add(Calendar.YEAR, -1);
        Date lastYear = c.getTime();
        // The expected text is built with DateFormatter.format itself, so the assertion holds
        // whatever the current year is.
        assertEquals(DateFormatter.format(lastYear, "yyyy-MM-dd") + " 00:05", DateFormatter.formatTime(lastYear));
    }
}
