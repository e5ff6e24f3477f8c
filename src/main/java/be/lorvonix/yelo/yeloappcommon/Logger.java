package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;

/**
 *  Logger
 */
@SuppressWarnings("unused")
public abstract class Logger {
    /**
     * Used to log debug messages.
     */
    public abstract void debug(@NonNull String tag, int code, @NonNull String message);

    /**
     * Used to log warning messages.
     */
    public abstract void warning(@NonNull String tag, int code, @NonNull String message);

    /**
     * Used to log error messages.
     */
    public abstract void error(@NonNull String tag, int code, @NonNull String message);
}
