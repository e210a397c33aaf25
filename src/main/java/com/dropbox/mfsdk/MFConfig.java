/*
 * Holds the SDK's settings and login state. Instance fields are read through MFSdk.mfContext
 * (appId, appKey, listener); the static fields act as shared state set and read across the SDK.
 */
package com.dropbox.mfsdk;

import com.dropbox.mfsdk.utils.PrefsHelper;

/**
 * The SDK's settings and login state.
 */
public class MFConfig {
    public IMFListenter listener;
    public String appId;
    public String appKey;
    public String appVersion;

    /**
     * Starts true; StatsManager drops every event while it is false.
     */
    public static boolean statisticsEnabled = true;
    public static String fbAppId;
    public static PrefsHelper prefs;
    public static String deviceType;
    public static boolean singleActivity;
    public static String pfId;
    public static String pfKey;
    public static String userName;
    public static boolean needHideNav;
    public static boolean forceUpdate;
    /**
     * Sent by createPayCenterOrder and checkMessage, and added to the float button's page URLs.
     */
    public static String uuid;
    public static String passportName;
    public static boolean isLogin;
    public static int logoResId;
    public static boolean hideFloatButton;
    /** The price of the last order the server made. */
    public static String price;
}
