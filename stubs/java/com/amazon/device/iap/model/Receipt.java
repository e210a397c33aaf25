/*
 * Amazon's receipt also holds product type and dates.
 */
package com.amazon.device.iap.model;

/** Stand-in for an Amazon purchase receipt. */
public class Receipt {
    private final String receiptId;
    private final String sku;

    public Receipt(String receiptId, String sku) {
        this.receiptId = receiptId;
        this.sku = sku;
    }

    public String getReceiptId() { return receiptId; }

    public String getSku() { return sku; }
}
