/*
 * Links Google Play billing to the SDK's server check.
 */
package com.dropbox.mfsdk.google;

import android.content.Context;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.dropbox.mfsdk.IMFListenter;
import com.dropbox.mfsdk.MFApi;
import com.dropbox.mfsdk.MFConfig;
import com.dropbox.mfsdk.callback.ApiCallback;
import com.dropbox.mfsdk.stats.StatsManager;

/**
 * Holds the Google Play billing client. A bought item is verified with the SDK's server (the order id
 * is its payload), recorded, consumed and reported as code 3.
 */
public class GoogleBillingManager implements BillingProcessor.IBillingHandler {
    private static GoogleBillingManager instance;
    public BillingProcessor billingClient;
    private IMFListenter listener;

    public static void init(Context context, IMFListenter listener) {
        // Each init replaces the instance; getInstance returns null until init runs.
        instance = new GoogleBillingManager();
        instance.listener = listener;
        // No key on the device: the SDK's server verifies each purchase.
        instance.billingClient = new BillingProcessor(context, null, instance);
    }

    public static GoogleBillingManager getInstance() {
        return instance;
    }

    @Override
    public void onProductPurchased(final String productId, TransactionDetails details) {
        // The developer payload carries the SDK's order id, which the server checks as payload.
        final String orderId = details.purchaseInfo.purchaseData.developerPayload;
        MFApi.verifyPurchase(details.purchaseInfo.responseData, details.purchaseInfo.signature, orderId, new ApiCallback<String>() {
            @Override
            public void onSuccess(String msg) {
                // Only "ok" leads to record, consume and success; consuming after the server check
                // keeps an unverified item owned.
                if (msg.equals("ok")) {
                    // MFConfig.price holds the text price from the last order MFApi made, parsed
                    // here as a double.
                    StatsManager.getInstance().recordPurchase(orderId, Double.valueOf(MFConfig.price));
                    billingClient.consumePurchase(productId);
                    listener.onSuccess(3, "success");
                } else {
                    // Routes any other answer through onFailed with code -1.
                    onFailed(-1, msg);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                listener.onFaild(3, code, msg);
            }
        });
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        // The message includes the throwable's text, or "null" when there is none.
        listener.onFaild(3, errorCode, "billing error " + error);
    }

    @Override
    public void onPurchaseHistoryRestored() {
    }

    @Override
    public void onBillingInitialized() {
    }
}
