/*
 * Stand-in for Google Play Billing (not served by Maven Central): a plain local store that answers
 * unpaid. Only the members the SDK calls.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list);
}
