/*
 * Checks the ONE store flow. The OneStorePay Activity that the SDK starts fails and finishes when
 * no purchase is made here. Its purchase listener then reports success only for a purchase that
 * carries the order id from the intent's extraData.
 */
package com.dropbox.mfsdk.onestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dropbox.mfsdk.SdkTestBase;
import com.onestore.iap.api.PurchaseData;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OneStorePayTest extends SdkTestBase {

    @Test
    public void oneStorePayFailsUnpaidAndConsumesOnlyVerifiedPurchases() {
        storeLogin();
        sdk.OpenPayCenterToOneStore(activity, "gem_100", "hero", 5, "x");
        Intent intent = awaitStarted();
        OneStorePay pay = Robolectric.buildActivity(OneStorePay.class, intent).setup().get();
        awaitResults(2);
        assertEquals("3 -1 failed", results.get(1));
        assertTrue(pay.isFinishing());
        String orderId = intent.getStringExtra("extraData");
        // The last PurchaseData argument carries the order id that is matched against the SDK's
        // own order.
        pay.purchaseFlowListener.onSuccess(new PurchaseData("gem_100", "p1", "{}", "sig", orderId));
        awaitResults(3);
        assertEquals("3 success", results.get(2));
        pay.purchaseFlowListener.onSuccess(new PurchaseData("gem_100", "p2", "{}", "sig", "forged-order"));
        awaitResults(4);
        assertEquals("3 -1 failed", results.get(3));
    }
}
