package com.amazon.device.iap.model;

import java.util.List;

/** Stand-in for Amazon's answer listing purchases not yet fulfilled. */
public class PurchaseUpdatesResponse {
    private final List<Receipt> receipts;

    public PurchaseUpdatesResponse(List<Receipt> receipts) { this.receipts = receipts; }

    public List<Receipt> getReceipts() { return receipts; }
}
