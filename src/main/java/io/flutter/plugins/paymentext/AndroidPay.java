/*
 * Queries product details and starts purchases through the Play Billing client held for one
 * activity. The constructor builds the client and starts connecting. querySkuDetails and purchase
 * check readiness first; when the client is not ready they start a new connection unless one is
 * pending, report failure through the callback at once and return without retrying. The
 * mClientConnecting flag is the state these paths share: starting a connection sets it, and either
 * connection listener callback clears it.
 */
package io.flutter.plugins.paymentext;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 安卓支付
 *
 * <p>Wraps the billing client for one activity: connects on creation, reconnects lazily and
 * reports results through callbacks.
 */
public class AndroidPay implements BillingClientStateListener {
    private static final String TAG = "AndroidPay";

    public interface QuerySkuDetailsCallback {
        void onReturnSkuDetails(List<SkuDetails> skuDetailsList, String error);
    }

    public interface PurchaseResultCallback {
        void onReturnPurchaseResult(BillingResult billingResult);
    }

    private final Activity mActivity;
    private final BillingClient mBillingClient;
    /**
     * True from startConnection until the service reports setup finished or disconnected, so a
     * second connection attempt is not started while one is pending.
     */
    private boolean mClientConnecting = false;

    public AndroidPay(Activity activity) {
        mActivity = activity;
        mBillingClient = BillingClient.newBuilder(activity)
                .enablePendingPurchases()
                .setListener((billingResult, list) -> {
                    // Callback for android purchase changed.
                })
                .build();
        if (!mBillingClient.isReady()) {
            clientStartConnection();
        }
    }

    private void clientStartConnection() {
        /// 连接中
        mClientConnecting = true;
        mBillingClient.startConnection(this);
    }

    public void dispose() {
        mBillingClient.endConnection();
    }

    /// 连接出错
    @Override
    public void onBillingServiceDisconnected() {
        // Clearing the flag lets the next query or purchase start a reconnection.
        mClientConnecting = false;
    }

    /// 连接完成
    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        mClientConnecting = false;
    }

    public void querySkuDetails(List<String> skus, QuerySkuDetailsCallback callback) {
        if (!mBillingClient.isReady()) {
            if (!mClientConnecting) {
                clientStartConnection();
            }
            if (callback != null) {
                callback.onReturnSkuDetails(null, "querySkuDetails failed, BillingClient not ready");
            }
            return;
        }
        // Both queries add to this one list, and the one-element array lets the lambdas record the
        // last error, because captured locals must be effectively final.
        List<SkuDetails> skuDetails = new ArrayList<>();
        final String[] returnError = {null};
        SkuDetailsParams inappParams = SkuDetailsParams.newBuilder()
                .setSkusList(skus)
                .setType("inapp")
                .build();
        // The subscription query is started from inside the in-app callback, so the two queries
        // run one after the other and the callback fires once, after both have returned.
        mBillingClient.querySkuDetailsAsync(inappParams, (billingResult, skuDetailsList) -> {
            /// 查询结果出错
            if (billingResult.getResponseCode() != 0) {
                returnError[0] = billingResult.toString();
            } else if (skuDetailsList != null) {
                /// 使用 addAll 拼接新数组
                skuDetails.addAll(skuDetailsList);
            }
            /// 查询订阅
            SkuDetailsParams subsParams = SkuDetailsParams.newBuilder()
                    .setSkusList(skus)
                    .setType("subs")
                    .build();
            /// 查询
            mBillingClient.querySkuDetailsAsync(subsParams, (subsResult, subsDetailsList) -> {
                if (subsResult.getResponseCode() != 0) {
                    returnError[0] = subsResult.toString();
                } else if (subsDetailsList != null) {
                    skuDetails.addAll(subsDetailsList);
                }
                /// 全结束
                if (skuDetails.isEmpty() && callback != null) {
                    callback.onReturnSkuDetails(skuDetails, returnError[0]);
                    return;
                }
                /// 其他情况都返回
                if (callback != null) {
                    callback.onReturnSkuDetails(skuDetails, null);
                }
            });
        });
    }

    public void purchase(SkuDetails skuDetails, PurchaseResultCallback callback) {
        if (!mBillingClient.isReady()) {
            if (!mClientConnecting) {
                clientStartConnection();
            }
            if (callback != null) {
                callback.onReturnPurchaseResult(BillingResult.newBuilder()
                        .setResponseCode(5)
                        .setDebugMessage("purchase failed, BillingClient not ready")
                        .build());
            }
            return;
        }
        BillingFlowParams purchaseParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();
        // The callback receives the result of launching the billing flow, which returns right
        // away; it is not the outcome of the completed purchase.
        BillingResult purchaseResult = mBillingClient.launchBillingFlow(mActivity, purchaseParams);
        if (callback != null) {
            callback.onReturnPurchaseResult(purchaseResult);
        }
    }
}
