/*
 * Returns (sum + str.hashCode()) * multiplier; sum 1, hash 2, multiplier 31 gives 93.
 */
package be.lorvonix.yelo.yeloappcommon;

public final class HashUtils {
    public static int combineHash(String str, int sum, int multiplier)
    {
        return (sum + str.hashCode()) * multiplier;
    }
}
