/*
 * One instance serves the whole process. init installs it as the default handler and keeps the
 * previous one, and uncaughtException logs the full stack trace through ComLogs before passing the
 * crash on. Crashes are only logged once init has run.
 */
package com.welvavio.common.crash;

import android.util.Log;

import com.welvavio.common.utils.ComLogs;

/**
 * Logs every uncaught exception and then hands it to the handler that was installed before, so the
 * crash still goes through the system's normal handling.
 */
public class CrashErrorHandler implements Thread.UncaughtExceptionHandler {

    private static CrashErrorHandler mInstance;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashErrorHandler() {
    }

    public static CrashErrorHandler getInstance() {
        if (mInstance == null) {
            synchronized (CrashErrorHandler.class) {
                if (mInstance == null) {
                    mInstance = new CrashErrorHandler();
                }
            }
        }
        return mInstance;
    }

    public void init() {
        // A second init would store this handler as its own predecessor and make it call itself,
        // so a repeated call returns here.
        if (Thread.getDefaultUncaughtExceptionHandler() == this) {
            return;
        }
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        ComLogs.e("Uncaught exception in thread " + t.getName() + ": " + Log.getStackTraceString(e));
        // With no earlier handler the crash is only logged, and the thread ends once this method
        // returns.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(t, e);
        }
    }
}
