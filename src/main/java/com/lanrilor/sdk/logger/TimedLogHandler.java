package com.lanrilor.sdk.logger;

import android.content.Context;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * This class will setup the TimerTask and schedules the time interval with the value specified
 * by the caller
 */
public class TimedLogHandler
{
  private static boolean bIsRunning = false;
  private static TimedLogHandler timedHandler = null;
  private static Timer timer;
  private static TimerTask myTimerTask;
  private static Context mCtx = null;
  /// Timeout value in seconds for the timed interval
  private static long mTimeoutValue;
  private static final int SECOND_IN_MILLIS = 1000;

    /**
     * Constructor for initializing TimedLogHandler instance.
     */
    private TimedLogHandler()
    {
    }

    /**
     * The function gets the timed log handler instance.
     * @param ctx Application context
     */
    public static TimedLogHandler getTimedLogHandler(Context ctx, int timeoutValue, int level)
    {
      // The context is stored as given; MyTimerTask takes its application context when it runs.
      mCtx = ctx;

      if (timedHandler == null)
      {
        timedHandler = new TimedLogHandler();
      }

      scheduleTimerTask(ctx, timeoutValue, level);

      return timedHandler;
    }

    /**
     * This is the in-line class derived from TimerTask which will run on scheduled timeout.
     * run() will be invoked on timeout
     */
    public class MyTimerTask extends TimerTask
    {
      private MyTimerTask()
      {
      }

      @Override
      public void run()
      {
        // Runs once on the Timer's thread. A failed upload is dropped and is not retried.
        try
        {
          SDKManager sdkManager = SDKManager.init(mCtx.getApplicationContext());
          sdkManager.uploadApplicationLogs();
        }
        catch (LanriLorSDKException e) { }
      }
    }

    public static void scheduleTimerTask(Context ctx, int timeoutValue, int level)
    {
        mCtx = ctx;
        mTimeoutValue = timeoutValue;
        // Makes sure AWLogCollection has a context. Without one, createTimedWriter returns without
        // opening the timed file.
        AWLogCollection.getInstance(ctx);

        // Any previous timer is cancelled, so only one upload is pending at a time.
        if (bIsRunning)
        {
            if (timer != null)
            {
                timer.cancel();
                boolean isPending = myTimerTask.cancel();

                if (!isPending)
                {
                  myTimerTask = timedHandler.new MyTimerTask();
                  AWLogCollection.createTimedWriter(level);
                }
            }
        }

        timer = new Timer();
        myTimerTask = timedHandler.new MyTimerTask();
        AWLogCollection.createTimedWriter(level);
        // The timeout is in seconds: 30 gives a 30,000 ms delay. The long field keeps the
        // multiplication from overflowing int.
        timer.schedule(myTimerTask, mTimeoutValue * SECOND_IN_MILLIS);
        bIsRunning = true;
    }
}
