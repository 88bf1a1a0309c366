/*
 * Stands in for the Flutter engine in Robolectric tests. The constructor attaches the three
 * plug-ins with this object as their messenger, so each plug-in registers its channel handler
 * through setMessageHandler. It also points the telemetry service intent at a local binder.
 * withActivity gives ActivityAware plug-ins a built activity. call hands a MethodCall to the
 * registered handler and collects whichever Result callback fires into a string. It runs the main
 * looper before returning, so answers posted there are included. decode turns JSON text into the
 * plain lists and maps that handlers receive.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.common.telemetry.TelemetryServiceBinder;

import gmsinternal.TelemetryOptions;
import gmsinternal.TelemetryRecord;

import gmstasks.ResultTask;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.commons.AppCommonsPlugin;
import io.flutter.plugins.paymentext.PaymentExtPlugin;
import io.flutter.plugins.store.StoreLauncherPlugin;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import telemetry.TelemetryClient;
import telemetry.TelemetryServiceClient;

/**
 * The Flutter engine's part under Robolectric: attaches the plug-ins and keeps each channel's
 * handler; billing setup finishes once the main looper runs. run() sends each line of the file
 * that -Dcalls names, CHANNEL METHOD [JSON arguments], and prints the answer; "device KEY VALUE"
 * sets the device and "telemetry log {...}" logs a record.
 */
@RunWith(RobolectricTestRunner.class)
public class Example implements BinaryMessenger {
    /**
     * The one application that the plug-ins, the shadows and device() all share, so settings
     * changed through device() are what the plug-ins read on the next call.
     */
    public final Application application = RuntimeEnvironment.getApplication();
    /**
     * The local service that the constructor's binding hands to the telemetry client; tests read
     * what it received.
     */
    public final TelemetryServiceBinder telemetryService = new TelemetryServiceBinder();
    /**
     * Its log calls reach telemetryService through the binding that the constructor sets up.
     */
    public final TelemetryClient telemetry = new TelemetryClient(application, new TelemetryOptions());
    /**
     * Null until withActivity runs; tests read the activities the store plug-in started from it.
     */
    public Activity activity;
    /**
     * Keyed by channel name; a second registration for the same channel replaces the first
     * handler.
     */
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private final List<FlutterPlugin> plugins =
            List.of(new AppCommonsPlugin(), new PaymentExtPlugin(), new StoreLauncherPlugin());

