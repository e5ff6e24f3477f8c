package com.lanrilor.sdk.logger;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.util.Vector;

/**
 * This class caches the logs in a vector list and writes all contents to a file
 *
 */
public class
AWLogCollection
{
    //File size for awlog.txt in bytes
    public static final long FILE_SIZE_IN_MB = 1048576;
    //Max logs to be cached before writing to file
    private static final int MAX_RECORDS = 50;
    private static Context mCtx = null;
    //Vector to hold cached logs before writing to file
    private static Vector<AWLogEntry> logCollections = new Vector<AWLogEntry>(MAX_RECORDS);
    /// Boolean to indicate whether file write is ongoing
    private static volatile boolean mFileWriteInProgress = false;
    /// Number of batch writes started and not yet finished
    private static int sPendingWrites = 0;

    //Instance of the current AWLogCollection object
    private static AWLogCollection sInstance = null;
    private static AWLogEntry tmpLogs[] = null;
    /// Minimum log level written to the timed log file
    private static int mTimedLogLevel = Log.DEBUG;
    /** Holds the file output stream **/
    public static OutputStreamWriter osWriter = null;
    public static OutputStreamWriter osTimedWriter = null;

    /**
     * Constructor for initializing AWLogCollection instance.
     * @param ctx Application context
     */
    public AWLogCollection(Context ctx)
    {
        // Only the first instance's context is used, because getInstance never builds a second
        // one.
        mCtx = ctx.getApplicationContext();
    }

    // initializes only one instance of AWLogCollection
    static public synchronized AWLogCollection getInstance(Context ctx)
    {
        // Synchronized so concurrent first calls share one instance. Contexts passed on later
        // calls are ignored.
        if(sInstance==null)
        {
            sInstance=new AWLogCollection(ctx);
        }
        return sInstance;
    }

    public static boolean hasInstance()
    {
        return sInstance != null;
    }

    private void clearInstance()
    {
        sInstance = null;
    }

    public static void setLoggerLevel (int level)
    {
        mTimedLogLevel = level;
    }

    /**
     * Adds log to the vector log list.
     *  @param newlog New log to be added to the list
     * @return boolean - indicating whether the add operation was successful
     */
    public boolean addLog(AWLogEntry newlog)
    {
        boolean status = false;

        // At most 50 entries are cached. The 51st call hands those 50 to a background write, and
        // the new entry then starts the next batch.
        if( logCollections.size() < MAX_RECORDS )
        {
           //add to the vector log list
           status = logCollections.add(newlog);
        }
        else
        {
           //clear the current log cache list 
           clearCache();
           status = logCollections.add(newlog);
        }

        return status;
    }

    /**
     * Clears the current log list and writes to a file
     */
    public void clearCache()
    {
        if (hasInstance())
        {
            if ( !logCollections.isEmpty() )
            {
                // The snapshot is taken before clear(), so entries added during the write join the
                // next batch instead of this one.
                AWLogEntry[] tmpBuffer = new AWLogEntry[0];
                synchronized (logCollections)
                {
                    tmpLogs = logCollections.toArray(tmpBuffer);
                    logCollections.clear();
                }
                updateWriteCount(1);
                // The write runs on an AsyncTask. The writers are closed and the file truncated in
                // onPostExecute, not here.
                sInstance.new FileWriteTask().execute(tmpLogs);
            }
        }
    }

    public boolean isFileWriteInProgress()
    {
        return mFileWriteInProgress;
    }

    private static synchronized void updateWriteCount(int delta)
    {
        sPendingWrites += delta;
        mFileWriteInProgress = sPendingWrites > 0;
    }

    private static void closeWriter(OutputStreamWriter writer)
    {
        if (writer != null)
        {
            try { writer.close(); } catch (IOException e) { }
        }
    }

    /**
     * Write the cached logs to file before user dumps the logs
     */
    public void writeCachedLogsToFile()
    {
      // The same write as FileWriteTask, but it runs synchronously on the caller's thread and
      // closes the writers itself.
      if (hasInstance())
      {
        if (!logCollections.isEmpty())
        {
          AWLogEntry[] tmpBuffer = new AWLogEntry[0];
          AWLogEntry[] tmpLogs;
          synchronized (logCollections)
          {
            tmpLogs = logCollections.toArray(tmpBuffer);
            logCollections.clear();
          }
          updateWriteCount(1);
          try
          {
            createFileOutputStreams();
            for (AWLogEntry log : tmpLogs)
            {
              osWriter.write(log.toString());
              osWriter.flush();

              if (AWLog.isTimedLogging())
              {
                // Only entries at or above the timed level go to the timed file. With level WARN,
                // a DEBUG entry goes to awlog.txt only.
                if (mTimedLogLevel <= log.getLevel())
                {
                  osTimedWriter.write(log.toString());
                  osTimedWriter.flush();
                }
              }
            }
            osWriter.close();
            osWriter = null;

            if (osTimedWriter != null)
            {
              osTimedWriter.close();
              osTimedWriter = null;
            }

            // Runs after the writers are closed, so the length it reads includes everything just
            // written.
            truncateFile(FILE_SIZE_IN_MB); 
            }
            catch (IOException e)
            {
              Log.e("AWLogCollection", "Failed to write cached logs", e);
              closeWriter(osWriter);
              osWriter = null;
              closeWriter(osTimedWriter);
              osTimedWriter = null;
            }
          updateWriteCount(-1);
        }
      }
    }

    /**
     * Function to create the file writers for the awlog files.
     * awlog.txt is opened for appending, the timed log file is recreated.
    */
    private static void createFileOutputStreams()
    {
        if (mCtx == null)
        {
            return;
        }

        try
        {
            // awlog.txt is appended to, while the timed file is reopened without MODE_APPEND on
            // every batch. The timed file therefore holds only the latest batch.
            FileOutputStream fos = mCtx.openFileOutput("awlog.txt", Context.MODE_APPEND);
            osWriter = new OutputStreamWriter(fos);
            createTimedWriter(mTimedLogLevel);
        }
        catch(FileNotFoundException e) { }
    }

    /**
     * Function to set the timed log level and create the file writer for the awlog timed log file
    */
    public static void createTimedWriter(int level)
    {
      if (mCtx == null)
      {
        return;
      }

      try
      {
        // The level is stored even when opening the file fails.
        setLoggerLevel(level);
        FileOutputStream fos = mCtx.openFileOutput("awlog_timed.txt", Context.MODE_PRIVATE);
        osTimedWriter = new OutputStreamWriter(fos);
      }
      catch (FileNotFoundException e) { }
    }

    public class FileWriteTask extends AsyncTask<AWLogEntry, Void, String>
    {
        private FileWriteTask()
        {
        }

        /**
         * Runs on a background thread. It returns "SUCCESS", or null after an IOException, and the
         * writers stay open for onPostExecute.
         */
        @Override
        public String doInBackground(AWLogEntry... params)
        {
            try
            {
                mFileWriteInProgress = true;
                createFileOutputStreams();
                for (AWLogEntry log: params)
                {
                    osWriter.write(log.toString());
                    osWriter.flush();

                    if (AWLog.isTimedLogging())
                    {
                      if (mTimedLogLevel <= log.getLevel())
                      {
                        osTimedWriter.write(log.toString());
                        osTimedWriter.flush();
                      }
                    }
                }
                return "SUCCESS";
            }
            catch (IOException e)
            {
            }
            return null;
        }

        @Override
        public void onPostExecute(String result)
        {
            try
            {
                if (osWriter != null)
                {
                    osWriter.flush();
                    osWriter.close();
                }

                if (osTimedWriter != null)
                {
                  osTimedWriter.flush();
                  osTimedWriter.close();
                }

                truncateFile(FILE_SIZE_IN_MB);
            }
            catch (IOException e) { }
            updateWriteCount(-1);
        }
    }

    /**
     * Keeps only last bytes of log file upto a max log size
     * @param maxByteSize - Maximum size of the log file.
     */
   public static void truncateFile(long maxByteSize)
   {
       if (mCtx == null)
       {
           return;
       }

       File sampleFile = new File(mCtx.getFilesDir() + File.separator + "awlog.txt");
       long length = sampleFile.length();

       // Zero when the file is at or under the cap, in which case nothing is rewritten.
       long maxByteSizeLessOffset = Math.max(length-maxByteSize,0);

       if (maxByteSizeLessOffset > 0)
       {
           try
           {
               RandomAccessFile tmpFile = new RandomAccessFile(sampleFile,"rwd");
               // Example: a 1,200,000-byte file with a 1,048,576-byte cap gives offset 151,424.
               // The bytes from that offset on are copied to the start, then the length is cut to
               // the cap. The 10 spare bytes are written past the cap and removed by setLength.
               byte[] buffer = new byte[(int) (maxByteSize + 10)];

               tmpFile.seek(maxByteSizeLessOffset);
               tmpFile.read(buffer,0,(int)maxByteSize);
               tmpFile.seek(0);
               tmpFile.write(buffer); 
               tmpFile.setLength(maxByteSize);
               tmpFile.close(); 
           }
           catch (IOException e)
            { }
            catch (IndexOutOfBoundsException e)
            { }
       }
   }
}
