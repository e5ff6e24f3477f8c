/*
 * Computes when a programme's replay window closes, in epoch milliseconds, for OTT, for STB, and
 * for both combined. Each per-platform method works in a default-zone Calendar starting from the
 * given time. With an "H:mm" start-of-day, it sets that clock time plus the replay period in
 * hours, letting the lenient Calendar roll surplus hours into later days; without one, it adds the
 * period. Long.MAX_VALUE means the platform has no replay.
 */
package be.lorvonix.yelo4.data;

import be.lorvonix.yelo.yeloappcommon.EpgChannel;

import java.util.Calendar;

public final class EpgChannelUtil {

    public static long getEndOfReplayWindowOTT(EpgChannel epgChannel, long time) {
        if (!epgChannel.getReplayableOtt())
            return Long.MAX_VALUE;

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);

        int hour = -1;
        int minute = -1;

        if (epgChannel.getReplaystartofdayott() != null && !epgChannel.getReplaystartofdayott().isEmpty()) {
            String[] timeTokens = epgChannel.getReplaystartofdayott().split(":");
            // A value without a colon leaves the calendar untouched, so the given time itself is
            // returned; non-numeric parts make parseInt throw.
            if (timeTokens.length > 1) {
                hour = Integer.parseInt(timeTokens[0]);
                minute = Integer.parseInt(timeTokens[1]);
                // Example: start "06:00", period 48 and time 10:15 give hour 6+48+24 = 78, which
                // is 06:00 three days later; at 03:00 the else branch gives 54, which is 06:00 two
                // days later.
                if ( cal.get(Calendar.HOUR_OF_DAY) >= hour ) {
                    cal.set(Calendar.HOUR_OF_DAY, (hour + epgChannel.getReplayperiodott() + 24));
                    cal.set(Calendar.MINUTE, minute);
                    cal.set(Calendar.SECOND, 0);
                    cal.set(Calendar.MILLISECOND, 0);
                } else {
                    cal.set(Calendar.HOUR_OF_DAY, (hour + epgChannel.getReplayperiodott()));
                    cal.set(Calendar.MINUTE, minute);
                    cal.set(Calendar.SECOND, 0);
                    cal.set(Calendar.MILLISECOND, 0);
                }
            }
        } else {
            cal.add(Calendar.HOUR_OF_DAY, epgChannel.getReplayperiodott());
        }

        return cal.getTimeInMillis();
    }

    public static long getEndOfReplayWindowSTB(EpgChannel epgChannel, long time) {
        if (!epgChannel.getReplayableStb())
            return Long.MAX_VALUE;

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);

        int hour = -1;
        int minute = -1;

        if (epgChannel.getReplaystartofdaystb() != null && !epgChannel.getReplaystartofdaystb().isEmpty()) {
            String[] timeTokens = epgChannel.getReplaystartofdaystb().split(":");
            if (timeTokens.length > 1) {
                hour = Integer.parseInt(timeTokens[0]);
                minute = Integer.parseInt(timeTokens[1]);
                // Here the same example gives hour 54 at 10:15 (06:00 two days later) and 30 at
                // 03:00 (06:00 the next day).
                if ( cal.get(Calendar.HOUR_OF_DAY) >= hour ) {
                    cal.set(Calendar.HOUR_OF_DAY, (hour + epgChannel.getReplayperiodstb()));
                    cal.set(Calendar.MINUTE, minute);
                    cal.set(Calendar.SECOND, 0);
                    cal.set(Calendar.MILLISECOND, 0);
                } else {
                    cal.set(Calendar.HOUR_OF_DAY, (hour + epgChannel.getReplayperiodstb() - 24));
                    cal.set(Calendar.MINUTE, minute);
                    cal.set(Calendar.SECOND, 0);
                    cal.set(Calendar.MILLISECOND, 0);
                }
            }
        } else {
            cal.add(Calendar.HOUR_OF_DAY, epgChannel.getReplayperiodstb());
        }

        return cal.getTimeInMillis();
    }

    public static long getEndOfReplayWindow(EpgChannel epgChannel, long time) {
        final long ott = getEndOfReplayWindowOTT(epgChannel, time);
        final long stb = getEndOfReplayWindowSTB(epgChannel, time);
        // With one platform unreplayable, min returns the other platform's end, or MAX_VALUE if
        // neither replays; otherwise the later of the two ends wins.
        if (ott == Long.MAX_VALUE || stb == Long.MAX_VALUE)
            return Math.min(ott, stb);
        return Math.max(ott, stb);
    }
}
