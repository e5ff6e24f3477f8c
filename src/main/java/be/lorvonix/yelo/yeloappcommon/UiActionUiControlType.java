package be.lorvonix.yelo.yeloappcommon;

/** The kind of control a UI action event reports. */
public enum UiActionUiControlType {
    TN_BUTTON,
    TN_CARD,
    TN_VALUESETTER
}
