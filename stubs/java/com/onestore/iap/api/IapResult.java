package com.onestore.iap.api;

/** Stand-in for ONE store's result codes: the ones that the SDK and this stand-in use. */
public enum IapResult {
    RESULT_USER_CANCELED("The user did not pay."),
    RESULT_NEED_LOGIN("A ONE store login is needed.");

    private final String description;

    IapResult(String description) { this.description = description; }

    public String getDescription() { return description; }
}
