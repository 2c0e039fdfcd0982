/*
 * Converts a Gregorian date given with a 1-based month into a Persian date string "year/month/day"
 * through PersianCalendar.
 */
package com.jaldedex.whereismycar.PublicClass;

import com.jaldedex.whereismycar.Utilities.PersianCalendar.PersianCalendar;

public class PersianCaleender {
    private final PersianCalendar calendar = new PersianCalendar();

    public PersianCaleender(int gregorianYear, int gregorianMonth, int gregorianDay) {
        // Calendar months are 0-based, hence the minus one.
        calendar.set(gregorianYear, gregorianMonth - 1, gregorianDay);
    }

    public String getIranianDate() {
        // Month and day are not zero-padded.
        return calendar.getPersianYear() + "/" + calendar.getPersianMonth() + "/" + calendar.getPersianDay();
    }
}
