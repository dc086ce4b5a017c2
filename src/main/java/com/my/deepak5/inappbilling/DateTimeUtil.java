/*
 * Holds subscription lengths in milliseconds and tells whether an instant is already past.
 */
package com.my.deepak5.inappbilling;

/**
 * Durations of the subscriptions and date checks
 */
public class DateTimeUtil {

    /**
     * The 30L makes the product long; 30 days is 2,592,000,000 ms, which is over the int limit.
     */
    public static final long THIRTY_DAYS_IN_MILLIS = 30L * 24 * 60 * 60 * 1000;
    /**
     * Three and six months are 90 and 180 days, not calendar months.
     */
    public static final long THREE_MONTH_IN_MILLIS = 3 * THIRTY_DAYS_IN_MILLIS;
    public static final long SIX_MONTH_IN_MILLIS = 6 * THIRTY_DAYS_IN_MILLIS;
    /**
     * 365 days, so a year is longer than twelve 30-day months (360 days).
     */
    public static final long YEAR_IN_MILLIS = 365L * 24 * 60 * 60 * 1000;

    /**
     * Returns true when the given time is before now
     *
     * @param millis
     * @return
     */
    public static boolean isDateTimePast(long millis) {
        return millis < System.currentTimeMillis();
    }
}
