/*
 * Date helpers that format booking times for display, round and normalise times, convert between
 * strings and dates, count calendar days, and read or write ISO 8601 timestamps with a colon in
 * the offset. Calendars use the device default time zone and display patterns use Locale.UK. The
 * methods share no state, and each SimpleDateFormat is created per call.
 */
package wizz.taxi.wizzcustomer.util;

import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DateUtils {

    private static final int FIVE_MINUTES = 5;
    private static final int ONE = 1;
    private static final int NONE = 0;
    private static final int NEGATIVE_ONE = -1;

    public static String getFormattedDateForReturnBooking(Date dateIn, boolean forceFormat) {
        String formattedDate = "None Set";
        if (dateIn == null) return formattedDate;

        // Minutes until dateIn, truncated toward zero: 5 minutes 59 seconds ahead gives 5, and
        // past times give zero or less.
        long differenceInMs = dateIn.getTime() - new Date().getTime();
        long difference = TimeUnit.MILLISECONDS.toMinutes(differenceInMs);

        boolean sameYear = true;
        Calendar cal = new GregorianCalendar();
        cal.setTime(dateIn);
        Calendar cal2 = new GregorianCalendar();
        cal2.setTime(new Date(System.currentTimeMillis()));
        //Check if the year is different, include year if it is
        if (cal.get(Calendar.YEAR) != cal2.get(Calendar.YEAR)) {
            sameYear = false;
        }

        // Bookings within five minutes keep "None Set" unless formatting is forced
        if (difference > FIVE_MINUTES || forceFormat) {
            // A different year takes this longer pattern with the year; the same year gives month,
            // day, a newline and the time.
            String dateFormat = "HH:mm a 'on' d MMM yyyy";
            if (sameYear) {
                dateFormat = "MMM dd\nHH:mm";
            }
            // We set up with a hardcoded Locale at the moment
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.UK);
            formattedDate = sdf.format(dateIn);
        }
        return formattedDate;
    }

    /**
     * Formats like the return-booking version, but dateIn must not be null, and anything up to
     * five whole minutes ahead, past times included, reads "ASAP" unless forceFormat is set.
     */
    public static String getFormattedDateForActiveBooking(Date dateIn, boolean forceFormat) {

        long differenceInMs = dateIn.getTime() - new Date().getTime();
        long difference = TimeUnit.MILLISECONDS.toMinutes(differenceInMs);

        boolean sameYear = true;
        Calendar cal = new GregorianCalendar();
        cal.setTime(dateIn);
        Calendar cal2 = new GregorianCalendar();
        cal2.setTime(new Date(System.currentTimeMillis()));
        //Check if the year is different, include year if it is
        if (cal.get(Calendar.YEAR) != cal2.get(Calendar.YEAR)) {
            sameYear = false;
        }

        String formattedDate;

        if (difference <= FIVE_MINUTES && !forceFormat) {
            formattedDate = "ASAP";
        } else {
            String dateFormat = "HH:mm a 'on' d MMM yyyy";
            if (sameYear) {
                dateFormat = "MMM dd\nHH:mm";
            }
            // We set up with a hardcoded Locale at the moment
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.UK);
            formattedDate = sdf.format(dateIn);
        }
        return formattedDate;
    }

    /**
     * Returns HTML with a <br/> between day and time: "Today" when pu falls on the current
     * calendar day, otherwise short month and ordinal day.
     */
    public static String getFormattedTime(Date pu) {

        Calendar puCal = Calendar.getInstance();
        puCal.setTime(pu);
        Calendar nowCal = Calendar.getInstance();
        String day = null;
        // Days 1, 21 and 31 take "st", 2 and 22 "nd", 3 and 23 "rd", and every other day, 11 to 13
        // included, "th".
        switch (puCal.get(Calendar.DAY_OF_MONTH)) {
            case 1:
            case 21:
            case 31:
                day = puCal.get(Calendar.DAY_OF_MONTH) + "st";
                break;
            case 2:
            case 22:
                day = puCal.get(Calendar.DAY_OF_MONTH) + "nd";
                break;
            case 3:
            case 23:
                day = puCal.get(Calendar.DAY_OF_MONTH) + "rd";
                break;
            default:
                day = puCal.get(Calendar.DAY_OF_MONTH) + "th";
                break;
        }

        //Same day?
        if (nowCal.get(Calendar.YEAR) == puCal.get(Calendar.YEAR) && nowCal.get(Calendar.DAY_OF_YEAR) == puCal.get(Calendar.DAY_OF_YEAR)) {
            return "Today<br/>" + DateFormat.format("HH:mm", puCal);
        } else {
            return DateFormat.format("MMM", puCal) + " " + day + "<br/>" + DateFormat.format("HH:mm", puCal);
        }
    }

    public static Date roundDateToNextFiveMinutes(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        // Example: 10:07 leaves 2, so 3 minutes are added to give 10:10, and 10:58 rolls to 11:00
        // through Calendar.add. Seconds are kept, so 10:05:30 comes back unchanged.
        int extraMinutes = calendar.get(Calendar.MINUTE) % FIVE_MINUTES;

        if (extraMinutes != NONE) {
            calendar.add(Calendar.MINUTE, FIVE_MINUTES - extraMinutes);
        }

        return calendar.getTime();
    }

    /**
     * Truncates to the whole minute by zeroing seconds and milliseconds.
     */
    public static Calendar getCalendarOfDate(Date date) {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTime(date);
        calendar.set(Calendar.MILLISECOND, NONE);
        calendar.set(Calendar.SECOND, NONE);
        return calendar;

    }

    public static Date today() {
        Calendar today = Calendar.getInstance(Locale.getDefault());
        return today.getTime();
    }

    public static int getHour(Date date) {
        // Calendar.HOUR is the 12-hour field, 0 to 11, so 14:20 gives 2.
        return getCalendarOfDate(date).get(Calendar.HOUR);
    }

    public static int getMinuteOf(Date date) {
        return getCalendarOfDate(date).get(Calendar.MINUTE);
    }

    public static Calendar defaultDateQuickFix() {
        Calendar now = Calendar.getInstance();
        // Only minutes 56 to 59 move to the next hour, e.g. 10:57:40 becomes 11:00:00; at 55 or
        // earlier the current time keeps its seconds.
        if (now.get(Calendar.MINUTE) > 55) {
            now.add(Calendar.HOUR, ONE);
            now.set(Calendar.MINUTE, NONE);
            now.set(Calendar.MILLISECOND, NONE);
            now.set(Calendar.SECOND, NONE);
        }
        return now;
    }

    /**
     * Returns null for a null date or a rejected pattern, since the exception is caught.
     */
    public static String convertDateToString(Date date, String format) {
        try {
            if (date != null && !date.toString().equals("")) {
                SimpleDateFormat inputFormat = new SimpleDateFormat(format, Locale.UK);
                return inputFormat.format(date);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null for null or empty input and for text the pattern cannot parse.
     */
    public static Date convertStringToDate(String dateString, String format) {
        try {
            if (dateString != null && !dateString.equals("")) {
                SimpleDateFormat inputFormat = new SimpleDateFormat(format, Locale.UK);
                return inputFormat.parse(dateString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Steps one's midnight forward a day at a time until it is no longer before two's midnight, so
     * 23:00 one day to 01:00 two days later gives 2, and two on or before one's day gives 0.
     */
    public static long daysBetween(Date one, Date two) {
        long difference = 0;
        Calendar date1 = getDatePart(one);
        Calendar date2 = getDatePart(two);
        while (date1.before(date2)) {
            date1.add(Calendar.DATE, 1);
            difference++;
        }
        return difference;
    }

    public static Calendar getDatePart(Date date) {
        Calendar cal = Calendar.getInstance();       // get calendar instance
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);            // set hour to midnight
        cal.set(Calendar.MINUTE, 0);                 // set minute in hour
        cal.set(Calendar.SECOND, 0);                 // set second in minute
        cal.set(Calendar.MILLISECOND, 0);            // set millisecond in second
        return cal;
    }

    public static class ISO8601 {
        /**
         * Z writes offsets like +0100 and the first 22 characters end after the offset hours, so
         * the inserted colon gives +01:00. Only the instant is taken from the calendar, so the
         * offset is the device default zone's.
         */
        public static String fromCalendar(final Calendar calendar) {
            Date date = calendar.getTime();
            String formatted = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                    .format(date);
            // Convert to Iso8601 format.
            return formatted.substring(0, 22) + ":" + formatted.substring(22);
        }

        public static String now() {
            return fromCalendar(GregorianCalendar.getInstance());
        }

        public static Calendar toCalendar(final String iso8601string)
                throws ParseException {
            Calendar calendar = GregorianCalendar.getInstance();
            // Z becomes +00:00, then index 22, the offset's colon, is removed so Z can parse
            // +0100; input shorter than 23 characters becomes a ParseException.
            String s = iso8601string.replace("Z", "+00:00");
            try {
                s = s.substring(0, 22) + s.substring(23);
            } catch (IndexOutOfBoundsException e) {
                throw new ParseException("Invalid length", 0);
            }
            Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                    .parse(s);
            calendar.setTime(date);
            return calendar;
        }
    }
}
