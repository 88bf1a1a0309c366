// Stand-in for Play Billing's client: products come from the JSON array in the file that the
// system property billing.products names, and no purchase is ever reported as paid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public final class BillingClient {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    /**
     * The context is ignored here, while Play Billing's builder keeps it to reach the Play Store
     * service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Always succeeds on the next main-looper run, unlike Play Billing, which binds to the Play
     * Store app and can report a setup failure.
     */
    public void startConnection(BillingClientStateListener listener) {
        mainHandler.post(() -> {
            ready = true;
            listener.onBillingSetupFinished(result(0, ""));
        });
    }

    public void endConnection() {
        mainHandler.removeCallbacksAndMessages(null);
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails product : catalogue()) {
            if (params.skus.contains(product.json.optString("productId"))
                    && params.type.equals(product.json.optString("type"))) {
                found.add(product);
            }
        }
        listener.onSkuDetailsResponse(result(0, ""), found);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String productId = params.skuDetails.json.optString("productId");
        for (SkuDetails product : catalogue()) {
            if (product.json.optString("productId").equals(productId)) {
                mainHandler.post(() -> purchasesListener.onPurchasesUpdated(result(1, "User canceled"), null));
                return result(0, "");
            }
        }
        return result(4, "Item unavailable: " + productId);
    }

    private static BillingResult result(int responseCode, String debugMessage) {
        return BillingResult.newBuilder().setResponseCode(responseCode).setDebugMessage(debugMessage).build();
    }

    private static List<SkuDetails> catalogue() {
        List<SkuDetails> products = new ArrayList<>();
        String file = System.getProperty("billing.products");
        if (file == null) {
            return products;
        }
        try {
            JSONArray array = new JSONArray(Files.readString(Path.of(file)));
            for (int i = 0; i < array.length(); i++) {
                products.add(new SkuDetails(array.getJSONObject(i).toString()));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("billing.products: " + e.getMessage(), e);
        }
        return products;
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        /**
         * Does nothing here, while Play Billing's build refuses to run unless pending purchases
         * were enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
