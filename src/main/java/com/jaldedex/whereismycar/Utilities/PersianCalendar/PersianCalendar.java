/*
 * Extends GregorianCalendar with Persian-date getters and a setter. The instant is turned into a
 * local day count, shifted by the Julian day of the epoch, and converted with
 * PersianCalendarUtils. julianToPersian packs its result into one long: the year above bit 16, the
 * 0-based month in bits 8 to 15, and the day in the low byte. Each getter unpacks one part and
 * recomputes the conversion on each call.
 */
package com.jaldedex.whereismycar.Utilities.PersianCalendar;

import java.util.GregorianCalendar;

public class PersianCalendar extends GregorianCalendar
{
    // Julian day number of 1970-01-01, the day the epoch millis count from.
    private static final long JULIAN_DAY_OF_EPOCH = 2440588L;
    private static final long MILLIS_OF_A_DAY = 86400000L;

    public PersianCalendar()
    {
        super();
    }

    public PersianCalendar(long millis)
    {
        super();
        setTimeInMillis(millis);
    }

    // Month is 1-12. The time of day stays as it is.
    public void setPersianDate(int persianYear, int persianMonth, int persianDay)
    {
        // The utilities take a 0-based month.
        long epochDay = PersianCalendarUtils.persianToJulian(persianYear, persianMonth - 1, persianDay) - JULIAN_DAY_OF_EPOCH;
        set(1970, JANUARY, 1 + (int) epochDay);
    }

    public int getPersianYear()
    {
        return (int) (toPersian() >> 16);
    }

    public int getPersianMonth()
    {
        // Adds 1 to turn the packed 0-based month back into 1 to 12.
        return (int) ((toPersian() >> 8) & 0xff) + 1;
    }

    public int getPersianDay()
    {
        return (int) (toPersian() & 0xff);
    }

    private long toPersian()
    {
        // Adding the zone and DST offsets moves the day boundary to local midnight. floorDiv keeps
        // an instant before the epoch on the earlier day instead of rounding toward zero.
        long localMillis = getTimeInMillis() + get(ZONE_OFFSET) + get(DST_OFFSET);
        return PersianCalendarUtils.julianToPersian(Math.floorDiv(localMillis, MILLIS_OF_A_DAY) + JULIAN_DAY_OF_EPOCH);
    }
}
