package com.google.firebase;

import android.content.Context;
import android.util.Log;

/** Stand-in for Firebase's app start-up, which push messaging needs (a service, not rebuilt): logs the start. */
public class FirebaseApp {
    public static FirebaseApp initializeApp(Context context) {
        Log.d("FirebaseApp", "initialized for " + context.getPackageName());
        return new FirebaseApp();
    }
}
