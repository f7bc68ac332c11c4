/*
 * Error and debug logging under one fixed tag.
 */
package com.welvavio.common.utils;

import android.util.Log;

/**
 * App log helper: logs any value as its String.valueOf text under one tag.
 */
public class ComLogs {

    private static final String TAG = "ComLogs";

    public static void e(Object msg) {
        // A Throwable goes through toString, which gives its class and message but no stack trace;
        // null is logged as "null".
        Log.e(TAG, String.valueOf(msg));
    }

    public static void d(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
