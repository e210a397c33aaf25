/*
 * Polls the server's init config for as long as the service is started. Each run sends one request
 * and schedules the next run on the main looper. An answer is saved to prefs and copied into
 * SdkConfig.updateInfo and MFConfig.forceUpdate; a failure is only logged.
 */
package com.dropbox.mfsdk;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.dropbox.mfsdk.callback.ApiCallback;
import com.dropbox.mfsdk.log.Logger;
import com.dropbox.mfsdk.model.InitConfig;
import com.dropbox.mfsdk.model.SdkConfig;
import com.dropbox.mfsdk.utils.PrefsHelper;

/**
 * Fetches the server's init config at start and every five minutes, and keeps it in prefs as "init".
 */
public class PollingService extends Service {
    /**
     * Main-looper handler, so polls and their answers both run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            MFApi.getInitConfig(new ApiCallback<InitConfig>() {
                @Override
                public void onSuccess(InitConfig config) {
                    PrefsHelper.getInstance(PollingService.this).putObject("init", config);
                    SdkConfig.updateInfo = config.update_info;
                    MFConfig.forceUpdate = config.force_update;
                }

                @Override
                public void onFailed(int code, String msg) {
                    Logger.log("init config: " + code + " " + msg);
                }
            });
            // 5 * 60 * 1000 = 300000 ms. The next run is scheduled as soon as the request is sent,
            // not when it answers.
            handler.postDelayed(this, 5 * 60 * 1000);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Clears any pending run first, so repeated starts do not create two polling chains.
        handler.removeCallbacks(poll);
        poll.run();
        // Asks the system to recreate the service if it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(poll);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
