package com.dropbox.mfsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dropbox.mfsdk.floatwindow.FloatViewService;
import com.dropbox.mfsdk.model.InitConfig;
import com.dropbox.mfsdk.view.MFActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileReader;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import server.SdkServer;

/** Starts the SDK as a game does, against the server stand-in, and does the Android host's part. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected static SdkServer server;
    protected final List<String> results = new ArrayList<>();
    protected final IMFListenter game = new IMFListenter() {
        @Override
        public void onSuccess(int code, String msg) {
            results.add(code + " " + msg);
        }

        @Override
        public void onFaild(int errcode, int logcode, String msg) {
            results.add(errcode + " " + logcode + " " + msg);
        }
    };
    protected Application app;
    protected Activity activity;
    protected FloatViewService floatService;
    protected MFSdk sdk = MFSdk.getInstance();
    private Intent started;

    @Before
    public void startSdk() throws IOException {
        if (server == null) {
            Properties settings = new Properties();
            settings.load(new FileReader("stubs/server/sdk.properties"));
            server = new SdkServer(0, settings);
        }
        server.settings.setProperty("verify_mode", "off");
        server.settings.setProperty("force_update", "false");
        server.settings.setProperty("messages", "1");
        System.setProperty("mfsdk.server", "http://127.0.0.1:" + server.port());
        MFConfig.isLogin = false;
        MFConfig.singleActivity = false;
        MFConfig.uuid = null;
        MFConfig.statisticsEnabled = true;
        app = RuntimeEnvironment.getApplication();
        floatService = host(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk.AppInit(app, "1001");
        sdk.MFInit(activity, "1001", "demo-app-key", game);
        runPollingService();
    }

    /** The host's part: binds FloatViewService for MFSdk, and has no Play Store to bind. */
    public static FloatViewService host(Application app) {
        FloatViewService service = Robolectric.buildService(FloatViewService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FloatViewService.class), service.onBind(null));
        shadowOf(app).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
        return service;
    }

    /** The host's part: runs the PollingService that MFInit starts; waits for the init config it fetches. */
    public static void runPollingService() {
        MFConfig.prefs.remove("init");
        Robolectric.buildService(PollingService.class).create().startCommand(0, 1);
        await(() -> MFConfig.prefs.getObject("init") instanceof InitConfig);
    }

    /** Lets the SDK's requests finish and their answers run on the main looper until done holds. */
    public static void await(BooleanSupplier done) {
        boolean ok = done.getAsBoolean();
        for (int i = 0; i < 250 && !ok; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper();
            ok = done.getAsBoolean();
        }
        assertTrue("timed out", ok);
    }

    protected void awaitResults(int count) {
        await(() -> results.size() >= count);
    }

    /** Logs in a guest and waits for the login result. */
    protected void login() {
        sdk.Login3(app);
        await(() -> MFConfig.isLogin);
    }

    /** Turns the store flows on in the init config, then logs in. */
    protected void storeLogin() {
        server.settings.setProperty("verify_mode", "on");
        runPollingService();
        login();
    }

    protected Intent awaitStarted() {
        started = null;
        await(() -> (started = shadowOf(app).getNextStartedActivity()) != null);
        return started;
    }

    /** Builds the MFActivity that was started with the page view, and checks that the server accepts its page. */
    void assertPageOpens(int view) throws IOException {
        Intent intent = awaitStarted();
        assertEquals(view, intent.getIntExtra("V", 0));
        MFActivity screen = Robolectric.buildActivity(MFActivity.class, intent).setup().get();
        WebView page = (WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        String url = shadowOf(page).getLastLoadedUrl();
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
    }
}
