package unnamed;

/**
 * Class that converts a decimal year into a date.
 *
 */
public class CalendarUtil {

    /**
     * Constant for the first of 3 sets of 12 months.
     */
    public static final int FIRST_SET = 0;

    /**
     * Constant for the second of 3 sets of 12 months.
     */
    public static final int SECOND_SET = 1;

    /**
     * Constant for the third of 3 sets of 12 months.
     */
    public static final int THIRD_SET = 2;

    /**
     * Constant Month
     */
    public static final int JANUARY = 0;

    /**
     * Constant Month
     */
    public static final int FEBRUARY = 1;

    /**
     * Constant Month
     */
    public static final int MARCH = 2;

    /**
     * Constant Month
     */
    public static final int APRIL = 3;

    /**
     * Constant Month
     */
    public static final int MAY = 4;

    /**
     * Constant Month
     */
    public static final int JUNE = 5;

    /**
     * Constant Month
     */
    public static final int JULY = 6;

    /**
     * Constant Month
     */
    public static final int AUGUST = 7;

    /**
     * Constant Month
     */
    public static final int SEPTEMBER = 8;

    /**
     * Constant Month
     */
    public static final int OCTOBER = 9;

    /**
     * Constant Month
     */
    public static final int NOVEMBER = 10;

    /**
     * Constant Month
     */
    public static final int DECEMBER = 11;

    /**
     * Number of days in a month.
     *
     * @param month The month to use for the calculation.
     * @param leap The flag that indicates if it is a leap year.
     * @return The number of days in the given month.
     */
    public static final int daysInMonth(int month, boolean leap) {

        // Months are 0-based (JANUARY is 0); any month not matched below, including values outside
        // 0..11, gets 31 days.
        int days = 31;

        switch (month) {

            case FEBRUARY:
                days = (leap) ? 29 : 28;
                break;

            case APRIL:
            case JUNE:
            case SEPTEMBER:
            case NOVEMBER:
                days = 30;
                break;
        }

        return days;

    }

    /**
     * Test to see if it is a leap year.
     *
     * @param year The year in question.
     * @return <code>True</code> if the passed in year
     *      is a leap year, <code>False</code> otherwise.
     */
    public static final boolean isLeapYear(int year) {

        // years that end in "00" are only leap
        // years when divisible by 400
        if (year % 4 != 0) {

            return false;

        } else if (year % 100 != 0) {

            return true;

        } else {

            // For example 300 is not a leap year and 400 is, while 8 already passed the earlier
            // tests.
            return ((year % 400) == 0) ? true : false;

        }

    }

    /**
     * Parse the passed in double into a date.
     *
     * @param geomagDecimalYear The double passed in.
     * @return An array of ints where position 0 is
     *      the year, position 1 the month and position 2 the day.
     */
    public static final int[] toDate(double geomagDecimalYear) {

        // The result holds the year, then a 1-based month and the day of the month; -1 marks a
        // month or day not yet found.
        int[] date = new int[3];
        date[1] = -1;
        date[2] = -1;
        // The year is the integer part, truncated toward zero.
        date[0] = (new Double(geomagDecimalYear)).intValue();

        // does the calculation based on leap year or not
        boolean leap = isLeapYear(date[0]);

        int intDay = 0;

        if (leap) {

            // The fraction of the year becomes a 1-based day of the year, rounded up: for 5.5 (not
            // leap), 365 * 0.5 = 182.5 gives day 183.
            intDay = (int) Math.ceil((366.0 *
                (geomagDecimalYear - Math.floor(geomagDecimalYear))));

        } else {

            intDay = (int) Math.ceil((365.0 *
                (geomagDecimalYear - Math.floor(geomagDecimalYear))));

        }

        // loop through the months
        for (int x = DECEMBER; date[1] < 0; x--) {

            // compare to see if we have the month
            if (firstDayOfMonth(x, leap) <= intDay) {

                // Searching back from December finds the last month starting on or before the day:
                // day 183 falls in JULY (starts 182) as day 2, returned as month 7.
                date[1] = x;
                date[2] = intDay - firstDayOfMonth(x, leap) + 1;
                break;

            } else if (x == JANUARY) {

                // A fraction of exactly zero gives day 0, which precedes every month start, so it
                // maps to January 1.
                date[1] = JANUARY;
                date[2] = 1;
                break;

            }

        }

        // make the month 1-based
        date[1]++;

        return date;

    }

    /**
     * The first day of the month.
     *
     * @param month The month in question.
     * @param leap The flag indicating if the year is a leap year.
     * @return The first day of a given month and year.
     */
    public static final int firstDayOfMonth(int month, boolean leap) {

        // Returns the 1-based day of the year. The table holds common-year values and a leap year
        // adds one from March on, so March starts on day 60 or 61. Months outside 0..11 return 1,
        // or 2 in a leap year.
        int retDay = 1;
        int leapDay = (leap) ? 1 : 0;

        switch (month) {

            case JANUARY:
                retDay = 1;
                leapDay = 0;
                break;

            case FEBRUARY:
                retDay = 32;
                leapDay = 0;
                break;

            case MARCH:
                retDay = 60;
                break;

            case APRIL:
                retDay = 91;
                break;

            case MAY:
                retDay = 121;
                break;

            case JUNE:
                retDay = 152;
                break;

            case JULY:
                retDay = 182;
                break;

            case AUGUST:
                retDay = 213;
                break;

            case SEPTEMBER:
                retDay = 244;
                break;

            case OCTOBER:
                retDay = 274;
                break;

            case NOVEMBER:
                retDay = 305;
                break;

            case DECEMBER:
                retDay = 335;
                break;

        }

        return (retDay + leapDay);

    }

}
