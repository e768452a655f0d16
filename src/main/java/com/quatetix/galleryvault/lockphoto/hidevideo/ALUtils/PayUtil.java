/*
 * Wraps Google Play Billing for the app's one-time and subscription products: it loads prices,
 * launches purchases, acknowledges them, registers them with the server and restores them. init
 * builds the client and connects; a good connection queries prices and replays owned purchases to
 * the app listener. New purchases arrive in onPurchasesUpdated and pass through handleNewPurchase
 * and register before both listeners hear of them on the main thread. Prices and ownership flags
 * live in this singleton and are read by the pay screens.
 */
package com.quatetix.galleryvault.lockphoto.hidevideo.ALUtils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.quatetix.galleryvault.lockphoto.hidevideo.SharedpreferencesUtil;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.http.IHttpCallback;
import com.quatetix.galleryvault.lockphoto.hidevideo.Yun.http.NetYunPost;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Google Play 支付封装：价格、购买、确认、向服务器登记购买、恢复购买
 */
public class PayUtil {
    private static final String TAG = "PayUtil";

    // paySuccess(type) codes: App stores them as SP pay_bill (except NO_ADS), the pay screens read them
    private static final int TYPE_CLOUD = 888;     // cloud + advanced features + no ads
    private static final int TYPE_NO_ADS = 1234;   // no ads only
    private static final int TYPE_ADVANCED = 2;    // advanced features + no ads

    /**
     * Queried as one-time products; typeOf maps each id to a pay type by prefix, e.g.
     * noads.gallerylock.1 to TYPE_NO_ADS.
     */
    private static final List<String> INAPP_SKUS = Arrays.asList(
            "noads.gallerylock.1",
            "noads.gallerylock.2",
            "noads.advanced.gallery.1",
            "gallerylock.private.cloud.lifetime",
            "com.quatetix.galleryvault.lockphoto.hidevideo.noads",
            "com.quatetix.galleryvault.lockphoto.hidevideo.lifetime.discount");
    // time-limited products (the pay pages call the .2 advanced ones "monthly"; OKDownloadUtils.setPayList gives them an end time)
    private static final List<String> SUBS_SKUS = Arrays.asList(
            "gallerylock.private.cloud.monthly",
            "gallerylock.private.cloud.yearly",
            "noads.advanced.cloud.gallery.1",
            "noads.advanced.cloud.gallery.2",
            "noads.advanced.gallery.2",
            "com.quatetix.galleryvault.lockphoto.hidevide.monthly.discount",
            "com.quatetix.galleryvault.lockphoto.hidevide.yearly.discount");

    /**
     * Created lazily by getInstance; until init runs billingClient is null, and the public calls
     * return early or report failure.
     */
    private static PayUtil instance;

    /**
     * Filled asynchronously by both price queries and keyed by product id; an id Play does not
     * return is simply absent.
     */
    public HashMap<String, SkuDetails> priceHashMap = new HashMap<>();
    public boolean IsOldYunPay = false;  // owns one of the old cloud products gallerylock.private.cloud.*
    public boolean showRePlay = false;   // a purchase (or purchase history) exists that can be restored

    private BillingClient billingClient;
    private PayListener appListener;     // from init: keeps the pay state
    private PayListener payCallback;     // the pay screen on top
    private PayToNetCall netCall;
    /**
     * Used to call listeners on the main thread after server callbacks.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public static PayUtil getInstance() {
        if (instance == null) {
            synchronized (PayUtil.class) {
                if (instance == null) {
                    instance = new PayUtil();
                }
            }
        }
        return instance;
    }

    private PayUtil() {
    }

    /**
     * Builds the client on the application context so no activity is held, then connects; calling
     * it again replaces the client.
     */
    public void init(Context context, PayListener listener) {
        appListener = listener;
        billingClient = BillingClient.newBuilder(context.getApplicationContext())
                .setListener(this::onPurchasesUpdated)
                .enablePendingPurchases()
                .build();
        connect();
    }

