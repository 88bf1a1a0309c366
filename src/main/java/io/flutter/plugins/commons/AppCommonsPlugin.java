/*
 * Answers Flutter method calls on the io.flutter.plugins/commons channel by mapping each method
 * name to a static helper and sending that helper's return value back as the result. The
 * application context kept from onAttachedToEngine is passed to every helper except checkRoot, and
 * it is cleared again on detach together with the handler. Method names not in the switch get
 * notImplemented.
 */
package io.flutter.plugins.commons;

import android.content.Context;

import appchannel.ChannelReader;

import environment.EnvironmentChecker;

import identity.DeviceIdentity;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;

public class AppCommonsPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
  /**
   * Set when the engine attaches and nulled when it detaches; helpers called in between receive
   * this value.
   */
  private Context applicationContext;
  private MethodChannel channel;

  @Override
  public void onAttachedToEngine(FlutterPluginBinding binding) {
    channel = new MethodChannel(binding.getBinaryMessenger(), "io.flutter.plugins/commons");
    channel.setMethodCallHandler(this);
    applicationContext = binding.getApplicationContext();
  }

  @Override
  public void onDetachedFromEngine(FlutterPluginBinding binding) {
    channel.setMethodCallHandler(null);
    applicationContext = null;
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    switch (call.method) {
      case "getAbi":
        result.success(EnvironmentChecker.getAbi(applicationContext));
        break;
      case "getChannel":
        result.success(ChannelReader.getChannel(applicationContext));
        break;
      case "getGUID":
        // device
        result.success(DeviceIdentity.getGuid(applicationContext));
        break;
      case "checkDualApp":
        // security
        result.success(EnvironmentChecker.checkDualApp(applicationContext));
        break;
      case "checkEmulator":
        // security
        result.success(new ArrayList<>(EnvironmentChecker.checkEmulator(applicationContext)));
        break;
      case "checkHook":
        // security
        result.success(new ArrayList<>(EnvironmentChecker.checkHook(applicationContext)));
        break;
      case "checkRoot":
        // security
        result.success(EnvironmentChecker.checkRoot());
        break;
      case "getOpenId":
        result.success(DeviceIdentity.getOpenId(applicationContext));
        break;
      default:
        result.notImplemented();
    }
  }
}
