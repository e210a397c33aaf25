/*
 * Looks up a string from the app's own manifest meta-data. It returns null when the package, the
 * meta-data bundle or the key is missing.
 */
package com.dropbox.mfsdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class MetaDataUtils {
    /** The app's manifest meta-data value for key, or null. */
    public static String getMetaData(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // metaData is null when the manifest declares no meta-data entries, so it is checked
            // before the key is read.
            return metaData == null ? null : metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
