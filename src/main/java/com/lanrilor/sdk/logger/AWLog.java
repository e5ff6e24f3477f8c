package com.lanrilor.sdk.logger;

import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.File;

/**
 * <p>
 * Utility class which uses Android's Log Utility class but also can be configured to dump the logs into a file.
 *
 */
public class AWLog
{
    private static final String LOG_SEPERATOR = "\n" + "#################################################################" + "\n";

    private static final String DASHES = "-----";

    private static String mTag = "LanriLor";

    private static Context mCtx = null;

    private static AWLog sInstance = null;

    private static AWLogCollection sLogCollectionInstance = null;

    // We default the logging level initially to Log.DEBUG
    private static int mLevel = Log.DEBUG;

    // Whether logs are also written to the timed log file
    private static boolean sTimedLogging = false;

    /**
     * Constructor for initializing AWLog instance.
     * @param ctx Application context
     */
    public AWLog (Context ctx)
    {
        // A null context returns before touching the static fields, so any context and collection
        // set by an earlier instance stay in use.
        if (ctx == null)
        {
            return;
        }

        // Only the application context is kept, so this static field does not hold on to an
        // activity passed in by the caller.
        mCtx = ctx.getApplicationContext();
        // Once this is set, every message that passes the level filter is also cached for the log
        // file; before that, messages reach logcat only.
        sLogCollectionInstance = AWLogCollection.getInstance(ctx);
    }

    private void clearInstance()
    {
        sInstance = null;
    }

    /**
     * Returns the shared instance and creates it only on the first call with a non-null context.
     * Synchronized so two first callers cannot both construct it. A null context clears the
     * instance, so hasInstance() turns false and getApplicationLogs() returns null, but caching
     * keeps working through the static collection.
     */
    public static synchronized AWLog init(Context ctx)
    {
      if (ctx == null)
      {
          sInstance = null;
      }
      else if (sInstance == null)
      {
          sInstance = new AWLog(ctx);
      }
      return sInstance;
    }

    public static boolean hasInstance()
    {
        return sInstance != null;
    }

    /**
     * Sets the logger level.
     * @param level Android Log levels (Log.DEBUG, Log.VERBOSE, Log.INFO, Log.WARN, or Log.ERROR)
     */
    public static void setLoggerLevel (int level)
    {
        // Any int is accepted. A value above Log.ERROR drops every v/d/i/w/e message, while the
        // wtf methods still reach logcat.
        mLevel = level;
    }

    public static void setLoggerTag (String tag)
    {
        // Applies only to the overloads that take no tag. Calls that pass a tag keep their own tag
        // in logcat and in the file.
        mTag = tag;
    }

    public static void setTimedLogging(boolean timed)
    {
        // Also read by AWLogCollection, which writes to the timed file only when this is on.
        // getApplicationLogs uses it to choose which file to open.
        sTimedLogging = timed;
    }

    public static boolean isTimedLogging()
    {
        return sTimedLogging;
    }

    /**
     * Checks whether a message of the given level passes the logger level.
     * @param level Android Log level (Log.VERBOSE, Log.DEBUG, Log.INFO, Log.WARN or Log.ERROR)
     * @return
     *      true - if the log string could be written
     *      false - if the given level is smaller than the defined logger level
     */
    private static boolean shouldLog (int level)
    {
        // A message passes when its level is at or above mLevel. With the default Log.DEBUG (3),
        // VERBOSE (2) is dropped, while DEBUG through ERROR (3 to 6) pass.
        return (level < mLevel) ? false : true;
    }

    //
    // Static Methods. Wrapper around Android build-in Log Utility with code related to log heavy data
    //

    /**
     * Send a VERBOSE log message.
     *  @param tag Used to identify the source of this log message.
     *  @param msg The message to send.
     */
    public static int v (String tag, String msg) {
        return v(tag, msg, null);
    }

