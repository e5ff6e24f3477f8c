/*
 * An immutable span of time stored as whole seconds plus nanos. Factories such as b normalize
 * nanos to 0..999999999 and carry any negative remainder into seconds. A zero span always maps to
 * the shared constant c. compareTo, equals and hashCode use both fields. toString writes ISO-8601
 * text of the form PTnHnMn.nS.
 */
package j$.time;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.regex.Pattern;

public final class Duration implements Comparable, Serializable {
    public static final Duration c = new Duration(0L, 0);

    static {
        BigInteger.valueOf(1000000000L);
        Pattern.compile("([-+]?)P(?:([-+]?[0-9]+)D)?(T(?:([-+]?[0-9]+)H)?(?:([-+]?[0-9]+)M)?(?:([-+]?[0-9]+)(?:[.,]([0-9]{0,9}))?S)?)?", 2);
    }

    private final long seconds;
    private final int nanos;

    public int compareTo(Object otherDuration) {
        Duration other = (Duration) otherDuration;
        int cmp = Long.compare(this.seconds, other.seconds);
        if (cmp != 0) {
            return cmp;
        }
        // Cannot overflow, because both nanos values lie within 0..999999999.
        return this.nanos - other.nanos;
    }

    private Duration(long seconds, int nanos) {
        this.seconds = seconds;
        this.nanos = nanos;
    }

    private static Duration create(long seconds, int nanoAdjustment) {
        // The OR is zero only when both parts are zero, and then the shared zero constant is
        // returned.
        if ((seconds | nanoAdjustment) == 0) {
            return c;
        }
        return new Duration(seconds, nanoAdjustment);
    }

    public static Duration b(long nanos) {
        long secs = nanos / 1000000000;
        int nos = (int) (nanos % 1000000000);
        // Java's remainder keeps the sign of the dividend, so this branch turns it into a floor
        // remainder. For b(-1), secs is 0 and nos is -1, which becomes nos 999999999 and secs -1.
        if (nos < 0) {
            nos = (int) (nos + 1000000000);
            secs--;
        }
        return create(secs, nos);
    }

    public static Duration c(long seconds) {
        return create(seconds, 0);
    }

    public static Duration ofSeconds(long seconds, long nanoAdjustment) {
        long secs = j$.lang.d_2.b(seconds, j$.lang.d_2.d(nanoAdjustment, 1000000000));
        return create(secs, (int) j$.lang.d_2.c(nanoAdjustment, 1000000000));
    }

    public boolean equals(Object otherDuration) {
        boolean z = true;
        if (this == otherDuration) {
            return true;
        }
        if (!(otherDuration instanceof Duration)) {
            return false;
        }
        Duration other = (Duration) otherDuration;
        if (this.seconds != other.seconds || this.nanos != other.nanos) {
            z = false;
        }
        return z;
    }

    public int getNano() {
        return this.nanos;
    }

    public long getSeconds() {
        return this.seconds;
    }

    public int hashCode() {
        // Folds the 64-bit seconds into an int and mixes in nanos.
        return ((int) (this.seconds ^ (this.seconds >>> 32))) + (51 * this.nanos);
    }

    public long toMillis() {
        // nanos / 1000000 truncates, so 1 s 599999999 ns gives 1599 ms.
        return j$.lang.d_2.b(j$.lang.d_2.e(this.seconds, 1000), this.nanos / 1000000);
    }

    public String toString() {
        if (this == c) {
            return "PT0S";
        }
        long hours = this.seconds / 3600;
        int minutes = (int) ((this.seconds % 3600) / 60);
        int secs = (int) (this.seconds % 60);
        StringBuilder buf = new StringBuilder(24);
        buf.append("PT");
        if (hours != 0) {
            buf.append(hours);
            buf.append('H');
        }
        if (minutes != 0) {
            buf.append(minutes);
            buf.append('M');
        }
        // After hours or minutes, a zero seconds part is left out. For example, 3600 s gives
        // "PT1H".
        if (secs == 0 && this.nanos == 0 && buf.length() > 2) {
            return buf.toString();
        }
        // A negative span with nanos is stored as a lower second plus positive nanos. For example,
        // -0.5 s is stored as seconds -1 and nanos 500000000, so the seconds part prints as "-0",
        // and -1.5 s (seconds -2) prints as "-1".
        if (secs < 0 && this.nanos > 0) {
            if (secs == -1) {
                buf.append("-0");
            } else {
                buf.append(secs + 1);
            }
        } else {
            buf.append(secs);
        }
        if (this.nanos > 0) {
            int pos = buf.length();
            if (secs < 0) {
                // For -0.5 s this appends 1500000000. Trimming zeros leaves "15", and replacing
                // the first digit with '.' gives ".5", so the result is "PT-0.5S".
                buf.append(2000000000L - this.nanos);
            } else {
                // Adding 1000000000 keeps the leading zeros of the fraction. For example,
                // 250000000 becomes "1250000000", which is trimmed to "125" and then turned into
                // ".25".
                buf.append(this.nanos + 1000000000);
            }
            while (buf.charAt(buf.length() - 1) == '0') {
                buf.setLength(buf.length() - 1);
            }
            buf.setCharAt(pos, '.');
        }
        buf.append('S');
        return buf.toString();
    }
}
