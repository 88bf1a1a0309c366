/*
 * Handles the jumpStore call on the io.flutter.plugins/store channel by reading its arguments and
 * returning whether StoreUtils.jumpStore opened a store page. The current activity is tracked
 * across attach, detach and configuration changes and passed through to StoreUtils. Other method
 * names get notImplemented.
 */
package io.flutter.plugins.store;

import android.app.Activity;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class StoreLauncherPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {

    /**
     * Null between a detach and the next attach; jumpStore receives whatever value this holds when
     * the call arrives.
     */
    private Activity activity;
    private MethodChannel methodChannel;

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        activity = binding.getActivity();
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        methodChannel = new MethodChannel(binding.getBinaryMessenger(), "io.flutter.plugins/store");
        methodChannel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromActivity() {
        activity = null;
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        activity = null;
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        methodChannel.setMethodCallHandler(null);
        methodChannel = null;
        activity = null;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if ("jumpStore".equals(call.method)) {
            // Boolean.TRUE.equals turns a missing, null or non-Boolean argument into false instead
            // of throwing.
            boolean isOverseas = Boolean.TRUE.equals(call.argument("isOverseas"));
            // appId may be absent, in which case jumpStore falls back to the activity's own
            // package name.
            String packageName = call.argument("appId");
            boolean isGrading = Boolean.TRUE.equals(call.argument("review"));
            result.success(StoreUtils.jumpStore(activity, isOverseas, packageName, isGrading));
        } else {
            result.notImplemented();
        }
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        activity = binding.getActivity();
    }
}
