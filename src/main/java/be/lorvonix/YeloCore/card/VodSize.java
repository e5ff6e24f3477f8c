/*
 * Three size constants, SMALL, LARGE and ASSETBLOCK, with no fields or behaviour.
 */
package be.lorvonix.YeloCore.card;

public enum VodSize {
    SMALL, LARGE, ASSETBLOCK
}
