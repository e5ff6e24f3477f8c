/*
 * Nine role constants from TN_ANCHOR to TN_SINGER, with no fields or methods.
 */
package be.lorvonix.yelo.yeloappcommon;

public enum PersonRoleRole {
        TN_ANCHOR,

        TN_ACTOR,

        TN_DIRECTOR,

        TN_MAIN_ACTOR,

        TN_MUSICIAN,

        TN_PERFORMER,

        TN_PRODUCER,

        TN_REPORTER,

        TN_SINGER
}
