/*
 * The pay-center order the server returns, known by its id.
 */
package com.dropbox.mfsdk.model;

public class PayCenterOrder {
    public String id;
}