    public Example() {
        for (FlutterPlugin plugin : plugins) {
            // Each binding carries this object as messenger, so a plug-in's handler lands in
            // handlers through setMessageHandler.
            plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(application, this));
        }
        // Without this, bindService with the telemetry intent would not connect; Robolectric
        // delivers telemetryService to the connection when the main looper runs.
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
                TelemetryServiceClient.serviceIntent(), new ComponentName("com.google.android.gms", "Telemetry"),
                telemetryService);
    }

    public Example withActivity() {
        // setup() drives the activity through creation to the resumed state before the plug-ins
        // get it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (FlutterPlugin plugin : plugins) {
            // Only ActivityAware plug-ins get the activity; the lambda reads the activity field
            // each time it is called.
            if (plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onAttachedToActivity(() -> activity);
            }
        }
        // Returns this so tests can chain new Example().withActivity().
        return this;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void run() throws Exception {
        withActivity();
        // Lets posted work such as billing setup finish before the first line, so early payment
        // calls do not answer not ready.
        idle();
        // The calls property must name a readable file; each line is handled in file order.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            // The limit of 3 keeps JSON with spaces whole; "io.flutter.plugins/commons getAbi"
            // gives two parts, and "x y [1, 2]" gives "x", "y" and "[1, 2]".
            String[] parts = line.trim().split("\\s+", 3);
            // Blank lines and single words are skipped; an empty line splits into one empty part.
            if (parts.length < 2) {
                continue;
            }
            System.out.println("> " + line.trim());
            if (parts[0].equals("device")) {
                // "device lightSensor" has no value, so it passes an empty string, which that key
                // ignores.
                device(parts[1], parts.length > 2 ? parts[2] : "");
                continue;
            }
            // Malformed JSON throws here and ends the whole run.
            Object arguments = parts.length > 2 ? decode(parts[2]) : null;
            if (parts[0].equals("telemetry")) {
                // A telemetry line needs an object with an integer version and a list of entries;
                // its second word is not read.
                Map<String, Object> record = (Map<String, Object>) arguments;
                ResultTask<Void> task = telemetry.log(new TelemetryRecord(
                        (Integer) record.get("version"), (List<String>) record.get("entries")));
                // Binding and sending complete only once the looper runs, so the task is checked
                // after idle.
                idle();
                System.out.println(task.isSuccessful() ? "success" : "error " + task.getException());
            } else {
                // Prints answers such as "success true", "error code: message" or "not
                // implemented".
                System.out.println(call(parts[0], parts[1], arguments));
            }
        }
    }

    /** Sets abi, channel, androidId, uid, installed (a package), lightSensor or a Build field. */
    public void device(String key, String value) {
        switch (key) {
            case "abi":
                // Only one ABI is set, so it becomes the first and only supported ABI.
                ShadowBuild.setSupportedAbis(new String[] {value});
                break;
            case "channel":
                Bundle metaData = new Bundle();
                metaData.putString("CHANNEL", value);
                // Replaces the whole meta-data bundle, so a channel set earlier is lost;
                // ChannelReader reads the CHANNEL key from it.
                shadowOf(application.getPackageManager()).getInternalMutablePackageInfo(application.getPackageName())
                        .applicationInfo.metaData = metaData;
                break;
            case "androidId":
                Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, value);
                break;
            case "uid":
                // With 1010123, uid / 100000 is 10, which makes checkDualApp answer true.
                ShadowProcess.setUid(Integer.parseInt(value));
                break;
            case "installed":
                PackageInfo info = new PackageInfo();
                info.packageName = value;
                // Each call installs one more package, so hook packages can be added one by one.
                shadowOf(application.getPackageManager()).installPackage(info);
                break;
            case "lightSensor":
                shadowOf((SensorManager) application.getSystemService(Context.SENSOR_SERVICE))
                        .addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
                break;
            default:
                // Any other key is taken as the name of a static Build field and given the value
                // as a String, for example BRAND or TAGS.
                ReflectionHelpers.setStaticField(Build.class, key, value);
        }
    }

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    /** Sends one call and gives its answer once the main looper has run. */
    public String call(String channel, String method, Object arguments) {
        // A channel with no registered handler answers "not implemented" without calling anything.
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            return "not implemented";
        }
        // Stays empty if the handler never answers, even after the looper has run.
        StringBuilder answer = new StringBuilder();
        handler.onMethodCall(new MethodCall(method, arguments), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                // String concatenation prints null as "null" and lists as "[a, b]".
                answer.append("success ").append(result);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                // The error details are dropped; only the code and message are kept.
                answer.append("error ").append(errorCode).append(": ").append(errorMessage);
            }

            @Override
            public void notImplemented() {
                answer.append("not implemented");
            }
        });
        // Runs work the handler posted to the main looper, so results delivered there are in the
        // answer.
        idle();
        return answer.toString();
    }

    public static void idle() {
        // Runs the main looper's pending tasks on the test thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** JSON as the engine hands it over: lists, maps, strings, numbers, booleans, null. */
    public static Object decode(String json) throws Exception {
        // nextValue reads one JSON value; text after it is not read.
        return plain(new JSONTokener(json).nextValue());
    }

    private static Object plain(Object json) throws Exception {
        // Objects and arrays are converted element by element through recursion, so nested values
        // become maps and lists as well.
        if (json instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, plain(((JSONObject) json).get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                list.add(plain(((JSONArray) json).get(i)));
            }
            return list;
        }
        // JSONObject.NULL becomes Java null, so handlers see null rather than a sentinel object.
        return json == JSONObject.NULL ? null : json;
    }
}
