/*
 * Three states, OTT, STB and HIDDEN, as plain constants without behaviour.
 */
package be.lorvonix.yelo.yeloappcommon;

public enum PlayButtonState {

    OTT,
    STB,
    HIDDEN

}