    /**
     * Send a VERBOSE log message.
     *
     *  @param msg The message to send.
     */
    public static int v (String msg) {
        return v(mTag, msg, null);
    }


    /**
     * Send a VERBOSE log message and log the exception.
     *  @param msg The message you would like logged.
     *  @param tr An exception to log
     */
    public static int v (String msg, Throwable tr) {
        return v(mTag, msg, tr);
    }

    /**
     * Send a VERBOSE log message and log the exception.
     *  @param tag Used to identify the source of this
     *        log message.
     *  @param msg The message you would like logged.
     *  @param tr An exception to log
     */
    public static int v (String tag, String msg, Throwable tr) {
      // Stays 0 when the level filter drops the message; otherwise it holds the byte count
      // returned by Log.
      int value = 0;

      // A null message is logged as the text "null". Logcat and the cached entry therefore get the
      // same string.
      if (msg == null)
      {
        msg = "null";
      }

      if (shouldLog(Log.VERBOSE))
      {
        if (tr == null)
        {
          value = Log.v(tag, msg);
        }
        else
        {
          value = Log.v(tag, msg, tr);
        }

        // The entry is cached only after logcat has been written and only when a collection
        // exists. It keeps the tag as passed, not mTag.
        if (sLogCollectionInstance != null)
        {
          AWLogEntry logEntry = new AWLogEntry(Log.VERBOSE, tag, msg, tr);
          sLogCollectionInstance.addLog(logEntry);
        }
      }

      return value;
    }

    /**
     * Send a DEBUG log message.
     *  @param tag Used to identify the source of this
     *        log message.
     *  @param msg The message you would like logged.
     */
    public static int d (String tag, String msg) {
        return d(tag, msg, null);
    }

    /**
     * Send a DEBUG log message.
     *
     *  @param msg The message you would like logged.
     */
    public static int d (String msg) {
        return d(mTag, msg, null);
    }



    /**
     * Send a DEBUG log message and log the exception.
     *  @param msg The message you would like logged.
     *  @param tr An exception to log
     */
    public static int d (String msg, Throwable tr) {
        return d(mTag, msg, tr);
    }
    /**
     * Send a DEBUG log message and log the exception.
     *  @param tag Used to identify the source of this
     *        log message.
     *  @param msg The message you would like logged.
     *  @param tr An exception to log
     */
    public static int d (String tag, String msg, Throwable tr) {
      int value = 0;

      if (msg == null)
      {
        msg = "null";
      }

      if (shouldLog(Log.DEBUG))
      {
        if (tr == null)
        {
          value = Log.d(tag, msg);
        }
        else
        {
          value = Log.d(tag, msg, tr);
        }

        if (sLogCollectionInstance != null)
        {
          AWLogEntry logEntry = new AWLogEntry(Log.DEBUG, tag, msg, tr);
          sLogCollectionInstance.addLog(logEntry);
        }
      }

      return value;
    }

    /**
     * Send an INFO log message.
     *  @param tag Used to identify the source of this
     *        log message.
     *  @param msg The message you would like logged.
     */
    public static int i (String tag, String msg) {
        return i (tag, msg, null);
    }

    /**
     * Send an INFO log message.
     *
     *  @param msg The message you would like logged.
     */
    public static int i (String msg) {
        return  i (mTag, msg, null);
    }

    /**
     * Send an INFO log message and log the exception.
     *  @param msg The message you would like logged.
     *  @param tr An exception to log
     */
    public static int i (String msg, Throwable tr) {
        return i (mTag, msg, tr);
    }

    /**
     * Send an INFO log message and log the exception.
     *  @param tag Used to identify the source of this
     *        log message.
     *  @param msg The message you would like logged.
     *  @param tr An exception to log
     */
    public static int i (String tag, String msg, Throwable tr)
    {
      int value = 0;

      if (msg == null)
      {
        msg = "null";
      }

      if (shouldLog(Log.INFO))
      {
        if (tr == null)
        {
          value = Log.i(tag, msg);
        }
        else
        {
          value = Log.i(tag, msg, tr);
        }

        if (sLogCollectionInstance != null)
        {
          AWLogEntry logEntry = new AWLogEntry(Log.INFO, tag, msg, tr);
          sLogCollectionInstance.addLog(logEntry);
        }
      }

      return value;
    }

