/*
 * Checks MFSdk's login paths against the server: guest login through Login3 and the signed user it
 * reports. It checks that Login opens the login screen with no kept token and logs in directly
 * with one. It also covers refusal of an unknown token or of calls before init, the forced-update
 * dialog, logout, and how platform ids and events reach the server and analytics logs. Results
 * arrive as "code msg" strings through SdkTestBase's listener.
 */
package com.dropbox.mfsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dropbox.mfsdk.utils.Crypto;
import com.dropbox.mfsdk.view.MFActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends SdkTestBase {

    static long logged(String tag, String text) {
        // Counts log lines under tag whose message contains text; analytics calls are checked only
        // through these logs.
        return ShadowLog.getLogsForTag(tag).stream().filter(log -> log.msg.contains(text)).count();
    }

    static ViewGroup content(android.view.Window window) {
        // Child 0 of the content frame is the view that the screen or dialog passed to
        // setContentView.
        return (ViewGroup) ((ViewGroup) window.getDecorView().findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void guestLoginReportsTheSignedUserAndRegistersEachNewDeviceOnce() {
        login();
        // The result reads "code json" with a one-digit code, so substring(2) leaves the JSON user
        // object.
        JSONObject user = JSON.parseObject(results.get(0).substring(2));
        assertEquals(MFConfig.uuid, user.getString("uuid"));
        assertEquals(MFConfig.userName, user.getString("username"));
        assertEquals(MFConfig.prefs.getString("token"), user.getString("token"));
        assertEquals(MFConfig.userName, MFConfig.prefs.getString("username"));
        // The signature is removed before signing again, so Crypto.sign has to cover every other
        // field of the user object.
        Object signature = user.remove("signature");
        assertEquals(Crypto.sign(user), signature);
        String first = MFConfig.uuid;
        sdk.Login3(app);
        awaitResults(2);
        // A second guest login with the same device id keeps the same uuid.
        assertEquals(first, MFConfig.uuid);
        // Changing the device id kept in prefs counts as a new device: the uuid changes and
        // sign_up is logged a second time.
        MFConfig.prefs.putString("device_id", "another-device");
        sdk.Login3(app);
        awaitResults(3);
        assertNotEquals(first, MFConfig.uuid);
        assertEquals(2, logged("FirebaseAnalytics", "event sign_up"));
    }

    @Test
    public void loginOpensTheLoginScreenWithoutATokenAndLogsInWithOne() {
        sdk.setLogo(android.R.drawable.sym_def_app_icon);
        sdk.Login(activity);
        Intent intent = awaitStarted();
        assertEquals(101, intent.getIntExtra("V", 0));
        MFActivity screen = Robolectric.buildActivity(MFActivity.class, intent).setup().get();
        ViewGroup layout = content(screen.getWindow());
        // setLogo made the logo child 0, so the guest button is child 1 and, with no visitor icon,
        // shows "Guest".
        assertTrue(layout.getChildAt(0) instanceof ImageView);
        Button guest = (Button) layout.getChildAt(1);
        assertEquals("Guest", guest.getText());
        guest.performClick();
        assertTrue(screen.isFinishing());
        await(() -> MFConfig.isLogin);
        // Clearing only isLogin keeps the token from the first login, so this Login logs in with
        // it instead of opening the screen, and it reports the same result.
        MFConfig.isLogin = false;
        sdk.Login(activity);
        awaitResults(2);
        assertTrue(MFConfig.isLogin);
        assertEquals(results.get(0), results.get(1));
    }

    @Test
    public void unknownTokenAndMissingInitAreRefused() {
        MFConfig.prefs.putString("token", "stale-token");
        final boolean[] error = {false};
        // AutoLogin reports the refusal through the game listener and also runs the error
        // callback.
        sdk.AutoLogin(app, () -> error[0] = true);
        awaitResults(1);
        assertEquals("2 204 unknown token", results.get(0));
        assertTrue(error[0]);
        // With the init context nulled, Login refuses with a toast instead of a listener result.
        MFSdk.mContext = null;
        sdk.Login(app);
        assertEquals("Please init first!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forcedUpdateShowsTheUpdateTextAndOpensTheStorePage() {
        server.settings.setProperty("force_update", "true");
        server.settings.setProperty("update_info", "Version 2 is out");
        // Polling fetches the init config again so that the forced-update settings take effect
        // before Login.
        runPollingService();
        sdk.Login(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewGroup view = content(dialog.getWindow());
        assertEquals("Version 2 is out", ((TextView) view.getChildAt(0)).getText());
        view.getChildAt(1).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), awaitStarted().getDataString());
    }

    @Test
    public void logoutForgetsTheUser() {
        login();
        sdk.Logout(activity);
        awaitResults(2);
        assertEquals("4 success", results.get(1));
        assertFalse(MFConfig.isLogin);
        assertNull(MFConfig.prefs.getString("token"));
    }

    @Test
    public void platformIdsAndEventsReachTheServerAndAnalyticsOnlyWithStatisticsOn() {
        login();
        sdk.updateUserInfo("fb", "pf-7", "pf-key", true);
        sdk.LogEvent(app, "level_up");
        sdk.ActiveApp(app, "open_shop");
        await(() -> server.requests.stream().anyMatch(r -> r.contains("/api/updateUser") && r.contains("pf_id=pf-7")
                && r.contains("username=" + MFConfig.userName)) && server.requests.stream().anyMatch(r -> r.contains("event=level_up")));
        assertEquals(1, logged("AppsFlyer", "event level_up"));
        assertEquals(1, logged("FirebaseAnalytics", "event open_shop"));
        // With statistics off, the events must not reach AppsFlyer or the AppEventsLogger.
        sdk.setStatistics(false);
        sdk.LogEvent(app, "hidden_event");
        sdk.ActiveApp(app, "hidden_event");
        assertEquals(0, logged("AppsFlyer", "hidden_event") + logged("AppEventsLogger", "hidden_event"));
    }
}
