/*
 * Settles Amazon purchases. Receipts from SamplePurchasingListener are checked by the SDK's server
 * against the current order. Only an "ok" answer fulfils the receipt with Amazon, records the
 * purchase and reports code 3 to the game; any other answer is reported as a failure.
 */
package com.dropbox.mfsdk.amazon;

import android.app.Activity;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Receipt;
import com.dropbox.mfsdk.MFApi;
import com.dropbox.mfsdk.MFConfig;
import com.dropbox.mfsdk.MFSdk;
import com.dropbox.mfsdk.callback.ApiCallback;
import com.dropbox.mfsdk.stats.StatsManager;

public class SampleIapManager {

    public SampleIapManager(Activity activity) {
    }

    /** Asks Amazon for purchases made but not yet fulfilled; they come to SamplePurchasingListener. */
    public void activate() {
        PurchasingService.getPurchaseUpdates(false);
    }

    /** Verifies a receipt for the current order with the server, then fulfils, records and reports it. */
    public void handleReceipt(final Receipt receipt) {
        // Read at call time, so the server sees the order in progress when the receipt arrived.
        final String orderId = AmazonState.orderId;
        // Amazon's receipt id goes as purchase_data and the sku as purchase_signature.
        MFApi.verifyPurchase(receipt.getReceiptId(), receipt.getSku(), orderId, new ApiCallback<String>() {
            @Override
            public void onSuccess(String msg) {
                if (msg.equals("ok")) {
                    // Reached only after the server returns "ok"; otherwise the receipt is never
                    // marked fulfilled here.
                    PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
                    StatsManager.getInstance().recordPurchase(orderId, Double.valueOf(MFConfig.price));
                    MFSdk.mfContext.listener.onSuccess(3, "success");
                } else {
                    // Any answer other than "ok" becomes onFaild(3, -1, msg).
                    onFailed(-1, msg);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                MFSdk.mfContext.listener.onFaild(3, code, msg);
            }
        });
    }
}
