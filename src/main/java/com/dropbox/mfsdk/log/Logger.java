/*
 * Writes debug messages under one tag; a null message logs as "null".
 */
package com.dropbox.mfsdk.log;

import android.util.Log;

public class Logger {
    public static void log(String msg) {
        Log.d("MFSDK", String.valueOf(msg));
    }
}
