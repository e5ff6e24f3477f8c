/*
 * The seven days of the week, numbered 1 (MONDAY) to 7 (SUNDAY) from ordinal + 1. g maps a number
 * back to a constant through a cached array. As a temporal accessor, the enum answers only
 * DAY_OF_WEEK among a_2 fields. Other a_2 fields throw w, and other field types are passed to the
 * field or to the j helpers.
 */
package j$.time;

import j$.time.temporal.o;
import j$.time.temporal.t;
import j$.time.temporal.u;
import j$.time.temporal.w;
import j$.time.temporal.x;

public enum b_2 implements j$.time.temporal.k {
    MONDAY,
    TUESDAY,
    WEDNESDAY,
    THURSDAY,
    FRIDAY,
    SATURDAY,
    SUNDAY;

    /**
     * values() returns a new array on each call, so it is cached once for g.
     */
    private static final b_2[] ENUMS = values();

    public static b_2 g(int dayOfWeek) {
        if (dayOfWeek >= 1 && dayOfWeek <= 7) {
            // g(1) gives MONDAY and g(7) gives SUNDAY. Values such as 0 or 8 throw a_2.
            return ENUMS[dayOfWeek - 1];
        }
        throw new a_2("Invalid value for DayOfWeek: " + dayOfWeek);
    }

    public int a(j$.time.temporal.l field) {
        if (field == j$.time.temporal.a_2.DAY_OF_WEEK) {
            return f();
        }
        return j$.time.temporal.j.a(this, field);
    }

    public boolean b(j$.time.temporal.l field) {
        boolean z = true;
        if (field instanceof j$.time.temporal.a_2) {
            if (field != j$.time.temporal.a_2.DAY_OF_WEEK) {
                z = false;
            }
            return z;
        } else if (field != null && field.d(this)) {
            return true;
        } else {
            return false;
        }
    }

    public x c(j$.time.temporal.l field) {
        if (field == j$.time.temporal.a_2.DAY_OF_WEEK) {
            // The range comes from the field itself.
            return field.b();
        }
        return j$.time.temporal.j.c(this, field);
    }

    public long d(j$.time.temporal.l field) {
        if (field == j$.time.temporal.a_2.DAY_OF_WEEK) {
            return (long) f();
        }
        // Every other a_2 field is unsupported, while a non-a_2 field computes its value from this
        // day.
        if (field instanceof j$.time.temporal.a_2) {
            throw new w("Unsupported field: " + field);
        }
        return field.a(this);
    }

    public Object e(u query) {
        int i = t.a;
        if (query == o.a) {
            // A day-of-week answers the precision query with DAYS.
            return j$.time.temporal.b_2.DAYS;
        }
        return j$.time.temporal.j.b(this, query);
    }

    public int f() {
        return ordinal() + 1;
    }
}