    /**
     * Send a WARN log message.
     *  @param tag Used to identify the source of this
     *        log message.
     *  @param msg The message you would like logged.
     */
    public static int w (String tag, String msg)
    {
        return w(tag, msg, null);
    }

    /**
     * Send a WARN log message.
     *
     *  @param msg The message you would like logged.
     */
    public static int w (String msg) {
        return w(mTag, msg, null);
    }


    /**
     * Send a WARN log message and log the exception.
     *  @param msg The message you would like logged.
     *  @param tr An exception to log
     */
    public static int w (String msg, Throwable tr) {
        return w(mTag, msg, tr);
    }

    /**
     * Send a WARN log message and log the exception.
     *  @param tag Used to identify the source of this
     *        log message.
     *  @param msg The message you would like logged.
     *  @param tr An exception to log
     */
    public static int w (String tag, String msg, Throwable tr)
    {
      int value = 0;

      if (msg == null)
      {
        msg = "null";
      }

      if (shouldLog(Log.WARN))
      {
        if (tr == null)
        {
          value = Log.w(tag, msg);
        }
        else
        {
          value = Log.w(tag, msg, tr);
        }

        if (sLogCollectionInstance != null)
        {
          AWLogEntry logEntry = new AWLogEntry(Log.WARN, tag, msg, tr);
          sLogCollectionInstance.addLog(logEntry);
        }
      }

      return value;
    }

    /**
     * Send an ERROR log message.
     * @param tag Used to identify the source of this
     *        log message.
     *  @param msg The message you would like logged.
     */
    public static int e (String tag, String msg) {
        return e(tag, msg, null);
    }

    /**
     * Send an ERROR log message.
     *
     *  @param msg The message you would like logged.
     */
    public static int e (String msg) {
        return  e(mTag, msg, null);
    }

    /**
     * Send an ERROR log message and log the exception.
     *  @param msg The message you would like logged.
     *  @param tr An exception to log
     */
    public static int e (String msg, Throwable tr) {
        return  e(mTag, msg, tr);
    }

    /**
     * Send an ERROR log message and log the exception.
     * @param tag Used to identify the source of this log message.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    public static int e (String tag, String msg, Throwable tr)
    {
      int value = 0;

      if (msg == null)
      {
        msg = "null";
      }

      if (shouldLog(Log.ERROR))
      {
        if (tr == null)
        {
          value = Log.e(tag, msg);
        }
        else
        {
          value = Log.e(tag, msg, tr);
        }

        if (sLogCollectionInstance != null)
        {
          AWLogEntry logEntry = new AWLogEntry(Log.ERROR, tag, msg, tr);
          sLogCollectionInstance.addLog(logEntry);
        }
      }

      return value;
    }

    /**
     * Log a message at the WTF (What a Terrible Failure) log level.
     * @param tag Used to identify the source of this
     *        log message.
     * @param msg The message you would like logged.
     */
    public static int wtf (String tag, String msg)
    {
      // Goes straight to Log.wtf. It bypasses the level filter and is never cached for the log
      // file.
      return Log.wtf(tag, msg);
    }

    /**
     * Log an exception at the WTF (What a Terrible Failure) log level.
     * @param tag Used to identify the source of this
     *        log message.
     * @param tr An exception to log
     */
    public static int wtf (String tag, Throwable tr)
    {
      return Log.wtf(tag, tr);
    }

