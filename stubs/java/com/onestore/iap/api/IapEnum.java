package com.onestore.iap.api;

/** Stand-in for ONE store's product types. */
public class IapEnum {
    public enum ProductType {
        IN_APP("inapp"), AUTO("auto");

        private final String type;

        ProductType(String type) { this.type = type; }

        public String getType() { return type; }
    }
}
