package be.lorvonix.YeloCore.util;

import com.google.gson.internal.bind.util.ISO8601Utils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;

public final class DateUtility {

    /**
     * Parses a W3C date-time (for example 2020-03-01T20:15:00+01:00). Returns null for null or
     * unparseable text.
     */
    public static Date getDateFromW3CDTF(String text) {
        if (text == null) {
            return null;
        }
        try {
            return ISO8601Utils.parse(text, new ParsePosition(0));
        } catch (ParseException e) {
            return null;
        }
    }
}
