package com.lanrilor.sdk.logger;

import android.util.Log;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * One cached log line, holding its level, tag, text, optional throwable, and capture time.
 */
public class AWLogEntry
{
    /** priority   */
    private int mLevel;

    /** tag, used to identify the source of a log message */
    private String mTag ="LanriLor";

    private long mTimeStamp = 0;

    /** A string to log */
    private String mLogString = null;

    /** An exception to log */
    private Throwable mLogThrowable = null;

    /**
     * Logging without Exception object
     * @param level Log level
     * @param tag Tag to identify the source of a log message
     * @param logstring String to log
     */
    public AWLogEntry(int level, String tag, String logstring)
    {
        // The time is taken at construction, so the file shows when the message was logged, not
        // when the batch was written.
        mTimeStamp = System.currentTimeMillis();
        mTag = tag;
        mLevel = level;
        mLogString = logstring;
        mLogThrowable = null;
    }

    /**
     * Logging with Exception object
     * @param level Log Level
     * @param tag Tag to identify the source of a log message
     * @param logstring String to log
     * @param thr Exception to log
     */
    public AWLogEntry(int level, String tag, String logstring, Throwable thr)
    {
        mTimeStamp = System.currentTimeMillis();
        mTag = tag;
        mLevel = level;
        mLogString = logstring;
        mLogThrowable = thr;
    }

    public int getLevel()
    {
        return mLevel;
    }

    @Override
    public String toString ()
    {
        StringBuilder sb = new StringBuilder();
        String logLevel = "D";

        // Any level not listed keeps the default "D".
        switch (mLevel)
        {
            case Log.VERBOSE:
                logLevel = "V";
                break;
            case Log.INFO:
                logLevel = "I";
                break;
            case Log.WARN:
                logLevel = "W";
                break;
            case Log.ERROR:
                logLevel = "E";
                break;
            case Log.ASSERT:
                logLevel = "A";
                break;
            case Log.DEBUG:
                logLevel = "D";
                break;
            default:
                break;
        }

        //Format Date
        Object[] date = new Object[] {new Date(mTimeStamp)};
        // Each line reads "MM-dd HH:mm:ss.SSS: L/tag(pid): message" in the default time zone.
        MessageFormat sdf = new MessageFormat("{0,date,MM-dd} {0,time,HH:mm:ss.SSS}: ");
        sb.append(sdf.format(date));
        sb.append(logLevel).append("/").append(mTag);
        sb.append("(").append(android.os.Process.myPid()).append("): ");
        sb.append(mLogString).append("\n");
        if (mLogThrowable != null)
        {
            // Only the stack frames are written, as one bracketed, comma-separated list. The
            // throwable's own message and its cause are not included.
            sb.append(Arrays.toString(mLogThrowable.getStackTrace())).append("\n");
        }
        return sb.toString();
    }
}
