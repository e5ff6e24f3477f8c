/*
 * Seven environments; declaration order fixes each constant's ordinal() value.
 */
package be.lorvonix.yelo.yeloappcommon;

public enum YeloEnvironment {
    EDP,
    SUP,
    UAT,
    PST,
    FUT,
    PREPRD,
    PRD;

    private YeloEnvironment() {
    }
}
