/*
 * Each call here only logs, whereas AppsFlyer's library reports to its servers.
 */
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;

/** Stand-in for the AppsFlyer attribution SDK (an ad service, not rebuilt): logs what it is given. */
public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() { return instance; }

    public void setDebugLog(boolean debug) { Log.d("AppsFlyer", "debug " + debug); }

    public void setAndroidIdData(String androidId) { Log.d("AppsFlyer", "android id " + androidId); }

    public void startTracking(Application application, String devKey) { Log.d("AppsFlyer", "start " + devKey); }

    public void setCustomerUserId(String userId) { Log.d("AppsFlyer", "user " + userId); }

    public void trackEvent(Context context, String event, Map<String, Object> values) { Log.d("AppsFlyer", "event " + event + " " + values); }
}
