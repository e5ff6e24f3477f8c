/*
 * Provides a process-wide logger and also implements DrmSessionEventListener. getTiMpLogger
 * creates the single instance lazily. Each log method builds "className  -  message" and passes it
 * through log, which compares the entry's level value with the static threshold. Entries that pass
 * reach emit, which only computes the elapsed time and writes nothing. Most DRM callbacks are
 * empty, and the acquire and release callbacks forward to the interface defaults.
 */
package com.lantara.TitaniumMediaPlayer.Utils;

import android.os.SystemClock;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.source.MediaSource;

import java.text.NumberFormat;
import java.util.Locale;

public class TiMPLogger implements DrmSessionEventListener {

    /**
     * Levels are filtered by value, not by declaration order. WARNING (3) ranks above INFO (2), so
     * a WARNING entry passes only when the threshold is WARNING or higher.
     */
    public enum TiMpLoggingLevel {
        ERROR(1),
        INFO(2),
        WARNING(3),
        DEBUG(4),
        WTF(5),
        VERBOSE(6);

        private final int value;

        TiMpLoggingLevel(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Uses the US locale with exactly two fraction digits, so 1234 ms formats as "1.23".
     */
    private static final NumberFormat timeFormat;

    static {
        timeFormat = NumberFormat.getInstance(Locale.US);
        timeFormat.setMinimumFractionDigits(2);
        timeFormat.setMaximumFractionDigits(2);
    }

    /**
     * Nothing in this class assigns startTime, so it stays 0. elapsedTime therefore reports the
     * whole SystemClock.elapsedRealtime value.
     */
    private long startTime;

    private long[] timings;

    private static TiMPLogger instance = null;
    /**
     * The threshold is static and shared by every caller. The constructor resets it to INFO, so a
     * level set before the first getTiMpLogger call is overwritten.
     */
    private static TiMpLoggingLevel level;

    private TiMPLogger() {
        super();
        level = TiMpLoggingLevel.INFO;
        timings = new long[4];
    }

    private void log(TiMpLoggingLevel l, String message) {
        // An entry passes when its value is at most the threshold. With the threshold at INFO (2),
        // ERROR (1) and INFO pass, while WARNING (3) and DEBUG (4) are dropped.
        if (l.getValue() <= level.getValue())
            emit(message);
    }

    private void logMessage(TiMpLoggingLevel l, String message) {
        log(l, message);
    }

    /**
     * The method is synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized TiMPLogger getTiMpLogger() {
        if(instance == null) {
            instance = new TiMPLogger();
        }
        return instance;
    }

    public static void setTiMPLoggingLevel(TiMpLoggingLevel newLevel) {
        level = newLevel;
    }

    // Logging operations
    public void logDebug(String className, String message) {

        String m = className + "  -  " + message;
        logMessage(TiMpLoggingLevel.DEBUG, m);
    }

    public void logError(String className, String message) {
        String m = className + "  -  " + message;
        logMessage(TiMpLoggingLevel.ERROR, m);
    }

    public void logInfo(String className, String message) {

        String m = className + "  -  " + message;
        logMessage(TiMpLoggingLevel.INFO, m);
    }

    public void logWTF(String className, String message) {

        String m = className + "  -  " + message;
        logMessage(TiMpLoggingLevel.WTF, m);
    }

    public void logWarning(String className, String message) {

        String m = className + "  -  " + message;
        logMessage(TiMpLoggingLevel.WARNING, m);
    }

    // Private helpers
    private String elapsedTime() {
        return formatSeconds(SystemClock.elapsedRealtime() - startTime);
    }

    private String formatSeconds(long timeMs) {
        // Dividing by 1000f converts milliseconds to seconds, so 1500 gives "1.50".
        return timeFormat.format((timeMs) / 1000f);
    }

    // Output is disabled; only the elapsed time is computed.
    private void emit(String message) {
        elapsedTime();
    }

    @Override
    public void onDrmSessionManagerError(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, Exception e) {

    }

    @Override
    public void onDrmKeysLoaded(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId) {

    }

    @Override
    public void onDrmSessionAcquired(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId) {
        // Hands on to the interface's default on acquire and again on release.
        DrmSessionEventListener.super.onDrmSessionAcquired(windowIndex, mediaPeriodId);
    }

    @Override
    public void onDrmKeysRestored(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId) {

    }

    @Override
    public void onDrmKeysRemoved(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId) {

    }

    @Override
    public void onDrmSessionReleased(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId) {
        // Forwards to the interface's default implementation.
        DrmSessionEventListener.super.onDrmSessionReleased(windowIndex, mediaPeriodId);
    }
}
