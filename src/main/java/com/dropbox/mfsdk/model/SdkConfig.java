/*
 * Static settings; updateInfo starts empty until PollingService fills it.
 */
package com.dropbox.mfsdk.model;

public class SdkConfig {
    public static String appId;
    public static String updateInfo = "";
}
