/*
 * Formats dates and times for PalFormatter with DateFormat objects built once when the instance is
 * created and reused on every call. All of them take the default locale at construction time, so
 * an existing instance does not follow a later locale change.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AndroidFormatter extends PalFormatter {
    /**
     * The short time style follows the locale, such as 12-hour with AM/PM in US English and
     * 24-hour in Dutch.
     */
    private DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
    /**
     * getBestDateTimePattern reorders the skeleton to suit the locale; for example, US English
     * puts the month before the day, while Dutch puts the day first.
     */
    private DateFormat longDateFormatWithYear = new SimpleDateFormat(android.text.format.DateFormat.getBestDateTimePattern(Locale.getDefault(), "EEEE d MMM yyyy"), Locale.getDefault());
    private DateFormat longDateFormatNoYear = new SimpleDateFormat(android.text.format.DateFormat.getBestDateTimePattern(Locale.getDefault(), "EEEE d MMM"), Locale.getDefault());
    private DateFormat dayFormat = new SimpleDateFormat(android.text.format.DateFormat.getBestDateTimePattern(Locale.getDefault(), "EEEE"), Locale.getDefault());
    private DateFormat shortDateFormat = DateFormat.getDateInstance(DateFormat.SHORT);

    @NonNull
    @Override
    public String formatDateLong(@NonNull Date date, boolean includeYear) {
        // includeYear chooses between two formats built from the same skeleton, one with yyyy and
        // one without.
        if (includeYear) {
            return longDateFormatWithYear.format(date);
        } else {
            return longDateFormatNoYear.format(date);
        }
    }

    @NonNull
    @Override
    public String formatDateShort(@NonNull Date date) {
        return shortDateFormat.format(date);
    }

    @NonNull
    @Override
    public String formatDay(@NonNull Date date) {
        return dayFormat.format(date);
    }

    @NonNull
    @Override
    public String formatTime(@NonNull Date date) {
        return timeFormat.format(date);
    }
}
