/*
 * Converts between a day number and Persian year, month and day. Both setters turn their input
 * into a day number and pass it to setFromDayNumber, which fills the three fields; toGregorian
 * goes back through persianToDayNumber. persianCalendar gives the March day of Nowruz for a
 * Persian year, and both directions anchor the year on it.
 */
package ir.dordezo.IRFDA.utility;

/**
 * A date in the Persian (Jalali, Shamsi) calendar, set from a Gregorian or a Persian date. The
 * conversion goes through the Julian day number and uses the 33-year-cycle leap rules with the
 * known break years, valid for Persian years -61 to 3177.
 */
public class PersianDate {

    // region Fields
    private static final String[] MONTH_NAMES = {
            "فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"
    };

    /**
     * Persian years that start a new leap cycle segment.
     */
    private static final int[] BREAKS = {
            -61, 9, 38, 199, 426, 686, 756, 818, 1111, 1181, 1210,
            1635, 2060, 2097, 2192, 2262, 2324, 2394, 2456, 3178
    };

    private int persianYear;
    private int persianMonth;
    private int persianDay;
    // endregion

    // region Ctor
    /**
     * Starts at 1 Farvardin 1 until one of the setters is called.
     */
    public PersianDate() {
        persianYear = 1;
        persianMonth = 1;
        persianDay = 1;
    }
    // endregion

    // region Public Methods
    /**
     * Month is 1-based (1 = January).
     */
    public void setFromGregorian(int year, int month, int day) {
        setFromDayNumber(gregorianToDayNumber(year, month, day));
    }

    /**
     * Month is 1-based (1 = Farvardin). A day past the end of the month rolls over into the next
     * month, as the date is normalised through the day number.
     */
    public void setFromPersian(int year, int month, int day) {
        setFromDayNumber(persianToDayNumber(year, month, day));
    }

    public int getPersianYear() {
        return persianYear;
    }

    public int getPersianMonth() {
        return persianMonth;
    }

    public int getPersianDay() {
        return persianDay;
    }

    /**
     * The Persian name of the month, e.g. "فروردین" for month 1.
     */
    public String getMonthName() {
        return MONTH_NAMES[persianMonth - 1];
    }

    /**
     * The same day in the Gregorian calendar: year, month (1-based) and day.
     */
    public int[] toGregorian() {
        int jdn = persianToDayNumber(persianYear, persianMonth, persianDay);
        int j = 4 * jdn + 139361631;
        j = j + div(div(4 * jdn + 183187720, 146097) * 3, 4) * 4 - 3908;
        // Month and day come from i by the same steps that dayNumberToGregorianYear takes for the
        // year.
        int i = div(mod(j, 1461), 4) * 5 + 308;
        return new int[]{dayNumberToGregorianYear(jdn), mod(div(i, 153), 12) + 1, div(mod(i, 153), 5) + 1};
    }
    // endregion

    // region Conversion
    /**
     * Leap information of a Persian year: [0] years since the last leap year (0 means a leap
     * year), [1] the Gregorian year in which it starts, [2] the March day of its Nowruz.
     */
    private static int[] persianCalendar(int jy) {
        int gy = jy + 621;
        int leapJ = -14;
        int jp = BREAKS[0];
        int jm = 0;
        int jump = 0;

        // Walks the break years and adds the leap years of every whole segment before jy. Example:
        // the segment from 9 to 38 is 29 years long and adds 0 * 8 + 29 / 4 = 7. The loop stops at
        // the segment that holds jy, leaving jp as its first year and jump as its length.
        for (int i = 1; i < BREAKS.length; i++) {
            jm = BREAKS[i];
            jump = jm - jp;
            if (jy < jm)
                break;
            leapJ = leapJ + div(jump, 33) * 8 + div(mod(jump, 33), 4);
            jp = jm;
        }
        int n = jy - jp;

        leapJ = leapJ + div(n, 33) * 8 + div(mod(n, 33) + 3, 4);
        if (mod(jump, 33) == 4 && jump - n == 4)
            leapJ += 1;

        int leapG = div(gy, 4) - div((div(gy, 100) + 1) * 3, 4) - 150;
        int march = 20 + leapJ - leapG;

        if (jump - n < 6)
            n = n - jump + div(jump + 4, 33) * 33;
        // This is the position in the 4-year pattern. When n + 1 is a multiple of 33, the inner
        // mod is 0 and the outer one gives -1, which the next line turns into 4.
        int leap = mod(mod(n + 1, 33) - 1, 4);
        if (leap == -1)
            leap = 4;

        return new int[]{leap, gy, march};
    }

    private static int persianToDayNumber(int jy, int jm, int jd) {
        int[] r = persianCalendar(jy);
        // The first six months have 31 days and the rest have 30. Month 8 starts 7 * 31 - 1 * 1 =
        // 216 days after Nowruz, and month 7 starts 186 days after it.
        return gregorianToDayNumber(r[1], 3, r[2]) + (jm - 1) * 31 - div(jm, 7) * (jm - 7) + jd - 1;
    }

    private void setFromDayNumber(int jdn) {
        // The Persian year whose Nowruz falls in this Gregorian year is gy - 621. k is the day's
        // distance from that Nowruz.
        int gy = dayNumberToGregorianYear(jdn);
        int jy = gy - 621;
        int[] r = persianCalendar(jy);
        int jdn1f = gregorianToDayNumber(gy, 3, r[2]);
        int k = jdn - jdn1f;

        // Values of k from 0 to 185 fall in the 31-day months: k = 185 is month 6, day 31, and k =
        // 186 becomes 0 in the second half, month 7, day 1.
        if (k >= 0) {
            if (k <= 185) {
                persianYear = jy;
                persianMonth = 1 + div(k, 31);
                persianDay = mod(k, 31) + 1;
                return;
            }
            k -= 186;
        } else {
            // A negative k lies before this Nowruz, so the day belongs to the previous Persian
            // year and is counted from its month 7. k = -1 gives 178, which is month 12, day 29;
            // when r[0] is 1 it gives 179, which is day 30.
            jy -= 1;
            k += 179;
            if (r[0] == 1)
                k += 1;
        }
        persianYear = jy;
        persianMonth = 7 + div(k, 30);
        persianDay = mod(k, 30) + 1;
    }

    private static int gregorianToDayNumber(int gy, int gm, int gd) {
        int d = div((gy + div(gm - 8, 6) + 100100) * 1461, 4)
                + div(153 * mod(gm + 9, 12) + 2, 5)
                + gd - 34840408;
        d = d - div(div(gy + 100100 + div(gm - 8, 6), 100) * 3, 4) + 752;
        return d;
    }

    private static int dayNumberToGregorianYear(int jdn) {
        int j = 4 * jdn + 139361631;
        j = j + div(div(4 * jdn + 183187720, 146097) * 3, 4) * 4 - 3908;
        int i = div(mod(j, 1461), 4) * 5 + 308;
        int gm = mod(div(i, 153), 12) + 1;
        return div(j, 1461) - 100100 + div(8 - gm, 6);
    }

    /**
     * Both truncate toward zero, like Java's / and %, so mod of a negative value is negative or
     * zero.
     */
    private static int div(int a, int b) {
        return a / b;
    }

    private static int mod(int a, int b) {
        return a - (a / b) * b;
    }
    // endregion
}
