package com.onestore.iap.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ONE store's purchase client (a billing service, not rebuilt). It answers unpaid:
 * connecting, billing support and purchase queries succeed with no owned items, a purchase flow ends
 * in onError, a consume succeeds for the item given, and login and update flows start nothing.
 * Answers arrive later on the main looper, as the real client's do.
 */
public class PurchaseClient {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface ErrorListener {
        void onError(IapResult result);

        void onErrorRemoteException();

        void onErrorSecurityException();

        void onErrorNeedUpdateException();
    }

    public interface ServiceConnectionListener {
        void onConnected();

        void onDisconnected();

        void onErrorNeedUpdateException();
    }

    public interface BillingSupportedListener extends ErrorListener {
        void onSuccess();
    }

    public interface QueryPurchaseListener extends ErrorListener {
        void onSuccess(List<PurchaseData> purchaseDataList, String productType);
    }

    public interface PurchaseFlowListener extends ErrorListener {
        void onSuccess(PurchaseData purchaseData);
    }

    public interface ConsumeListener extends ErrorListener {
        void onSuccess(PurchaseData purchaseData);
    }

    public interface LoginFlowListener extends ErrorListener {
        void onSuccess();
    }

    /**
     * The context and public key are ignored here, so no purchase signature is ever checked.
     */
    public PurchaseClient(Context context, String base64PublicKey) {}

    public void connect(final ServiceConnectionListener listener) {
        handler.post(new Runnable() { public void run() { listener.onConnected(); } });
    }

    /**
     * Any apiVersion is accepted here.
     */
    public void isBillingSupportedAsync(int apiVersion, final BillingSupportedListener listener) {
        handler.post(new Runnable() { public void run() { listener.onSuccess(); } });
    }

    public void queryPurchasesAsync(int apiVersion, final String productType, final QueryPurchaseListener listener) {
        handler.post(new Runnable() { public void run() { listener.onSuccess(new ArrayList<PurchaseData>(), productType); } });
    }

    public void launchPurchaseFlowAsync(int apiVersion, Activity activity, int requestCode, String productId, String productName,
                                        String productType, String payload, String gameUserId, boolean promotionApplicable,
                                        final PurchaseFlowListener listener) {
        handler.post(new Runnable() { public void run() { listener.onError(IapResult.RESULT_USER_CANCELED); } });
    }

    public void consumeAsync(int apiVersion, final PurchaseData purchaseData, final ConsumeListener listener) {
        handler.post(new Runnable() { public void run() { listener.onSuccess(purchaseData); } });
    }

    /**
     * The listener is never called here, with neither success nor error.
     */
    public void launchLoginFlowAsync(int apiVersion, Activity activity, int requestCode, LoginFlowListener listener) {
        Log.d("PurchaseClient", "login flow: no ONE store app here");
    }

    public static void launchUpdateOrInstallFlow(Activity activity) {
        Log.d("PurchaseClient", "update flow: no ONE store app here");
    }

    /**
     * Both handlers ignore the intent and return false, whereas ONE store's client reads the
     * result that the intent holds.
     */
    public boolean handleLoginData(Intent data) { return false; }

    public boolean handlePurchaseData(Intent data) { return false; }

    public void terminate() { Log.d("PurchaseClient", "terminated"); }
}
