/*
 * Sets up Firebase so push messaging can run; call with any context.
 */
package com.dropbox.mfsdk.fcm;

import android.content.Context;

import com.google.firebase.FirebaseApp;

public class FcmPush {
    /** Starts push messaging. */
    public static void init(Context context) {
        FirebaseApp.initializeApp(context);
    }
}
