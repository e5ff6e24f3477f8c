package be.lorvonix.yelo.yeloappcommon;

/**
 * Content descriptors and age ratings of a parental rating.
 */
public enum KijkWijzerItem {
    VIOLENCE,
    SEX,
    FEAR,
    DRUGS,
    DISCRIMINATION,
    LANGUAGE,
    /**
     * Age levels follow the content descriptors and are declared from youngest to oldest.
     */
    AGE_0,
    AGE_6,
    AGE_12,
    AGE_16,
    AGE_18
}
