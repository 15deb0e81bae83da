/*
 * Owns one BillingClient for its activity: the constructor connects, and setup loads product
 * details into skuDetailsMap and replays purchases already owned, while onPurchasesUpdated handles
 * new ones. Both paths go through handlePurchases, which changes premium or key state only for
 * bought purchases and tells the registered listeners when something new was applied. The buy
 * methods start the store's flow only when the client is ready and the product's details have
 * arrived, and prices read as empty until then. After a failed setup, a disconnect or onDestroy,
 * checkHelper answers false.
 */
package com.brametec.app.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.brametec.app.singletones.KeysSingleton;
import com.brametec.app.singletones.Singleton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Purchases through the Play Billing Library: premium (no ads, no keys spent), 50 and 100 keys.
 * Only a purchase that the store reports as bought changes anything.
 */
public class BillingManager implements PurchasesUpdatedListener, BillingClientStateListener {
    static final String PREMIUM_SKU = "premium";
    static final String KEYS_50_SKU = "keys_50";
    static final String KEYS_100_SKU = "keys_100";
    /**
     * Prefix of the per-token flags in the keys preference file that mark a key purchase as
     * already credited.
     */
    private static final String APPLIED_PURCHASE_KEY = "applied_purchase_";
    private static final String STORE_UNAVAILABLE = "Магазин недоступен, покупка невозможна";

    /**
     * The screen that shows purchase errors.
     */
    public static Activity activityForErrors;
    /**
     * Set by the first premium purchase handled and never cleared here.
     */
    public boolean mIsPremium;

    private final Activity activity;
    private final BillingClient billingClient;
    private final HashMap<String, SkuDetails> skuDetailsMap = new HashMap<>();
    private final ArrayList<OnLoadedInterface> onLoadedListeners = new ArrayList<>();
    /**
     * Starts true and only ever turns false; nothing here sets it back.
     */
    private boolean usable = true;

    public interface OnLoadedInterface {
        void billingInfoLoaded();
    }

