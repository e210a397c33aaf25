/*
 * Reads the device's ANDROID_ID string from secure system settings through the context's content
 * resolver.
 */
package com.dropbox.mfsdk.utils;

import android.content.Context;
import android.provider.Settings;

public class DeviceIdUtils {
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
