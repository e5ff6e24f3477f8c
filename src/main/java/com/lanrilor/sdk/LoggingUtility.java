/*
 * Keeps the most recently constructed subclass as a process-wide instance, along with its
 * application context; getInstance returns null until a subclass is constructed.
 */
package com.lanrilor.sdk;

import android.content.Context;

public abstract class LoggingUtility {

    private static LoggingUtility sInstance = null;
    private static Context mCtx = null;

    public LoggingUtility(Context ctx) {
        mCtx = ctx.getApplicationContext();
        LoggingUtility.sInstance = this;
    }

    public static LoggingUtility getInstance() {
        return sInstance;
    }

    public abstract String appDataForDiagnosticLogs();

}
