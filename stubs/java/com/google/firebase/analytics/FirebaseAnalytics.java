package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/** Stand-in for Firebase Analytics (an analytics service, not rebuilt): logs what it is given. */
public class FirebaseAnalytics {
    public static FirebaseAnalytics getInstance(Context context) { return new FirebaseAnalytics(); }

    public void logEvent(String event, Bundle params) { Log.d("FirebaseAnalytics", "event " + event + " " + params); }
}
