/*
 * Wraps one java.util.Date and converts it between Gregorian text, Shamsi text, epoch milliseconds
 * and separate date fields. Shamsi input is split into numbers, turned into a Gregorian date by
 * PersianDate, rebuilt as Gregorian text and parsed. Output goes the other way: the Gregorian
 * year, month and day are handed to PersianDate. All formatting and parsing use Locale.US digits
 * and the default time zone.
 */
package ir.dordezo.IRFDA.utility;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Clock implements Serializable {

    /**
     * Never null: every constructor assigns it, and a failed parse falls back to the current time.
     */
    private Date date;

    public Clock() {
        date = new Date();
    }

    public Clock(long timeMillis) {
        date = new Date(timeMillis);
    }

    /**
     * Format for GREGORIAN is "yyyy-MM-dd'T'HH:mm:ss" and for SHAMSI "yyyy/MM/dd'T'HH:mm:ss".
     * If a parsing error is detected, the value of date will be set to current date.
     */

    public Clock(String dateTime, CalendarType calendarType) {
        try {
            Date d;
            // A calendarType that is neither constant, such as null, gives the current time.
            if (calendarType == CalendarType.GREGORIAN) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",
                                                                   Locale.US);

                d = dateFormat.parse(dateTime);
            } else if (calendarType == CalendarType.SHAMSI) {
                // Splits on slash, hyphen, T or colon, e.g. "1402/05/10T14:30:00" gives 1402, 05,
                // 10, 14, 30, 00; fewer than six numeric parts throws and ends in the catch.
                String[] parts = dateTime.split("/|-|'T'|T|:");

                int year = Integer.parseInt(parts[0]);
                int month = Integer.parseInt(parts[1]);
                int day = Integer.parseInt(parts[2]);
                int hour = Integer.parseInt(parts[3]);
                int min = Integer.parseInt(parts[4]);
                int sec = Integer.parseInt(parts[5]);

                PersianDate shamsi = new PersianDate();
                shamsi.setFromPersian(year, month, day);
                int[] gregorian = shamsi.toGregorian();

                // Only year, month and day are converted; hour, minute and second pass through
                // unchanged into text in the same pattern the GREGORIAN branch parses.
                dateTime = String.format(Locale.US, "%04d-%02d-%02dT%02d:%02d:%02d",
                                         gregorian[0],
                                         gregorian[1],
                                         gregorian[2],
                                         hour, min, sec);

                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",
                                                                   Locale.US);

                d = dateFormat.parse(dateTime);
            } else
                d = new Date();

            date = d;
        } catch (Exception e) {
            date = new Date();
            e.printStackTrace();
        }
    }

    /**
     * Each field getter formats the date in the default time zone and parses the digits back, so
     * months are 1-based, e.g. a date in March gives 3.
     */
    public int getDayOfMonth() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd", Locale.US);
        return Integer.parseInt(dateFormat.format(date));
    }

    public int getMonthNumber() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM", Locale.US);
        return Integer.parseInt(dateFormat.format(date));
    }

    public int getYear() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy", Locale.US);
        return Integer.parseInt(dateFormat.format(date));
    }

    public String formatShamsiLong() {
        PersianDate shamsi = new PersianDate();
        shamsi.setFromGregorian(getYear(), getMonthNumber(), getDayOfMonth());
        // The year is cut to its last two digits without padding, e.g. Persian year 1402 ends the
        // text with 2.
        return shamsi.getPersianDay() + " " + shamsi.getMonthName() + " " + shamsi.getPersianYear() % 100;
    }

    /**
     * seconds decides whether the time of day is added at all; when true, "T" and HH:mm:ss follow
     * the date, e.g. ending in "T14:30:00".
     */
    public String formatShamsiWithTime(boolean seconds) {
        PersianDate shamsi = new PersianDate();
        shamsi.setFromGregorian(getYear(), getMonthNumber(), getDayOfMonth());
        String result = shamsi.getPersianYear() + "-" + shamsi.getPersianMonth()
                        + "-" + shamsi.getPersianDay();

        if (seconds) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss",
                                                               Locale.US);

            result += "T" + dateFormat.format(date);
        }

        return result;
    }

    public String formatShamsiDate() {
        PersianDate shamsi = new PersianDate();
        shamsi.setFromGregorian(getYear(), getMonthNumber(), getDayOfMonth());
        String result = shamsi.getPersianYear() + "/" + shamsi.getPersianMonth()
                        + "/" + shamsi.getPersianDay();

        return result;
    }

    public String formatTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.US);
        return dateFormat.format(date);
    }

    public long getTimeMillis() {
        return date.getTime();
    }

    /**
     * Uses the same pattern the GREGORIAN constructor parses, so new Clock(c.toString(),
     * GREGORIAN) restores c to the second; milliseconds are dropped.
     */
    @Override
    public String toString() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",
                                                           Locale.US);

        return dateFormat.format(date);
    }

    public enum CalendarType {
        GREGORIAN,
        SHAMSI
    }
}
