/*
 * Joins two strings and two ints in the order given; ("a", 1, "b", 2) gives "a1b2".
 */
package be.lorvonix.yelo4.util;

public final class StringConcatenator {
    public static String concat(
            String string1,
            int number1,
            String string2,
            int number2
    ) {
        return string1 + number1 + string2 + number2;
    }
}
