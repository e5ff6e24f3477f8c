/*
 * Turns a TV show's time into a short relative label: now, today, yesterday, tomorrow, a weekday
 * within the past week, or a full date. The labels come from glossary strings in player or TV
 * guide wording. It also parses ISO 8601 strings to epoch milliseconds. getSmartDate does the
 * work; the remote control variant labels the end time in TV guide wording, and the player variant
 * labels the start time in player wording.
 */
package be.lorvonix.yelo4.util;

import android.content.Context;

import androidx.annotation.Nullable;

import be.lorvonix.YeloCore.appconfig.AndroidGlossary;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo4.data.TVShow;
import be.lorvonix.yelo4.main.ApplicationContextProvider;

import com.google.gson.internal.bind.util.ISO8601Utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateHelper
{

    private final static DateFormat ISO_8601_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());

    public static String getSmartDateForRemoteControl(TVShow tvShow)
    {
        return getSmartDate(tvShow, true, false);
    }

    public static String getSmartDateForPlayer(TVShow tvShow)
    {
        return getSmartDate(tvShow, false, true);
    }

    /**
     * Returns null for a null show or a missing time. A live show always gets the now label,
     * whatever its date.
     */
    public static String getSmartDate(TVShow tvShow, boolean addDuration, boolean isPlayer)
    {
        if (tvShow == null)
        {
            return null;
        }

        Context context = ApplicationContextProvider.getContext();
        Locale locale = context.getResources().getConfiguration().locale;

        // addDuration labels the end time instead of the start time.
        Date selectedDate = addDuration ? tvShow.getEndtime() : tvShow.getStarttime();

        if (selectedDate == null)
        {
            return null;
        }

        if (tvShow.isLive())
        {
            return AndroidGlossary.getString(isPlayer ? R.string.default_player_now_on : R.string.default_tvguide_now).toUpperCase();
        }

        Calendar selectedCalendar = Calendar.getInstance(); // the selected date
        Calendar showLowerDate = Calendar.getInstance();   // rounded to today midnight
        Calendar currentDate = Calendar.getInstance(); // now

        int offsetDays;

        // Determine the rounding of the current midnight and selected day
        selectedCalendar.setTime(selectedDate);
        // showLowerDate is today's midnight. Positive offsetDays means days in the past, and -1
        // means tomorrow, lower values further in the future.
        showLowerDate.set(Calendar.HOUR_OF_DAY, 0);
        showLowerDate.set(Calendar.MINUTE, 0);
        showLowerDate.set(Calendar.SECOND, 0);
        showLowerDate.set(Calendar.MILLISECOND, 0);

        // Future times before tomorrow's midnight count as today (0), and those before the
        // following midnight count as tomorrow (-1). Anything later gets -2, which falls through
        // to the full date.
        if(selectedCalendar.getTimeInMillis() > currentDate.getTimeInMillis())
        {
            // selected date is in the future

            Calendar highCalendar = Calendar.getInstance();
            highCalendar.add(Calendar.DATE, 1);
            highCalendar.set(Calendar.HOUR_OF_DAY, 0);
            highCalendar.set(Calendar.MINUTE, 0);
            highCalendar.set(Calendar.SECOND, 0);
            highCalendar.set(Calendar.MILLISECOND, 0);

            // Is the selected date before the date of tomorrow?
            if (selectedCalendar.getTimeInMillis() < highCalendar.getTimeInMillis())
            {
                offsetDays = 0;
            }
            else
            {
                highCalendar.add(Calendar.DATE, 1);
                offsetDays = selectedCalendar.getTimeInMillis() < highCalendar.getTimeInMillis() ? -1 : -2;
            }
        }
        else
        {
            // selected date is not in the future: count the days before midnight today

            // Is the selected value between midnight today and now?
            offsetDays = (showLowerDate.getTimeInMillis() <= selectedDate.getTime()) &&
                    (selectedDate.getTime() <= currentDate.getTimeInMillis()) ? 0 :
                    (int) Math.ceil((showLowerDate.getTimeInMillis() - selectedDate.getTime()) / (float) (24 * 60 * 60 * 1000));
        }

        // Today, yesterday and tomorrow get their own text, the past week shows the weekday,
        // anything else the full date

        if (offsetDays == 0)
        {
            return AndroidGlossary.getString(isPlayer ? R.string.default_player_today_on : R.string.default_tvguide_today).toUpperCase();
        }
        else if (offsetDays == 1)
        {
            return AndroidGlossary.getString(isPlayer ? R.string.default_player_yesterday_on : R.string.default_tvguide_yesterday).toUpperCase();
        }
        else if (offsetDays == -1)
        {
            return AndroidGlossary.getString(isPlayer ? R.string.default_player_tomorrow_on : R.string.default_tvguide_tomorrow).toUpperCase();
        }
        else if (offsetDays > 1 && offsetDays <= 6)
        {
            return AndroidGlossary.getString(isPlayer ? R.string.default_player_pastday_on : R.string.default_swipe_past_day, selectedCalendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, locale)).toUpperCase();
        }
        else
        {
            // Every other case, including the day after tomorrow, shows the weekday, day of month
            // and short month. The player wraps it in its glossary string, and the TV guide
            // uppercases it.
            String date = selectedCalendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, locale) + " "
                    + selectedCalendar.get(Calendar.DATE) + " " + selectedCalendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, locale);
            return isPlayer ? AndroidGlossary.getString(R.string.default_player_longerago_on, date) : date.toUpperCase();
        }
    }

    /**
     * Returns epoch milliseconds, or null for a null string or one that ISO8601Utils cannot parse.
     */
    @Nullable
    public static Long parse8601Date(@Nullable String dateAsString)
    {
        if (dateAsString == null) return null;
        try
        {
            return ISO8601Utils.parse(dateAsString, new ParsePosition(0)).getTime();
        }
        catch (ParseException e)
        {
            return null;
        }
    }
}
