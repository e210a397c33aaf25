package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

/** Stand-in for Facebook's app events logger (an analytics service, not rebuilt): logs what it is given. */
public class AppEventsLogger {
    private final String appId;

    private AppEventsLogger(String appId) { this.appId = appId; }

    public static AppEventsLogger newLogger(Context context, String appId) { return new AppEventsLogger(appId); }

    public static void setUserID(String userId) { Log.d("AppEventsLogger", "user " + userId); }

    public void logEvent(String event) { Log.d("AppEventsLogger", "event " + event + " app " + appId); }
}
