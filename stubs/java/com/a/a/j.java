package com.a.a;

/** Stand-in for the bundled HTTP library's log switch: keeps the values it is given. */
public class j {
    public static boolean enabled;
    public static String tag;

    public static void a(boolean isEnabled) { enabled = isEnabled; }

    public static void a(String logTag) { tag = logTag; }
}
