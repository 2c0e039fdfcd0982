/*
 * Holds one moment as a Persian date (the sh fields) and a Gregorian date (the grg fields, which
 * toDate hands to GregorianCalendar), plus a time of day. Every date setter stores its field and
 * then recomputes the other side's three fields from the side just set, which keeps the two dates
 * in step. The constructor starts from the current clock and derives the sh fields from it.
 */
package com.jaldedex.custompersiandateortimepicker;

import com.jaldedex.whereismycar.Utilities.PersianCalendar.PersianCalendar;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class PersianDate {
    private int shYear, shMonth, shDay;
    /**
     * Months count from 1. The converters subtract or add 1 wherever Calendar counts from 0.
     */
    private int grgYear, grgMonth, grgDay;
    /**
     * Neither converter touches these. second keeps its construction-time value because there is
     * no setter for it.
     */
    private int hour, minute, second;

    public PersianDate() {
        Calendar now = Calendar.getInstance();
        grgYear = now.get(Calendar.YEAR);
        grgMonth = now.get(Calendar.MONTH) + 1;
        grgDay = now.get(Calendar.DAY_OF_MONTH);
        hour = now.get(Calendar.HOUR_OF_DAY);
        minute = now.get(Calendar.MINUTE);
        second = now.get(Calendar.SECOND);
        grgToSh();
    }

    /**
     * Only the time changes here. No conversion runs, so both dates stay as they are.
     */
    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getShYear() {
        return shYear;
    }

    public int getShMonth() {
        return shMonth;
    }

    public int getShDay() {
        return shDay;
    }

    /**
     * Each sh setter converts all three fields at once. Setting year, month and day in turn
     * therefore converts three times, each time from the sh fields as they stand at that moment.
     */
    public void setShYear(int shYear) {
        this.shYear = shYear;
        shToGrg();
    }

    public void setShMonth(int shMonth) {
        this.shMonth = shMonth;
        shToGrg();
    }

    public void setShDay(int shDay) {
        this.shDay = shDay;
        shToGrg();
    }

    public void setGrgYear(int grgYear) {
        this.grgYear = grgYear;
        grgToSh();
    }

    public void setGrgMonth(int grgMonth) {
        this.grgMonth = grgMonth;
        grgToSh();
    }

    public void setGrgDay(int grgDay) {
        this.grgDay = grgDay;
        grgToSh();
    }

    /**
     * GregorianCalendar is lenient by default, so out-of-range fields roll over. For example,
     * month 2 with day 30 gives a date in March.
     */
    public Date toDate() {
        return new GregorianCalendar(grgYear, grgMonth - 1, grgDay, hour, minute, second).getTime();
    }

    // Each side keeps its values as they were set, so an invalid in-between date (day 31 set
    // before the month) is not normalised into the result of the next setter.
    private void grgToSh() {
        PersianCalendar calendar = new PersianCalendar();
        calendar.set(grgYear, grgMonth - 1, grgDay);
        shYear = calendar.getPersianYear();
        shMonth = calendar.getPersianMonth();
        shDay = calendar.getPersianDay();
    }

    private void shToGrg() {
        PersianCalendar calendar = new PersianCalendar();
        calendar.setPersianDate(shYear, shMonth, shDay);
        grgYear = calendar.get(Calendar.YEAR);
        grgMonth = calendar.get(Calendar.MONTH) + 1;
        grgDay = calendar.get(Calendar.DAY_OF_MONTH);
    }
}
