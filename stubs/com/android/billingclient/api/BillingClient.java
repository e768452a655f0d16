// Stand-in for Google Play Billing (no served version fits the sources, which need the SkuDetails API with Purchase.getSku()):
// a client that answers unpaid. Connection succeeds, every requested SKU is offered at a fixed price, no purchases exist,
// and launchBillingFlow ends with USER_CANCELED. Only recordPurchaseForTest (tests only) makes a SKU purchased.
// Asynchronous answers are posted to the main Looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BillingClient {
    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    // sku -> purchase; filled only by recordPurchaseForTest.
    private static final Map<String, Purchase> PURCHASES = new LinkedHashMap<>();
    // sku -> type, as last seen in a product query or billing flow.
    private static final Map<String, String> TYPES = new HashMap<>();

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** For tests only: the stand-in store then reports {@code sku} as purchased. The app never calls this. */
    public static synchronized void recordPurchaseForTest(String sku) {
        if (!PURCHASES.containsKey(sku)) {
            int n = PURCHASES.size() + 1;
            PURCHASES.put(sku, new Purchase(sku, "test-token-" + n + "-" + sku, System.currentTimeMillis(),
                    "GPA.TEST-" + n));
        }
    }

    /** For tests only: forgets every recorded purchase (the store is static, shared by the tests of one run). */
    public static synchronized void clearPurchasesForTest() {
        PURCHASES.clear();
    }

    // A recorded purchase belongs to the type its SKU was queried with; if never queried, to any type.
    private static synchronized List<Purchase> purchasesOf(String skuType) {
        List<Purchase> result = new ArrayList<>();
        for (Purchase p : PURCHASES.values()) {
            String type = TYPES.get(p.getSku());
            if (type == null || type.equals(skuType)) {
                result.add(p);
            }
        }
        return result;
    }

    private static BillingResult result(int code) {
        return new BillingResult(code, "");
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        main.post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (String sku : params.getSkusList()) {
                TYPES.put(sku, params.getSkuType());
                details.add(new SkuDetails(sku, params.getSkuType()));
            }
        }
        main.post(() -> responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        SkuDetails details = params.skuDetails;
        Purchase purchase = null;
        if (details != null) {
            synchronized (BillingClient.class) {
                TYPES.put(details.getSku(), details.getType());
                purchase = PURCHASES.get(details.getSku());
            }
        }
        final Purchase bought = purchase;
        main.post(() -> {
            if (listener == null) {
                return;
            }
            if (bought != null) {
                List<Purchase> list = new ArrayList<>();
                list.add(bought);
                listener.onPurchasesUpdated(result(BillingResponseCode.OK), list);
            } else {
                listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
            }
        });
        return result(BillingResponseCode.OK);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK), purchasesOf(skuType));
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener responseListener) {
        List<PurchaseHistoryRecord> records = new ArrayList<>();
        for (Purchase p : purchasesOf(skuType)) {
            records.add(new PurchaseHistoryRecord(p.getSku(), p.getPurchaseToken(), p.getPurchaseTime()));
        }
        main.post(() -> responseListener.onPurchaseHistoryResponse(result(BillingResponseCode.OK), records));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        boolean found = false;
        synchronized (BillingClient.class) {
            for (Purchase p : PURCHASES.values()) {
                if (p.getPurchaseToken().equals(params.getPurchaseToken())) {
                    p.acknowledged = true;
                    found = true;
                }
            }
        }
        int code = found ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        main.post(() -> responseListener.onAcknowledgePurchaseResponse(result(code)));
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
