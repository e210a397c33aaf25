/*
 * Single-activity mode keeps one lazily created FloatView inside the Activity stored as
 * MFSdk.mContext. Each public method fetches the view through floatView(), so the first call adds
 * it. Must run on the UI thread.
 */
package com.dropbox.mfsdk.floatview;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.dropbox.mfsdk.MFSdk;

/** Single-activity mode: the float button in the game's Activity. */
public class FloatViewManager {
    private static FloatViewManager instance;
    private FloatView floatView;

    public static synchronized FloatViewManager getInstance() {
        if (instance == null) {
            instance = new FloatViewManager();
        }
        return instance;
    }

    /** The button in the Activity that MFInit was given, added there once. */
    private FloatView floatView() {
        // MFSdk.mContext must be an Activity here, or this cast throws ClassCastException.
        Activity activity = (Activity) MFSdk.mContext;
        // A new Activity in mContext gets its own view, so the button follows the current
        // Activity.
        if (floatView == null || floatView.getContext() != activity) {
            floatView = new FloatView(activity);
            floatView.setVisibility(View.GONE);
            // Added hidden, on the start edge and centered vertically, over the Activity's
            // content.
            activity.addContentView(floatView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        }
        return floatView;
    }

    public void showFloat() {
        floatView().setVisibility(View.VISIBLE);
    }

    public void hideFloat() {
        floatView().setVisibility(View.GONE);
    }

    public void showDot(boolean has) {
        floatView().showDot(has);
    }

    public void openUserCenter() {
        floatView().openUserCenter();
    }

    public void openFeedback() {
        floatView().openFeedback();
    }

    public void openFs() {
        floatView().openFs();
    }
}
