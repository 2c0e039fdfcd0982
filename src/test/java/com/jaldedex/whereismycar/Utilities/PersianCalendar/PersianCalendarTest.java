/*
 * Checks date conversion in PersianCalendar, PersianCaleender and PersianDate against fixed
 * Gregorian and Solar Hijri pairs. Each class is checked in both directions where it offers both.
 * Dates are compared as strings built without leading zeros.
 */
package com.jaldedex.whereismycar.Utilities.PersianCalendar;

import static org.junit.Assert.assertEquals;

import com.jaldedex.custompersiandateortimepicker.PersianDate;
import com.jaldedex.whereismycar.PublicClass.PersianCaleender;

import org.junit.Test;

import java.util.Calendar;

public class PersianCalendarTest {
    // Gregorian y, m, d = Solar Hijri y, m, d
    private static final int[][] KNOWN = {
            {2024, 3, 20, 1403, 1, 1}, {1979, 2, 11, 1357, 11, 22}, {2021, 3, 21, 1400, 1, 1},
            {2024, 3, 19, 1402, 12, 29}, {2023, 9, 22, 1402, 6, 31}, {2023, 9, 23, 1402, 7, 1}};

    @Test
    public void knownDatesConvertBothWaysInEveryCalendarClass() {
        for (int[] k : KNOWN) {
            String sh = k[3] + "/" + k[4] + "/" + k[5];
            String grg = k[0] + "-" + k[1] + "-" + k[2];

            PersianCalendar c = new PersianCalendar();
            // Calendar.set takes a 0-based month, unlike the other classes here, hence k[1] - 1.
            c.set(k[0], k[1] - 1, k[2]);
            assertEquals(sh, c.getPersianYear() + "/" + c.getPersianMonth() + "/" + c.getPersianDay());
            c.setPersianDate(k[3], k[4], k[5]);
            assertEquals(grg, c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH));

            // PersianCaleender is checked only from Gregorian to Shamsi.
            assertEquals(sh, new PersianCaleender(k[0], k[1], k[2]).getIranianDate());

            PersianDate d = new PersianDate();
            d.setGrgYear(k[0]);
            d.setGrgMonth(k[1]);
            d.setGrgDay(k[2]);
            assertEquals(sh, d.getShYear() + "/" + d.getShMonth() + "/" + d.getShDay());
            PersianDate e = new PersianDate();
            e.setShYear(k[3]);
            e.setShMonth(k[4]);
            e.setShDay(k[5]);
            Calendar g = Calendar.getInstance();
            g.setTime(e.toDate());
            assertEquals(grg, g.get(Calendar.YEAR) + "-" + (g.get(Calendar.MONTH) + 1) + "-" + g.get(Calendar.DAY_OF_MONTH));
        }
    }
}
