package com.a.a.b;

import android.content.Context;

/** Stand-in for the bundled HTTP library's cookie store setting: keeps the value it is given. */
public class d {
    public boolean enabled;

    public d(Context context) {}

    public d a(boolean isEnabled) { enabled = isEnabled; return this; }
}
