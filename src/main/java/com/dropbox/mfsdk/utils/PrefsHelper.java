/*
 * Wraps the app-private SharedPreferences file "mfsdk" for string reads, writes and removals. It
 * stores Serializable objects as Base64 text of their Java serialization, kept under a string key.
 * getInstance builds a new wrapper on each call, but each wrapper opens the same named file, so a
 * value written through one wrapper can be read through another.
 */
package com.dropbox.mfsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/** The SDK's SharedPreferences; objects are kept serialized. */
public class PrefsHelper {
    private final SharedPreferences prefs;

    private PrefsHelper(Context context) {
        prefs = context.getSharedPreferences("mfsdk", Context.MODE_PRIVATE);
    }

    public static PrefsHelper getInstance(Context context) {
        return new PrefsHelper(context);
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background, but the new value is visible to getString right
        // away.
        prefs.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    public void putObject(String key, Serializable value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            new ObjectOutputStream(bytes).writeObject(value);
            // NO_WRAP keeps the text on one line; getObject decodes with the same flag, so the two
            // must stay in step.
            putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            // Any serialization failure, such as a non-serializable field inside value, surfaces
            // as an unchecked exception.
            throw new IllegalStateException(e);
        }
    }

    /** The object kept under key, or null. */
    public Object getObject(String key) {
        String value = getString(key);
        try {
            return value == null ? null
                    : new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.NO_WRAP))).readObject();
        } catch (Exception e) {
            // Text that no longer decodes or deserializes gives null, just as a missing key does.
            return null;
        }
    }
}
