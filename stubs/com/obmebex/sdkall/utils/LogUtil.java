/*
 * Stand-in for the QY sign-in and billing SDK: its log, printed as "[QY] ..." and sent to logcat.
 */
package com.obmebex.sdkall.utils;

import android.util.Log;

public class LogUtil {

    public static void log(String message) {
        Log.d("QY", message);
        System.out.println("[QY] " + message);
    }
}
