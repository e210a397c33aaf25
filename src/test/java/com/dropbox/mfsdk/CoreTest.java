/*
 * Checks MFSdk startup against the server from SdkTestBase. It checks that init keeps the app id
 * and the fetched InitConfig, and that the first-install report goes out once per device. It
 * checks that each server switch picks one path prefix for both API calls and page URLs. It also
 * checks that signature and network failures reach onFailed. The answers callback writes into the
 * shared results list, so each step waits on the list's size.
 */
package com.dropbox.mfsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dropbox.mfsdk.callback.ApiCallback;
import com.dropbox.mfsdk.model.InitConfig;
import com.dropbox.mfsdk.model.SdkConfig;
import com.dropbox.mfsdk.request.RemoteRequestUrl;
import com.dropbox.mfsdk.utils.DeviceUtils;

import org.junit.Test;

public class CoreTest extends SdkTestBase {
    final ApiCallback<InitConfig> answers = new ApiCallback<InitConfig>() {
        @Override
        public void onSuccess(InitConfig config) {
            results.add("init " + config.verify_mode);
        }

        @Override
        public void onFailed(int code, String msg) {
            results.add(code + " " + msg);
        }
    };

    @Test
    public void initKeepsConfigAndReportsTheDeviceOncePerInstall() {
        assertEquals("1001", MFSdk.mfContext.appId);
        assertEquals("1001", SdkConfig.appId);
        assertEquals("off", ((InitConfig) MFConfig.prefs.getObject("init")).verify_mode);
        String device = DeviceUtils.getDeviceId(app);
        // first_data shows up in prefs after the first-install report. MFInit then runs a second
        // time, and the count below proves it does not send the report again.
        await(() -> MFConfig.prefs.getString("first_data") != null);
        sdk.MFInit(activity, "1001", "demo-app-key", game);
        assertEquals(1, server.requests.stream().filter(r -> r.contains("/api/first ") && r.contains(device)).count());
    }

    @Test
    public void eachServerSwitchChangesTheNextAddress() {
        String[] parts = {"/test", "/tw", "/ko", "/chess"};
        for (int i = 0; i < parts.length; i++) {
            // In each pass exactly one switch is on and the rest are turned off, so parts[i] is
            // the expected prefix. For i = 2 only setKoLocal is true, so both the init request and
            // PayCenter must use /ko.
            sdk.setDebug(i == 0);
            sdk.setTwCkeck(i == 1);
            sdk.setKoLocal(i == 2);
            sdk.setChessClass(i == 3);
            MFApi.getInitConfig(answers);
            awaitResults(i + 1);
            assertEquals("init off", results.get(i));
            String part = parts[i];
            assertTrue(server.requests.stream().anyMatch(r -> r.startsWith(part + "/api/init ")));
            assertTrue(RemoteRequestUrl.PayCenter().endsWith(part + "/pay/center"));
        }
        // The last pass leaves the chess switch on, so it is turned off before the next test.
        sdk.setChessClass(false);
    }

    @Test
    public void wrongSignatureAndNoServerReachOnFailed() {
        MFSdk.mfContext.appKey = "wrong-key";
        MFApi.getInitConfig(answers);
        awaitResults(1);
        assertEquals("1 bad signature", results.get(0));
        // Pointing the SDK at port 1 on localhost gets no answer, which onFailed reports as code
        // -1.
        System.setProperty("mfsdk.server", "http://127.0.0.1:1");
        MFApi.getInitConfig(answers);
        awaitResults(2);
        assertEquals("-1 no answer from the server", results.get(1));
    }
}
