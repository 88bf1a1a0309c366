/*
 * Exposes product queries and purchases to Flutter over the io.flutter.plugins/paymentext channel.
 * The channel is registered when the engine attaches, but the AndroidPay instance follows the
 * activity: one is created on each attach or reattach and disposed on each detach, so calls that
 * arrive with no activity fail with a not initialized error. Each handler checks that instance,
 * decodes the call arguments, and turns the AndroidPay callback into a single success or error
 * reply.
 */
package io.flutter.plugins.paymentext;

import android.app.Activity;

import com.android.billingclient.api.SkuDetails;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class PaymentExtPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {

    private Activity activity;
    private MethodChannel channel;

    /**
     * Non-null only while an activity is attached; after every configuration change a fresh
     * instance with its own billing connection is made.
     */
    private AndroidPay androidPay;

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        activity = binding.getActivity();
        androidPay = new AndroidPay(activity);
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        channel = new MethodChannel(binding.getBinaryMessenger(), "io.flutter.plugins/paymentext");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromActivity() {
        activity = null;
        disposeAndroidPay();
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        activity = null;
        disposeAndroidPay();
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
        channel = null;
        activity = null;
        disposeAndroidPay();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        activity = binding.getActivity();
        androidPay = new AndroidPay(activity);
    }

    /**
     * Ends the billing connection before dropping the reference; calling it again when there is no
     * instance does nothing.
     */
    private void disposeAndroidPay() {
        if (androidPay != null) {
            androidPay.dispose();
        }
        androidPay = null;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "querySkuDetails":
                handleQuerySkuDetails(call, result);
                break;
            case "purchase":
                handlePurchase(call, result);
                break;
            default:
                result.notImplemented();
        }
    }

    private void handleQuerySkuDetails(MethodCall call, MethodChannel.Result result) {
        if (androidPay == null) {
            result.error("not initialized", "PaymentExtPlugin handleQuerySkuDetails failed: android 未初始化", null);
            return;
        }
        List<String> ids;
        try {
            // The cast only checks that the arguments are a List, so element types are not
            // verified here, and null arguments pass through as null.
            ids = (List<String>) call.arguments;
        } catch (Exception e) {
            e.printStackTrace();
            result.error("invalid arguments", "PaymentExtPlugin handleQuerySkuDetails failed: " + e.getMessage(), null);
            return;
        }
        androidPay.querySkuDetails(ids, (skuDetailsList, error) -> {
            // An error (the client not ready, or a failed query) reaches Dart as a channel error;
            // otherwise only the JSON strings do.
            if (error != null) {
                result.error("query failed", "PaymentExtPlugin handleQuerySkuDetails failed: " + error, null);
                return;
            }
            // Each product is sent back as its raw JSON string; a reply with no error and no
            // products gives an empty list.
            List<String> skuDetailsJsonList = new ArrayList<>();
            for (SkuDetails details : skuDetailsList) {
                skuDetailsJsonList.add(details.getOriginalJson());
            }
            result.success(skuDetailsJsonList);
        });
    }

    private void handlePurchase(MethodCall call, MethodChannel.Result result) {
        if (androidPay == null) {
            result.error("not initialized", "PaymentExtPlugin handlePurchase failed: android 未初始化", null);
            return;
        }
        String skuDetailStr = (String) call.arguments;
        SkuDetails skuDetails;
        try {
            // The arguments are expected to be one product's JSON, such as a string from the query
            // reply, and are rebuilt here into SkuDetails.
            skuDetails = new SkuDetails(skuDetailStr);
        } catch (JSONException e) {
            e.printStackTrace();
            result.error("invalid arguments", "PaymentExtPlugin handlePurchase failed: " + e.getMessage(), null);
            return;
        }
        androidPay.purchase(skuDetails, billingResult -> {
            // Any nonzero code becomes an error carrying the debug message; success true means
            // only that the billing flow launched.
            if (billingResult.getResponseCode() != 0) {
                result.error("purchase failed", "PaymentExtPlugin handlePurchase failed: " + billingResult.getDebugMessage(), null);
                return;
            }
            result.success(true);
        });
    }
}
