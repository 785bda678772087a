/*
 * Turns the stored Gregorian fields into the date or date-time text that the reports send; format
 * only reads the fields as they are.
 */
package ir.dordezo.IRFDA.utility;

import java.io.Serializable;
import java.util.Locale;

/**
 * A Gregorian date whose time of day may be unknown. The report models keep it next to its text
 * form, which format gives: "yyyy-MM-dd", or "yyyy-MM-dd'T'HH:mm:ss" when the time is valid, the
 * same pattern AdrDetail.getSerializedObject uses for dates.
 */
public class DateWithOptionalTime implements Serializable {

    // region Fields
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    // endregion

    // region Public Methods
    /**
     * For example 2020-03-07, or 2020-03-07T14:05:00 with withTime true.
     */
    public String format(boolean withTime) {
        // Locale.US keeps the digits ASCII under any device locale. The month is printed as
        // stored, so it is 1-based, and the seconds are always written as 00.
        String date = String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
        return withTime ? date + String.format(Locale.US, "T%02d:%02d:00", hour, minute) : date;
    }
    // endregion
}
