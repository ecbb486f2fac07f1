package app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** Which timetable a date runs on: "WEEK", "SATUR", "SUN" or "HOLI" (a fixed-date public holiday). */
public final class DayType {

    /** The public holidays that fall on the same date every year, as MMdd. */
    private static final List<String> HOLIDAYS = Arrays.asList("0101", "0301", "0505", "0606", "0815", "1003", "1009", "1225");

    /**
     * The day type of a yyyyMMdd date; "ERROR_VERIFY" when the text is not eight digits, "ERROR_WEEK" when
     * the digits are no calendar date (such as 20250230).
     */
    public static String of(String date) {
        if (date == null || !date.matches("\\d{8}")) {
            return "ERROR_VERIFY";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
        format.setLenient(false);
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(format.parse(date));
        } catch (ParseException e) {
            return "ERROR_WEEK";
        }
        if (HOLIDAYS.contains(date.substring(4))) {
            return "HOLI";
        }
        switch (cal.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SATURDAY:
                return "SATUR";
            case Calendar.SUNDAY:
                return "SUN";
            default:
                return "WEEK";
        }
    }
}
