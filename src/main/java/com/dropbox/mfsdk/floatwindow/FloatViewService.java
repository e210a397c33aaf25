/*
 * Normal mode keeps the FloatView in an overlay window for the life of the service. onCreate adds
 * the view hidden, and onDestroy removes it. Clients bind, call getService on FloatServiceBinder
 * and then call the show, hide, dot and page methods, which act on that one view.
 */
package com.dropbox.mfsdk.floatwindow;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.dropbox.mfsdk.floatview.FloatView;

/** Normal mode: the float button in an overlay window, handed to MFSdk through its binder. */
public class FloatViewService extends Service {
    private WindowManager windowManager;
    private FloatView floatView;

    public class FloatServiceBinder extends Binder {
        public FloatViewService getService() {
            return FloatViewService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, but every binder returns this same service.
        return new FloatServiceBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Views are added in onCreate, so the public methods need the service to be created, which
        // binding does first.
        floatView = new FloatView(this);
        floatView.setVisibility(View.GONE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        // FLAG_NOT_FOCUSABLE keeps key input with the game; TRANSLUCENT keeps the corners outside
        // the circles see-through.
        windowManager.addView(floatView, params);
    }

    @Override
    public void onDestroy() {
        windowManager.removeView(floatView);
        super.onDestroy();
    }

    public void showFloat() {
        floatView.setVisibility(View.VISIBLE);
    }

    public void hideFloat() {
        floatView.setVisibility(View.GONE);
    }

    public void showDot(boolean has) {
        floatView.showDot(has);
    }

    public void openUserCenter() {
        floatView.openUserCenter();
    }

    public void openFeedback() {
        floatView.openFeedback();
    }

    public void openFs() {
        floatView.openFs();
    }
}
