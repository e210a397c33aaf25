package com.dropbox.mfsdk.utils;

import android.content.Context;

/** Keeps the account that logged in last. */
public class LoginLogger {
    public static void save(Context context, String username, String password) {
        PrefsHelper prefs = PrefsHelper.getInstance(context);
        prefs.putString("username", username);
        prefs.putString("password", password);
    }
}
