/*
 * Sends Logger messages to Android's Log at debug, warning or error level, each one prefixed with
 * its numeric code in brackets.
 */
package be.lorvonix.yelo.yeloappcommon;

import android.util.Log;

public class AndroidLogger extends Logger {
    @Override
    public void debug(String tag, int code, String message) {
        Log.d(tag, formatLog(code, message));
    }

    @Override
    public void warning(String tag, int code, String message) {
        Log.w(tag, formatLog(code, message));
    }

    @Override
    public void error(String tag, int code, String message) {
        Log.e(tag, formatLog(code, message));
    }

    /**
     * Example: code 42 with message "timeout" gives "[42] timeout".
     */
    private String formatLog(int code, String message) {
        return "[" + code + "] " + message;
    }
}
