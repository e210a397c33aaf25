package com.a.a;

/** Stand-in for the bundled HTTP library's entry point: keeps the settings it is given. */
public class m {
    public static i config;

    public static void a(i settings) { config = settings; }
}
