// Stand-in for Play Billing's purchases listener; the stand-in never hands it a purchase.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    /**
     * A list of Object here, of Purchase in Play Billing.
     */
    void onPurchasesUpdated(BillingResult billingResult, List<Object> purchases);
}
