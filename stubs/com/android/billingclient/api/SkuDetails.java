// Stand-in for Google Play Billing (no served version fits the sources, which need the SkuDetails API with Purchase.getSku()): a product of the stand-in store (one fixed price per product type).
package com.android.billingclient.api;

public final class SkuDetails {
    private final String sku;
    private final String type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return BillingClient.SkuType.SUBS.equals(type) ? "US$1.99" : "US$4.99";
    }

    public long getPriceAmountMicros() {
        return BillingClient.SkuType.SUBS.equals(type) ? 1_990_000L : 4_990_000L;
    }

    public String getPriceCurrencyCode() {
        return "USD";
    }

    public String getTitle() {
        return sku;
    }

    @Override
    public String toString() {
        return "SkuDetails{sku=" + sku + ", type=" + type + ", price=" + getPrice() + "}";
    }
}
