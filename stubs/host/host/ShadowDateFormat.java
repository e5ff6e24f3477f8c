// Host stand-in (Robolectric shadow): on the device java.text.SimpleDateFormat is ICU-backed and
// reads the stand-alone pattern letters (c, L) that the best date-time patterns use; under
// Robolectric java.text is the JVM's, which has none, so the best pattern is given with E and M.
package host;

import android.icu.text.DateTimePatternGenerator;
import android.text.format.DateFormat;

import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(DateFormat.class)
public class ShadowDateFormat {

    @Implementation
    protected static String getBestDateTimePattern(Locale locale, String skeleton) {
        return DateTimePatternGenerator.getInstance(locale).getBestPattern(skeleton).replace('c', 'E').replace('L', 'M');
    }
}
