package com.a.a.c;

import android.content.Context;

/** Stand-in for the bundled HTTP library's cache setting: keeps the value it is given. */
public class d {
    public boolean enabled;

    public d(Context context) {}

    public d a(boolean isEnabled) { enabled = isEnabled; return this; }
}