    public BillingManager(Activity activity) {
        this.activity = activity;
        // Pending purchases may be reported, but handlePurchases skips them until their state is
        // PURCHASED.
        billingClient = BillingClient.newBuilder(activity).setListener(this)
                .enablePendingPurchases().build();
        billingClient.startConnection(this);
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // A failed setup marks the manager unusable and skips both queries, so the price getters
        // stay empty and buying shows STORE_UNAVAILABLE.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            usable = false;
            return;
        }
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setType(BillingClient.SkuType.INAPP)
                .setSkusList(Arrays.asList(PREMIUM_SKU, KEYS_50_SKU, KEYS_100_SKU))
                .build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
                // A failed query can give a null list, and the map then stays empty.
                if (skuDetailsList != null) {
                    for (SkuDetails skuDetails : skuDetailsList) {
                        skuDetailsMap.put(skuDetails.getSku(), skuDetails);
                    }
                }
            }
        });
        // Purchases made before, e.g. premium bought on another install.
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
                // The result code is not checked here; handlePurchases returns on a null list, and
                // an empty one applies nothing.
                handlePurchases(purchases);
            }
        });
    }

    @Override
    public void onBillingServiceDisconnected() {
        usable = false;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            handlePurchases(purchases);
        } else if (responseCode != BillingClient.BillingResponseCode.USER_CANCELED) {
            showError(activity, "Покупка не удалась: " + billingResult.getDebugMessage());
        }
    }

    /**
     * Applies each bought purchase once, then tells the listeners if anything was applied.
     */
    private void handlePurchases(List<Purchase> purchases) {
        if (purchases == null) {
            return;
        }
        boolean applied = false;
        for (Purchase purchase : purchases) {
            // Pending and other unbought states are skipped.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                // The |= keeps applied true once any purchase counts, without skipping the rest.
                applied |= handlePurchase(purchase);
            }
        }
        if (applied) {
            // A listener may close its screen and remove itself.
            for (OnLoadedInterface listener : new ArrayList<>(onLoadedListeners)) {
                listener.billingInfoLoaded();
            }
        }
    }

    private boolean handlePurchase(Purchase purchase) {
        // A purchase may carry several skus; premium is checked first and wins.
        ArrayList<String> skus = purchase.getSkus();
        if (skus.contains(PREMIUM_SKU)) {
            // isNew is true only the first time this manager sees premium, so replays of an owned
            // premium don't call the listeners again.
            boolean isNew = !mIsPremium;
            mIsPremium = true;
            Singleton.getInstance(activity).setIsPremium(true);
            // An unacknowledged premium purchase is acknowledged and the response is ignored, so
            // one that fails is tried again whenever the purchase is handled again.
            if (!purchase.isAcknowledged()) {
                billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken()).build(),
                        new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(BillingResult result) {
                            }
                        });
            }
            return isNew;
        }
        // 100 is tested before 50: skus of keys_100 give 100, skus of keys_50 give 50, and
        // anything else gives 0.
        int keys = skus.contains(KEYS_100_SKU) ? 100 : skus.contains(KEYS_50_SKU) ? 50 : 0;
        if (keys == 0) {
            return false;
        }
        // The token is remembered, so a purchase that the store hands in again before it is
        // consumed gives no keys twice.
        SharedPreferences preferences = activity.getSharedPreferences(
                KeysSingleton.KEYS_SHARED_PREFS, Context.MODE_PRIVATE);
        String appliedKey = APPLIED_PURCHASE_KEY + purchase.getPurchaseToken();
        boolean isNew = !preferences.getBoolean(appliedKey, false);
        if (isNew) {
            preferences.edit().putBoolean(appliedKey, true).apply();
            KeysSingleton.getInstance(activity).changeKeyNumber(activity, keys);
        }
        // Consumed every time, even when already credited, so the product can be bought again; the
        // result is ignored.
        billingClient.consumeAsync(ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken()).build(),
                new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult result, String purchaseToken) {
                    }
                });
        return isNew;
    }

    private void buy(Activity activity, String sku) {
        SkuDetails skuDetails = skuDetailsMap.get(sku);
        // Buying needs both a ready client and loaded details, and a missing one of either gives
        // the same toast.
        if (!billingClient.isReady() || skuDetails == null) {
            showError(activity, STORE_UNAVAILABLE);
            return;
        }
        BillingResult result = billingClient.launchBillingFlow(activity,
                BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build());
        // Only a failed launch is reported here; the outcome of the flow arrives later in
        // onPurchasesUpdated.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            showError(activity, "Покупка не удалась: " + result.getDebugMessage());
        }
    }

    private static void showError(Activity activity, String message) {
        // Errors go to activityForErrors while it is set, and otherwise to the given activity.
        Activity target = activityForErrors != null ? activityForErrors : activity;
        Toast.makeText(target, message, Toast.LENGTH_LONG).show();
    }

    private String getPriceString(String sku) {
        SkuDetails skuDetails = skuDetailsMap.get(sku);
        // Empty until the details query has answered for this sku.
        return skuDetails == null ? "" : skuDetails.getPrice();
    }

    public String getPremiumPriceString() {
        return getPriceString(PREMIUM_SKU);
    }

    public String getKeys50PriceString() {
        return getPriceString(KEYS_50_SKU);
    }

    public String getKeys100PriceString() {
        return getPriceString(KEYS_100_SKU);
    }

    public void buyPremium(Activity activity) {
        buy(activity, PREMIUM_SKU);
    }

    public void buy50Keys(Activity activity) {
        buy(activity, KEYS_50_SKU);
    }

    public void buy100Keys(Activity activity) {
        buy(activity, KEYS_100_SKU);
    }

    /**
     * Listeners stay until removed, and adding one twice calls it twice.
     */
    public void addOnLoadedListener(OnLoadedInterface listener) {
        onLoadedListeners.add(listener);
    }

    public void removeOnLoadedListener(OnLoadedInterface listener) {
        onLoadedListeners.remove(listener);
    }

    /**
     * Whether this manager's connection is still usable; a failed or ended one is not.
     */
    public boolean checkHelper() {
        return usable;
    }

    /**
     * The library takes the purchase flow's results itself, so the caller handles every result.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return true;
    }

    public void onDestroy() {
        // usable is cleared first, so checkHelper already answers false while the connection ends.
        usable = false;
        billingClient.endConnection();
    }
}
