/*
 * Checks the payment paths after guest login: the pay center and MOL pages, the Google Play flow
 * through GPBridgeActivity, the Amazon flow through SamplePurchasingListener, and refusal of an
 * unknown product. For each store, a purchase must match the order the SDK created. Feeding in a
 * forged order id has to end in an unknown-order failure.
 */
package com.dropbox.mfsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.anjlab.android.iab.v3.PurchaseInfo;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.dropbox.mfsdk.amazon.AmazonState;
import com.dropbox.mfsdk.amazon.SampleIapManager;
import com.dropbox.mfsdk.amazon.SamplePurchasingListener;
import com.dropbox.mfsdk.google.GPBridgeActivity;
import com.dropbox.mfsdk.google.GoogleBillingManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Collections;

public class PayTest extends SdkTestBase {

    @Test
    public void payCenterAndMolOpenSignedPagesAfterLogin() throws IOException {
        sdk.OpenPayCenter(activity, "gem_100", "hero", 5, "x");
        assertEquals("Please login first!", ShadowToast.getTextOfLatestToast());
        login();
        // The extra data holds "&", "=" and a space, which the signed page URL must escape for the
        // server to answer 200.
        sdk.OpenPayCenter(activity, "gem_100", "hero", 5, "a&b=c d");
        assertPageOpens(103);
        sdk.MOLPay(activity, "a&b=c d");
        assertPageOpens(104);
        // With a stale token the server refuses the order, reported as code 3 with server code 2.
        MFConfig.prefs.putString("token", "stale");
        sdk.OpenPayCenter(activity, "gem_100", "hero", 5, "x");
        awaitResults(2);
        assertEquals("3 2 unknown token", results.get(1));
    }

    @Test
    public void googlePayFailsWithoutPlayAndReportsOnlyVerifiedPurchases() {
        login();
        // With no init config kept, OpenPayCenter starts the Play bridge Activity for the sku.
        MFConfig.prefs.remove("init");
        sdk.OpenPayCenter(activity, "gem_500", "hero", 5, "x");
        Intent bridge = awaitStarted();
        assertEquals("gem_500", bridge.getStringExtra("sku"));
        // The host declared the Play billing service unbindable, so the bridge fails with code
        // 211.
        Robolectric.buildActivity(GPBridgeActivity.class, bridge).setup();
        awaitResults(2);
        assertEquals("3 211 unknown exception", results.get(1));
        // A purchase carrying the order id from the bridge's extraData verifies, is reported as
        // success and is logged at 4.99.
        GoogleBillingManager.getInstance().onProductPurchased("gem_500", googlePurchase(bridge.getStringExtra("extraData")));
        awaitResults(3);
        assertEquals("3 success", results.get(2));
        assertEquals(1, LoginTest.logged("FirebaseAnalytics", "value=4.99"));
        GoogleBillingManager.getInstance().onProductPurchased("gem_500", googlePurchase("forged-order"));
        awaitResults(4);
        assertEquals("3 -1 unknown order", results.get(3));
    }

    static TransactionDetails googlePurchase(String orderId) {
        // The order id travels as developerPayload, which is what the SDK matches against its own
        // order.
        return new TransactionDetails(new PurchaseInfo("{\"productId\":\"gem_500\",\"purchaseToken\":\"t\",\"developerPayload\":\"" + orderId + "\"}", "sig"));
    }

    @Test
    public void amazonPayFailsUnpaidAndReportsOnlyVerifiedReceipts() {
        storeLogin();
        sdk.OpenPayCenterToAWS(activity, "gem_100", "hero", 5, "x");
        awaitResults(2);
        assertEquals("3 -1 amazon purchase FAILED", results.get(1));
        SamplePurchasingListener amazon = new SamplePurchasingListener(new SampleIapManager(activity));
        amazon.onPurchaseResponse(new PurchaseResponse(PurchaseResponse.RequestStatus.SUCCESSFUL, new Receipt("r1", "gem_100")));
        awaitResults(3);
        assertEquals("3 success", results.get(2));
        // A receipt arriving later through purchase updates is also verified and reported.
        amazon.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(Collections.singletonList(new Receipt("r2", "gem_100"))));
        awaitResults(4);
        assertEquals("3 success", results.get(3));
        // Overwriting the kept order id means the next receipt no longer matches the server's
        // order.
        AmazonState.orderId = "forged-order";
        amazon.onPurchaseResponse(new PurchaseResponse(PurchaseResponse.RequestStatus.SUCCESSFUL, new Receipt("r3", "gem_100")));
        awaitResults(5);
        assertEquals("3 -1 unknown order", results.get(4));
    }

    @Test
    public void anOrderForAnUnknownProductFailsAndStartsNoStore() {
        storeLogin();
        sdk.OpenPayCenter(activity, "gem_999", "hero", 5, "x");
        awaitResults(2);
        assertEquals("3 3 unknown product", results.get(1));
        // The unknown product is refused before any store Activity is started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
