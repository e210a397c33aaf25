package com.dropbox.mfsdk.amazon;

/** The Amazon purchase in progress. */
public class AmazonState {
    public static String productId;
    public static String orderId;
}
