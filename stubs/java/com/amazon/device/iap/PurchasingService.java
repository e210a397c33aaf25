/*
 * Unlike Amazon's service, this one does not report fulfilment to the store.
 */
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;

import java.util.Collections;

/**
 * Stand-in for Amazon's in-app purchasing service (a billing service, not rebuilt). It answers unpaid:
 * a purchase fails with no receipt, and there are no purchases left to fulfil.
 */
public class PurchasingService {
    public static final boolean IS_SANDBOX_MODE = true;
    private static PurchasingListener listener;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void registerListener(Context context, PurchasingListener purchasingListener) {
        listener = purchasingListener;
    }

    /**
     * Amazon's purchase returns a request id, but this one returns nothing; a listener must be
     * registered before the answer is posted.
     */
    public static void purchase(final String sku) {
        handler.post(new Runnable() {
            public void run() {
                listener.onPurchaseResponse(new PurchaseResponse(PurchaseResponse.RequestStatus.FAILED, null));
            }
        });
    }

    public static void getPurchaseUpdates(boolean reset) {
        handler.post(new Runnable() {
            public void run() {
                listener.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(Collections.<Receipt>emptyList()));
            }
        });
    }

    public static void notifyFulfillment(String receiptId, FulfillmentResult result) {
        Log.d("PurchasingService", "fulfillment " + receiptId + " " + result);
    }
}
