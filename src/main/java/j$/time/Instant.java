/*
 * A point on the time-line stored as epoch seconds plus nanos within the second. Every factory
 * goes through create, which returns the shared constant c for zero and rejects seconds outside
 * MIN_SECOND..MAX_SECOND with a_2. The temporal methods a, b, c, d and e answer the four supported
 * fields (INSTANT_SECONDS and nano, micro and milli of second) and the precision query. Other
 * field types are handed to the field or to the j helpers. toEpochMilli converts back to
 * milliseconds, and toString delegates to a shared formatter.
 */
package j$.time;

import j$.time.temporal.o;
import j$.time.temporal.p;
import j$.time.temporal.q;
import j$.time.temporal.r;
import j$.time.temporal.s;
import j$.time.temporal.t;
import j$.time.temporal.u;
import j$.time.temporal.w;
import j$.time.temporal.x;

import java.io.Serializable;

public final class Instant implements j$.time.temporal.k, Comparable, Serializable {
    public static final Instant c = new Instant(0, 0);
    /**
     * The lowest and highest epoch seconds that create accepts.
     */
    private static final long MIN_SECOND = -31557014167219200L;
    private static final long MAX_SECOND = 31556889864403199L;

    static {
        j(MIN_SECOND, 0L);
        j(MAX_SECOND, 999999999L);
    }

    private final long seconds;
    private final int nanos;

    /**
     * Returns the field as an int. For INSTANT_SECONDS it calls g on the seconds and then falls
     * through to the throw, so this method never returns that field.
     */
    public int a(j$.time.temporal.l field) {
        if (field instanceof j$.time.temporal.a_2) {
            switch ((j$.time.temporal.a_2) field) {
                case NANO_OF_SECOND:
                    return this.nanos;
                case MICRO_OF_SECOND:
                    return this.nanos / 1000;
                case MILLI_OF_SECOND:
                    return this.nanos / 1000000;
                case INSTANT_SECONDS:
                    j$.time.temporal.a_2.INSTANT_SECONDS.g(this.seconds);
            }
            throw new w("Unsupported field: " + field);
        }
        // For fields outside a_2, d reads the value and the field's range from j checks that it
        // fits in an int.
        return j$.time.temporal.j.c(this, field).a(d(field), field);
    }

    public int compareTo(Object otherInstant) {
        Instant other = (Instant) otherInstant;
        int cmp = Long.compare(this.seconds, other.seconds);
        if (cmp != 0) {
            return cmp;
        }
        return this.nanos - other.nanos;
    }

    private Instant(long epochSecond, int nanos) {
        this.seconds = epochSecond;
        this.nanos = nanos;
    }

    private static Instant create(long seconds, int nanoOfSecond) {
        if ((seconds | nanoOfSecond) == 0) {
            return c;
        }
        // Bounds seconds only; nanoOfSecond is not checked here.
        if (seconds < MIN_SECOND || seconds > MAX_SECOND) {
            throw new a_2("Instant exceeds minimum or maximum instant");
        }
        return new Instant(seconds, nanoOfSecond);
    }

    public static Instant i(long epochMilli) {
        // The millisecond-of-second part times 1000000 gives nanos, for example 1500 ms gives 500
        // ms, which is 500000000 ns.
        return create(j$.lang.d_2.d(epochMilli, 1000), ((int) j$.lang.d_2.c(epochMilli, 1000)) * 1000000);
    }

    public static Instant j(long epochSecond, long nanoAdjustment) {
        return create(j$.lang.d_2.b(epochSecond, j$.lang.d_2.d(nanoAdjustment, 1000000000)), (int) j$.lang.d_2.c(nanoAdjustment, 1000000000));
    }

    public boolean b(j$.time.temporal.l field) {
        boolean z = true;
        if (field instanceof j$.time.temporal.a_2) {
            // Of the a_2 fields, only these four are reported as supported.
            if (!(field == j$.time.temporal.a_2.INSTANT_SECONDS || field == j$.time.temporal.a_2.NANO_OF_SECOND
                    || field == j$.time.temporal.a_2.MICRO_OF_SECOND || field == j$.time.temporal.a_2.MILLI_OF_SECOND)) {
                z = false;
            }
            return z;
        } else if (field == null || !field.d(this)) {
            return false;
        } else {
            return true;
        }
    }

    public x c(j$.time.temporal.l field) {
        return j$.time.temporal.j.c(this, field);
    }

    public long d(j$.time.temporal.l field) {
        if (field instanceof j$.time.temporal.a_2) {
            switch ((j$.time.temporal.a_2) field) {
                case NANO_OF_SECOND:
                    return (long) this.nanos;
                case MICRO_OF_SECOND:
                    return (long) (this.nanos / 1000);
                case MILLI_OF_SECOND:
                    return (long) (this.nanos / 1000000);
                case INSTANT_SECONDS:
                    return this.seconds;
            }
            throw new w("Unsupported field: " + field);
        }
        return field.a(this);
    }

    public Object e(u query) {
        int i = t.a;
        // The precision query answers NANOS. The six queries in the next check answer null, and
        // any other query runs its own logic against this instant.
        if (query == o.a) {
            return j$.time.temporal.b_2.NANOS;
        }
        if (query == j$.time.temporal.n.a || query == j$.time.temporal.m.a || query == q.a || query == p.a || query == r.a || query == s.a) {
            return null;
        }
        return query.a(this);
    }

    public boolean equals(Object otherInstant) {
        boolean z = true;
        if (this == otherInstant) {
            return true;
        }
        if (!(otherInstant instanceof Instant)) {
            return false;
        }
        Instant other = (Instant) otherInstant;
        if (this.seconds != other.seconds || this.nanos != other.nanos) {
            z = false;
        }
        return z;
    }

    public long g() {
        return this.seconds;
    }

    public int h() {
        return this.nanos;
    }

    public int hashCode() {
        return ((int) (this.seconds ^ (this.seconds >>> 32))) + (51 * this.nanos);
    }

    public long toEpochMilli() {
        long millis;
        int adjustment;
        // When seconds are negative and nanos positive, the code starts from seconds + 1 and
        // subtracts the remainder. For example, seconds -1 and nanos 500000000 give millis 0 and
        // adjustment 500 - 1000 = -500, so the result is -500.
        if (this.seconds >= 0 || this.nanos <= 0) {
            millis = j$.lang.d_2.e(this.seconds, 1000);
            adjustment = this.nanos / 1000000;
        } else {
            millis = j$.lang.d_2.e(1 + this.seconds, 1000);
            adjustment = (this.nanos / 1000000) - 1000;
        }
        return j$.lang.d_2.b(millis, adjustment);
    }

    public String toString() {
        // Formatting is delegated to the shared formatter f in the format package.
        return j$.time.format.a_2.f.a(this);
    }
}
