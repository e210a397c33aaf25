package com.dropbox.mfsdk.request;

public class RequestConfig {
    /** While set, MFApi logs its requests and answers. */
    public static boolean debug;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }
}
