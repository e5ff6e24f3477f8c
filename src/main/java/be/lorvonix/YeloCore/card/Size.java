/*
 * Grid footprints named rows x columns; Card converts them to spans.
 */
package be.lorvonix.YeloCore.card;

public enum Size {
    CARD1x2,
    CARD2x1,
    CARD4x2,
    CARD2x4,
    CARD2x3,
    CARD2x2,
    CARD2xFULL,
    CARD1x1
}
