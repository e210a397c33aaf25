/*
 * Sends the SDK's events to Firebase, Facebook and AppsFlyer. Each public method maps to one event
 * name in logEvent, which does nothing while MFConfig.statisticsEnabled is false. ContextUtils
 * must be initialised before any event is sent.
 */
package com.dropbox.mfsdk.stats;

import android.content.Context;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.dropbox.mfsdk.MFConfig;
import com.dropbox.mfsdk.utils.ContextUtils;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

/** Sends the SDK's events to the analytics services while statistics are enabled. */
public class StatsManager {
    public static FirebaseAnalytics firebaseAnalytics;
    private static final StatsManager instance = new StatsManager();

    public static StatsManager getInstance() {
        return instance;
    }

    public void onLoginStart() {
        logEvent("login_start", null);
    }

    public void onLoginSuccess() {
        logEvent("login", null);
    }

    public void onRegister(Context context) {
        logEvent("sign_up", null);
    }

    /**
     * The caller's event name is sent as given.
     */
    public void activeApp(Context context, String event) {
        logEvent(event, null);
    }

    public void recordPurchase(String orderId, double price) {
        Bundle params = new Bundle();
        params.putString("transaction_id", orderId);
        // For example, recordPurchase("A1", 4.99) sends transaction_id=A1 and value=4.99.
        params.putDouble("value", price);
        logEvent("purchase", params);
    }

    private void logEvent(String event, Bundle params) {
        if (!MFConfig.statisticsEnabled) {
            return;
        }
        // Firebase is skipped until firebaseAnalytics is assigned elsewhere.
        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent(event, params);
        }
        // Facebook and AppsFlyer get only the event name; params go to Firebase alone.
        AppEventsLogger.newLogger(ContextUtils.context, MFConfig.fbAppId).logEvent(event);
        AppsFlyerLib.getInstance().trackEvent(ContextUtils.context, event, null);
    }
}
