/*
 * ONE store's class also holds the order id, package name, purchase time and purchase state.
 */
package com.onestore.iap.api;

/** Stand-in for a ONE store purchase. */
public class PurchaseData {
    private final String productId, purchaseId, purchaseData, signature, developerPayload;

    public PurchaseData(String productId, String purchaseId, String purchaseData, String signature, String developerPayload) {
        this.productId = productId;
        this.purchaseId = purchaseId;
        this.purchaseData = purchaseData;
        this.signature = signature;
        this.developerPayload = developerPayload;
    }

    public String getProductId() { return productId; }

    public String getPurchaseId() { return purchaseId; }

    public String getPurchaseData() { return purchaseData; }

    public String getSignature() { return signature; }

    public String getDeveloperPayload() { return developerPayload; }
}
