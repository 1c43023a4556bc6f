/*
 * Stand-in for Google Play Billing (not served by Maven Central): a plain local store that answers
 * unpaid. Only the members the SDK calls.
 */
package com.android.billingclient.api;

public class ProductDetails {
    private final String productId;

    ProductDetails(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }
}
