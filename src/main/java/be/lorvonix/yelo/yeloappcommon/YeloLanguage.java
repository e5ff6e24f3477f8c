package be.lorvonix.yelo.yeloappcommon;

/**
 * Supported Languages in the API, in two-letter ISO Language Codes (ISO 639-1)
 */
public enum YeloLanguage {
    /**
     * Dutch
     */
    NL,
    /**
     * English
     */
    EN,
    /**
     * French
     */
    FR;

    /**
     * Constant order fixes each ordinal(), so reordering the constants changes them.
     */
    private YeloLanguage() {
    }
}
