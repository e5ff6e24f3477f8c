/*
 * Eight platform constants with no fields or methods.
 */
package be.lorvonix.yelo.yeloappcommon;

public enum Platform {
        TN_IOS,

        TN_ANDROID,

        TN_WEB,

        TN_WIN,

        TN_WP,

        TN_STB,

        TN_CHROMECAST,

        TN_APPLETV
}
