package com.dropbox.mfsdk.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceUtils {
    /** The ANDROID_ID, or where there is none an id made once and kept in prefs. */
    public static String getDeviceId(Context context) {
        String id = DeviceIdUtils.getAndroidId(context);
        if (TextUtils.isEmpty(id)) {
            PrefsHelper prefs = PrefsHelper.getInstance(context);
            id = prefs.getString("device_id");
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.putString("device_id", id);
            }
        }
        return id;
    }
}