    /**
     * Log a message at the WTF (What a Terrible Failure) log level.
     * @param tag Used to identify the source of this
     *        log message.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    public static int wtf (String tag, String msg, Throwable tr)
    {
      return Log.wtf(tag, msg, tr);
    }

    /**
     * Handy function to dump an Exception stack trace as a string.
     * @param tr An exception to log
     */
    public static String getStackTraceString (Throwable tr)
    {
        // Only wraps Log. Nothing is filtered or cached.
        return Log.getStackTraceString(tr);
    }

    /**
     * Checks to see whether or not a log for the specified tag is loggable at the specified level.
     *  The default level of any tag is set to INFO. This means that any level above and including
     *  INFO will be logged. Before you make any calls to a logging method you should check to see
     *  if your tag should be logged. You can change the default level by setting a system property:
     *          'setprop log.tag.<YOUR_LOG_TAG> <LEVEL>'
     *      Where level is either VERBOSE, DEBUG, INFO, WARN, ERROR, ASSERT, or SUPPRESS. SUPPRESS will
     *      turn off all logging for your tag. You can also create a local.prop file that with the
     *      following in it:
     *          'log.tag.<YOUR_LOG_TAG>=<LEVEL>'
     *      and place that in /data/local.prop.
     *
     *  @param tag The tag to check.
     *  @param level The level to check.
     *  @return Whether or not that this is allowed to be logged.
     *  @throws IllegalArgumentException is thrown if the tag.length() > 23.
     */
    public static boolean isLoggable (String tag, int level) {
        // Answers from the system log settings, not from mLevel set through setLoggerLevel.
        return Log.isLoggable(tag, level);
    }

    /**
     * Low-level logging call.
     *  @param priority The priority/type of this log message
     *  @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     *  @param msg The message you would like logged.
     *  @return The number of bytes written.
     */
    public static int println (int priority, String tag, String msg) {
        // Goes straight to Log, outside the level filter and the file cache.
        return Log.println(priority, tag, msg);
    }

    /**
     * Writes the cached logs to file and opens the log file for reading.
     * @return - ParcelFileDescriptor - read-only descriptor of the log file, or null if unavailable.
     */
    public static ParcelFileDescriptor getApplicationLogs()
    {
      if (mCtx == null)
      {
        return null;
      }

      File logFile;
      // The plain file is used unless timed logging is on, in which case the timed file is
      // returned instead.
      if (!isTimedLogging())
      {
        logFile = new File(mCtx.getFilesDir() + File.separator + "awlog.txt");
      }
      else
      {
        logFile = new File(mCtx.getFilesDir() + File.separator + "awlog_timed.txt");
      }

      logFile.getAbsolutePath();
      ParcelFileDescriptor pfd = null;
      if (hasInstance())
      {
        try
        {
          // Runs on the calling thread and writes any cached entries first, so the returned file
          // includes them. Any exception here results in a null return.
          sLogCollectionInstance.writeCachedLogsToFile();

          if (logFile.exists())
          {
            // The caller owns the returned descriptor and must close it.
            pfd = ParcelFileDescriptor.open(logFile, ParcelFileDescriptor.MODE_READ_ONLY);
          }
        }
        catch (Exception e)
        {
        }
      }

      return pfd;
    }
    /**
     * Function used by Application to log method entry
     * @param mName - Application method name
     */
    public static void entry (String mName)
    {
        // For "onCreate" this logs "----- onCreate  entered.", with two spaces because the third
        // argument starts with one.
        AWLog.d (String.format("%s %s %s", DASHES, mName, " entered."));
    }

    /**
     * Function used by Application to log method exit
     * @param methodName - Application method name
     */
    public static void exit (String methodName)
    {
      // Same format as entry(), logged at DEBUG, so it is dropped when the level is above DEBUG.
      AWLog.d (String.format("%s %s %s", DASHES, methodName, " exited."));
    }

  /**
   *
   * @return - the current logger tag
    */
   public static String getTag() {
        // Returns the default tag used by the overloads that take no tag.
        return mTag;
    }
}
