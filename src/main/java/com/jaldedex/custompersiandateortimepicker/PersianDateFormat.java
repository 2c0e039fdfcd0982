/*
 * Turns a PersianDate into text. It walks a pattern one character at a time and swaps each field
 * letter for the Gregorian value read back from toDate(). The sh fields are never used.
 */
package com.jaldedex.custompersiandateortimepicker;

import java.util.Calendar;

public class PersianDateFormat {
    private final String pattern;

    // y year, m month, d day, H hour (0-23), i minute, s second; other characters are copied.
    public PersianDateFormat(String pattern) {
        this.pattern = pattern;
    }

    public String formatGeorgianDate(PersianDate date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date.toDate());
        StringBuilder result = new StringBuilder();
        // A letter prints its field once for each time it appears, so "yy" prints the year twice.
        for (char c : pattern.toCharArray()) {
            switch (c) {
                case 'y':
                    result.append(calendar.get(Calendar.YEAR));
                    break;
                case 'm':
                    result.append(twoDigits(calendar.get(Calendar.MONTH) + 1));
                    break;
                case 'd':
                    result.append(twoDigits(calendar.get(Calendar.DAY_OF_MONTH)));
                    break;
                case 'H':
                    result.append(twoDigits(calendar.get(Calendar.HOUR_OF_DAY)));
                    break;
                case 'i':
                    result.append(twoDigits(calendar.get(Calendar.MINUTE)));
                    break;
                case 's':
                    result.append(twoDigits(calendar.get(Calendar.SECOND)));
                    break;
                default:
                    result.append(c);
            }
        }
        return result.toString();
    }

    /**
     * Pads single digits only: 7 gives "07", and 12 stays "12".
     */
    private static String twoDigits(int value) {
        return (value < 10 ? "0" : "") + value;
    }
}
