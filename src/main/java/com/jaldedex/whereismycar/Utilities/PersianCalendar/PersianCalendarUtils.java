/*
 * Converts between Persian dates and Julian day numbers with 2820-year cycle arithmetic, and tests
 * Persian leap years. julianToPersian calls persianToJulian to locate year and month starts, and
 * both rely on mod so negative offsets wrap instead of truncating.
 */
package com.jaldedex.whereismycar.Utilities.PersianCalendar;

public class PersianCalendarUtils
{
    /**
     * Months are 0-based: month m adds m*31 days through month 6, then m*30+6, so month 7 adds 216
     * = 6*31+30.
     */
    public static long persianToJulian(long year, int month, int day)
    {
        return (474L + mod(year - 474L, 2820D) - 1L) * 365L + (long)Math.floor(((682L * (mod(year - 474L, 2820D) + 474L)) - 110L) / 2816D) + 1948320L + (long)Math.floor((year - 474L) / 2820D) * 1029983L + (month < 7 ? month * 31 : month * 30 + 6) + day;
    }

    public static boolean isPersianLeapYear(int persianYear)
    {
        return mod((474L + mod(persianYear - 474L, 2820D) + 38D) * 682D, 2816D) < 682L;
    }

    // Result is packed as year << 16 | month << 8 | day.
    public static long julianToPersian(long julianDate)
    {
        long persianEpochInJulian = julianDate - persianToJulian(475L, 0, 1);
        long ycycle;
        long cyear = mod(persianEpochInJulian, 1029983D);
        if (cyear != 1029982L) {
            ycycle = (long)Math.floor(( 2816D * cyear + 1031337D)/ 1028522D);
        } else {
            ycycle = 2820L;
        }
        long year = 474L + ycycle + 2820L * (long)Math.floor(persianEpochInJulian /  1029983D);
        long julianFirstDay = persianToJulian(year, 0, 1);
        long month;
        long day;
        long aux = (julianDate + 1L - julianFirstDay);

        // aux is the 1-based day of the year, and the first 186 days are six 31-day months. For
        // example, aux 187 gives ceil(181/30)-1 = 6 and day 1.
        if (aux > 186L) {
            month = (int)Math.ceil((aux - 6L) / 30D) - 1L;
        }
        else {
            month = (int)Math.ceil(aux / 31D) - 1L;
        }
        day = julianDate - ( persianToJulian(year, (int)month, 1) - 1L);

        return year << 16 | month << 8 | day;
    }

    // Floored modulo: x - floor(x / y) * y.
    public static long mod(double x, double y) {
        return (long) (x - Math.floor(x / y) * y);
    }
}
