/*
 * Starts an Amazon in-app purchase for the product already stored in AmazonState.
 */
package com.dropbox.mfsdk.amazon;

import android.content.Context;

import com.amazon.device.iap.PurchasingService;
import com.dropbox.mfsdk.log.Logger;

public class AmazonPurchaser {
    /** Buys AmazonState.productId; the answer goes to SamplePurchasingListener. */
    public void purchase(Context context, String orderId) {
        Logger.log("amazon purchase " + AmazonState.productId + " for order " + orderId);
        // Returns at once; the order id is only logged here.
        PurchasingService.purchase(AmazonState.productId);
    }
}
