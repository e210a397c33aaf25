package com.dropbox.mfsdk.utils;

import android.content.Context;

/** Keeps the application context for code that has none. */
public class ContextUtils {
    public static Context context;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }
}
