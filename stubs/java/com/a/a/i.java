package com.a.a;

import android.content.Context;

/** Stand-in for the bundled HTTP library's settings builder (not served by any registry): keeps the values it is given. */
public class i {
    public Context context;
    public int connectTimeout, readTimeout, retries;
    public com.a.a.b.d cookieStore;
    public com.a.a.c.d cache;

    public static i a(Context context) {
        i config = new i();
        config.context = context;
        return config;
    }

    public i a(int connectTimeout) { this.connectTimeout = connectTimeout; return this; }

    public i b(int readTimeout) { this.readTimeout = readTimeout; return this; }

    public i a(com.a.a.b.d cookieStore) { this.cookieStore = cookieStore; return this; }

    public i a(com.a.a.c.d cache) { this.cache = cache; return this; }

    public i c(int retries) { this.retries = retries; return this; }

    public i a() { return this; }
}