    private void connect() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                // Only a good setup loads prices and replays owned purchases; a failed one is only
                // logged, and a later getAllPrice call tries to connect again.
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    getAllPrice();
                    checkPurchases();
                } else {
                    Log.e(TAG, "billing setup: " + result);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Nothing reconnects here; the next getAllPrice call starts a new connection
                // because isReady is then false.
                Log.e(TAG, "billing disconnected");
            }
        });
    }

    private boolean isConnected() {
        return billingClient != null && billingClient.isReady();
    }

    public void setPayCallback(PayListener listener) {
        payCallback = listener;
    }

    public void setNetCall(PayToNetCall call) {
        netCall = call;
    }

    /**
     * True once connected and at least one price has arrived, which a pay screen needs before
     * showing products.
     */
    public boolean isValid() {
        return isConnected() && !priceHashMap.isEmpty();
    }

    public void getAllPrice() {
        if (billingClient == null) {
            return;
        }
        // When not ready a new connection is started and its success calls getAllPrice again, so
        // this call returns without querying.
        if (!billingClient.isReady()) {
            connect();
            return;
        }
        queryPrices(BillingClient.SkuType.INAPP, INAPP_SKUS);
        queryPrices(BillingClient.SkuType.SUBS, SUBS_SKUS);
    }

    private void queryPrices(String type, List<String> skus) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skus).setType(type).build();
        // A failed or empty query leaves the map as it was.
        billingClient.querySkuDetailsAsync(params, (result, list) -> {
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                for (SkuDetails details : list) {
                    priceHashMap.put(details.getSku(), details);
                }
            }
        });
    }

    /**
     * A gone activity, missing details, no connection or a refused launch all report failure to
     * both listeners; the outcome of a launched flow arrives in onPurchasesUpdated.
     */
    public void purchase(WeakReference<? extends Activity> activityRef, SkuDetails details) {
        Activity activity = activityRef == null ? null : activityRef.get();
        if (activity == null || details == null || !isConnected()) {
            notifyFailed();
            return;
        }
        BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(details).build();
        if (billingClient.launchBillingFlow(activity, params).getResponseCode() != BillingClient.BillingResponseCode.OK) {
            notifyFailed();
        }
    }

    private void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // A user cancel, an error or an empty list all count as failure here.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null && !purchases.isEmpty()) {
            for (Purchase purchase : purchases) {
                handleNewPurchase(purchase);
            }
        } else {
            notifyFailed();
        }
    }

    // acknowledge, register with the server, then report (a pending purchase is not paid yet: it comes back when it is)
    private void handleNewPurchase(Purchase purchase) {
        // A pending purchase is skipped without any callback.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }
        // Flags are set before the server call, so the pay state holds even when registration
        // fails.
        markOwned(purchase.getSku());
        if (!purchase.isAcknowledged()) {
            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken()).build();
            // The acknowledge result is only logged; registration does not wait for it.
            billingClient.acknowledgePurchase(params, r -> Log.d(TAG, "acknowledge " + purchase.getSku() + ": " + r));
        }
        int type = typeOf(purchase.getSku());
        // Both listeners hear of success once registration ends, whether the server accepted it or
        // not.
        register(purchase, () -> notifySuccess(type));
    }

    private void register(Purchase purchase, Runnable done) {
        // Without a checked email the purchase is stored for later and success is reported at
        // once; netCall is not told anything.
        if (!SharedpreferencesUtil.getBoolean("email_checked", false)) {
            savePending(purchase); // MainActivity sends it once logged in
            main.post(done);
            return;
        }
        // Copied so the server callbacks talk to the netCall set when the request began, even if
        // another is set meanwhile.
        PayToNetCall call = netCall;
        if (call != null) {
            call.onStart();
        }
        NetYunPost.YunPay(purchase.getSku(), purchase.getPurchaseToken(), purchase.getPurchaseTime(), purchase.getOrderId(), new IHttpCallback() {
            @Override
            public void onSucceed(String content) {
                if (call != null) {
                    call.onSuccess();
                }
                main.post(done);
            }

            @Override
            public void onFailed() {
                savePending(purchase); // retried by MainActivity
                if (call != null) {
                    call.onFailed();
                }
                main.post(done);
            }
        });
    }

    /**
     * One SharedPreferences key holds the pending purchase as JSON with productId, purchaseTime,
     * purchaseToken and orderId; each call overwrites the previous value.
     */
    private void savePending(Purchase purchase) {
        try {
            JSONObject json = new JSONObject();
            json.put("productId", purchase.getSku());
            json.put("purchaseTime", purchase.getPurchaseTime());
            json.put("purchaseToken", purchase.getPurchaseToken());
            json.put("orderId", purchase.getOrderId());
            SharedpreferencesUtil.putValue("_PaySuccess_no_Net_", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // on connect: what billing says is owned keeps its pay state; an unacknowledged one finishes its purchase
    private void checkPurchases() {
        // Runs on each good connection: acknowledged purchases reach only appListener, while
        // unacknowledged ones take the full new-purchase path and reach both listeners.
        for (Purchase purchase : ownedPurchases()) {
            markOwned(purchase.getSku());
            if (!purchase.isAcknowledged()) {
                handleNewPurchase(purchase);
            } else if (appListener != null) {
                appListener.paySuccess(typeOf(purchase.getSku()));
            }
        }
        // markOwned sets showRePlay, so history is only queried when nothing is owned now; any
        // record at all makes restoring available.
        if (!showRePlay) {
            queryHistory(records -> {
                if (!records.isEmpty()) {
                    showRePlay = true;
                }
            });
        }
    }

    /**
     * 恢复购买：当前购买或购买记录交给服务器（/order/getUuid），成功则 paySuccess(该商品的类型)
     */
    public void askPurchase(PayListener listener) {
        // Without a connection the listener fails at once on the calling thread.
        if (!isConnected()) {
            listener.payFailed();
            return;
        }
        List<Purchase> owned = ownedPurchases();
        if (!owned.isEmpty()) {
            List<String> skus = new ArrayList<>();
            for (Purchase purchase : owned) {
                markOwned(purchase.getSku());
                skus.add(purchase.getSku());
            }
            // Current purchases come first and pick prefers a cloud product, e.g. owned
            // noads.gallerylock.1 and gallerylock.private.cloud.yearly restores the second.
            Purchase purchase = owned.get(pick(skus));
            NetYunPost.YunPayReset(purchase, restoreCallback(purchase.getSku(), listener));
            return;
        }
        // With nothing owned the purchase history is used instead; an empty history fails.
        queryHistory(records -> {
            if (records.isEmpty()) {
                listener.payFailed();
                return;
            }
            showRePlay = true;
            List<String> skus = new ArrayList<>();
            for (PurchaseHistoryRecord record : records) {
                skus.add(record.getSku());
            }
            PurchaseHistoryRecord record = records.get(pick(skus));
            NetYunPost.YunPayReset(record, restoreCallback(record.getSku(), listener));
        });
    }

    /**
     * Both outcomes are posted to the main thread; success reports the pay type of the restored
     * product.
     */
    private IHttpCallback restoreCallback(String sku, PayListener listener) {
        return new IHttpCallback() {
            @Override
            public void onSucceed(String content) {
                main.post(() -> listener.paySuccess(typeOf(sku)));
            }

            @Override
            public void onFailed() {
                main.post(listener::payFailed);
            }
        };
    }

    /**
     * Synchronous query of the purchases Play knows, one-time then subscriptions; a type whose
     * query fails adds nothing, and pending purchases are left out.
     */
    private List<Purchase> ownedPurchases() {
        List<Purchase> owned = new ArrayList<>();
        for (String type : new String[]{BillingClient.SkuType.INAPP, BillingClient.SkuType.SUBS}) {
            Purchase.PurchasesResult result = billingClient.queryPurchases(type);
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && result.getPurchasesList() != null) {
                for (Purchase purchase : result.getPurchasesList()) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        owned.add(purchase);
                    }
                }
            }
        }
        return owned;
    }

    /**
     * Chains the two history queries so the callback runs once, with one-time records followed by
     * subscription records; a failed type contributes nothing.
     */
    private void queryHistory(HistoryCallback callback) {
        List<PurchaseHistoryRecord> all = new ArrayList<>();
        billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, (r1, inapp) -> {
            if (r1.getResponseCode() == BillingClient.BillingResponseCode.OK && inapp != null) {
                all.addAll(inapp);
            }
            billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS, (r2, subs) -> {
                if (r2.getResponseCode() == BillingClient.BillingResponseCode.OK && subs != null) {
                    all.addAll(subs);
                }
                callback.onHistory(all);
            });
        });
    }

    private interface HistoryCallback {
        void onHistory(List<PurchaseHistoryRecord> records);
    }

    /**
     * Makes restoring available, sets IsOldYunPay for old cloud products and saves the no-ads flag
     * for no-ads products.
     */
    private void markOwned(String sku) {
        showRePlay = true;
        if (sku.startsWith("gallerylock.private.cloud.")) {
            IsOldYunPay = true;
        }
        if (typeOf(sku) == TYPE_NO_ADS) {
            SharedpreferencesUtil.putValue("pay_noads", true); // App.paySuccess skips 1234; StatusTag reads this
        }
    }

    // a cloud product first (that is what restoring is for), else the first one
    private static int pick(List<String> skus) {
        // Returns 0 when no product is a cloud one, e.g. noads.gallerylock.1 and
        // noads.advanced.gallery.2 give 0.
        for (int i = 0; i < skus.size(); i++) {
            if (typeOf(skus.get(i)) == TYPE_CLOUD) {
                return i;
            }
        }
        return 0;
    }

    /**
     * e.g. noads.advanced.cloud.gallery.2 is TYPE_CLOUD, noads.gallerylock.2 is TYPE_NO_ADS, and
     * noads.advanced.gallery.2 matches neither prefix so it falls through to TYPE_ADVANCED.
     */
    private static int typeOf(String sku) {
        if (sku.startsWith("gallerylock.private.cloud.") || sku.startsWith("noads.advanced.cloud.gallery.")) {
            return TYPE_CLOUD;
        }
        if (sku.startsWith("noads.gallerylock.")) {
            return TYPE_NO_ADS;
        }
        // noads.advanced.gallery.*, the old "noads" product and the discount products
        return TYPE_ADVANCED;
    }

    /**
     * appListener is told first, then the pay screen; either may be null.
     */
    private void notifySuccess(int type) {
        if (appListener != null) {
            appListener.paySuccess(type);
        }
        if (payCallback != null) {
            payCallback.paySuccess(type);
        }
    }

    /**
     * Same order as notifySuccess, but called directly rather than posted to the main thread.
     */
    private void notifyFailed() {
        if (appListener != null) {
            appListener.payFailed();
        }
        if (payCallback != null) {
            payCallback.payFailed();
        }
    }

    /**
     * Receives one of the TYPE_ codes on success, or a failure.
     */
    public interface PayListener {
        void paySuccess(int type);

        void payFailed();
    }

    /**
     * Lets a screen show progress around the server registration done in register.
     */
    public interface PayToNetCall {
        void onStart();

        void onSuccess();

        void onFailed();
    }
}
