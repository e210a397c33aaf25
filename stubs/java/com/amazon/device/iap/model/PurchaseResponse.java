package com.amazon.device.iap.model;

/** Stand-in for Amazon's answer to a purchase. */
public class PurchaseResponse {
    /**
     * Amazon's enum also has INVALID_SKU, ALREADY_PURCHASED and NOT_SUPPORTED.
     */
    public enum RequestStatus { SUCCESSFUL, FAILED }

    private final RequestStatus status;
    private final Receipt receipt;

    public PurchaseResponse(RequestStatus status, Receipt receipt) {
        this.status = status;
        this.receipt = receipt;
    }

    public RequestStatus getRequestStatus() { return status; }

    public Receipt getReceipt() { return receipt; }
}
