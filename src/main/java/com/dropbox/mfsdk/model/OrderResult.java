/*
 * The order the server makes: its id, and its price as text.
 */
package com.dropbox.mfsdk.model;

public class OrderResult {
    public String order_id;
    public String price;
}
