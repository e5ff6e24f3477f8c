package be.lorvonix.yelo.yeloappcommon;

/**
 * Enum describing the possible types (METERED/UNMETERED) of the
 * connection the user is currently using.
 */
public enum MeteringType {
    /**
     * Only two states exist: the connection is either metered or not.
     */
    METERED,
    UNMETERED
}
