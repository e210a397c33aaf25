/*
 * Runs one Google purchase inside a bare activity that swallows touches. onCreate reads the "sku"
 * and "extraData" extras and passes them to the billing client held by GoogleBillingManager. If
 * that call returns false, failure is reported to the SDK listener and the activity closes.
 * onActivityResult closes the activity once the client claims a result. Every close also calls
 * hideNav.
 */
package com.dropbox.mfsdk.google;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.dropbox.mfsdk.MFSdk;

public class GPBridgeActivity extends Activity{

    private String sku;
    private String extraData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);


        final LinearLayout layout = new LinearLayout(this);
        // Consuming every touch keeps taps on the empty full-screen layout from doing anything
        // while the purchase UI is open.
        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true ;
            }
        });
        layout.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        layout.setBackgroundDrawable(null);
        this.setContentView(layout);
        super.onCreate(savedInstanceState);

        sku=getIntent().getStringExtra("sku");
        extraData = getIntent().getStringExtra("extraData");

        // A false return means the purchase never started, so nothing will arrive in
        // onActivityResult. Finishing here is the only way out.
        if (!GoogleBillingManager.getInstance().billingClient.purchase(this, sku, extraData)) {
            MFSdk.mfContext.listener.onFaild(3,211,"unknown exception");
            finish();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that the billing client does not claim go to the default handling, and the
        // activity stays open.
        if (GoogleBillingManager.getInstance().billingClient.handleActivityResult(requestCode, resultCode, data)) {
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish() on every exit path, including the failure in onCreate.
        MFSdk.getInstance().hideNav(MFSdk.mContext);
    }
}
