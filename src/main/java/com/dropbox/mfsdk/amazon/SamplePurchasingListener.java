/*
 * Amazon's purchasing listener, which passes receipts to SampleIapManager.
 */
package com.dropbox.mfsdk.amazon;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.dropbox.mfsdk.MFSdk;

public class SamplePurchasingListener implements PurchasingListener {
    private final SampleIapManager iapManager;

    public SamplePurchasingListener(SampleIapManager iapManager) {
        this.iapManager = iapManager;
    }

    @Override
    public void onPurchaseResponse(PurchaseResponse response) {
        if (response.getRequestStatus() == PurchaseResponse.RequestStatus.SUCCESSFUL) {
            iapManager.handleReceipt(response.getReceipt());
        } else {
            // Reports the status name in the message, for example "amazon purchase FAILED".
            MFSdk.mfContext.listener.onFaild(3, -1, "amazon purchase " + response.getRequestStatus());
        }
    }

    @Override
    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
        // Each receipt is verified separately, with one server call each.
        for (Receipt receipt : response.getReceipts()) {
            iapManager.handleReceipt(receipt);
        }
    }
}
