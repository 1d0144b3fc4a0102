/*
 * Passes debug messages to Android's Log.d under the caller's tag.
 */
package com.branerel.metricobserver.utils;

import android.util.Log;

/**
 * The library's log, written to Android's log.
 */
public class AppLog {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
