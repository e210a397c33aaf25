/*
 * Hosts the SDK's screens in one Activity and picks the layout from the int extra "V". With 101 it
 * builds a login screen in code: an optional logo from MFConfig.logoResId, then a guest button
 * that starts MFSdk's login and closes the screen. With any other value, it loads the URL from the
 * "R" extra into a WebView with JavaScript on.
 */
package com.dropbox.mfsdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dropbox.mfsdk.MFConfig;
import com.dropbox.mfsdk.MFSdk;

/**
 * The SDK's screens, chosen by the intent extra "V": 101 is the login screen; any other shows the
 * server page in "R" (103 pay center, 104 MOL, 105 user center, 106 feedback, 107 fs).
 */
public class MFActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before either setContentView call below, or the window
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getIntent().getIntExtra("V", 0) == 101) {
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            // A logo id of 0 means no logo was set; the guest button is then child 0 instead of
            // child 1.
            if (MFConfig.logoResId != 0) {
                ImageView logo = new ImageView(this);
                logo.setImageResource(MFConfig.logoResId);
                layout.addView(logo);
            }
            Button guest = new Button(this);
            int icon = MFSdk.getInstance().getVisiterIconResId();
            // A visitor icon id of 0 means none was set, so the button falls back to the text
            // "Guest".
            if (icon != 0) {
                guest.setBackgroundResource(icon);
            } else {
                guest.setText("Guest");
            }
            guest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MFSdk.getInstance().tryLogin(MFActivity.this);
                    // The screen closes right after the login is started, without waiting for its
                    // outcome.
                    finish();
                }
            });
            layout.addView(guest);
            setContentView(layout);
        } else {
            WebView webView = new WebView(this);
            webView.getSettings().setJavaScriptEnabled(true);
            // A plain WebViewClient keeps links that the page follows inside this WebView instead
            // of handing them to a browser.
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(getIntent().getStringExtra("R"));
            setContentView(webView);
        }
    }
}
