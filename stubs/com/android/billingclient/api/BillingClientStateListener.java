// Stand-in for Google Play Billing (no served version fits the sources, which need the SkuDetails API with Purchase.getSku()): connection listener.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
