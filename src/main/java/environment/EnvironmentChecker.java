/*
 * Answers the plug-in's device questions: the first supported ABI, whether the process runs in
 * another user or in a data directory not named for the package, lists of names for the emulator
 * and hook signs found, and whether su or test-keys point to root. Each check reads Build fields,
 * files, the package manager or class loading at call time and keeps no state, so results follow
 * the device as it is when called.
 */
package environment;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Process;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Checks of the device and process that the app runs in.
 */
public final class EnvironmentChecker {
    /**
     * uid / 100000 gives the user number; 1010123 gives 10, a secondary user, while 10123 gives 0.
     */
    private static final int PER_USER_RANGE = 100000;
    /**
     * checkRoot looks for a file named su in each folder.
     */
    private static final String[] SU_FOLDERS = {
        "/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/", "/su/bin/"
    };
    /**
     * Pairs of a sign name and a path; the name is reported when the path exists.
     */
    private static final String[][] EMULATOR_FILES = {
        {"qemuPipe", "/dev/qemu_pipe"}, {"qemud", "/dev/socket/qemud"}
    };
    /**
     * Pairs of a reported name and a package; the name is reported when the package is installed.
     */
    private static final String[][] HOOK_PACKAGES = {
        {"xposed", "de.robv.android.xposed.installer"},
        {"lsposed", "org.lsposed.manager"},
        {"substrate", "com.saurik.substrate"}
    };

    private EnvironmentChecker() {}

    public static String getAbi(Context context) {
        // The context is not used; SUPPORTED_ABIS lists ABIs by preference, so index 0 is the
        // preferred one.
        return Build.SUPPORTED_ABIS[0];
    }

    /** True outside the main user, or in a data directory not named for the package. */
    public static boolean checkDualApp(Context context) {
        String dataDir = context.getApplicationInfo().dataDir;
        return Process.myUid() / PER_USER_RANGE != 0
                || !new File(dataDir).getName().startsWith(context.getPackageName());
    }

    public static List<String> checkEmulator(Context context) {
        List<String> signs = new ArrayList<>();
        // Signs are appended in a fixed order (fingerprint, model, hardware, product, file names,
        // noLightSensor), which the tests' expected strings rely on.
        if (Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")) {
            signs.add("fingerprint");
        }
        if (Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")) {
            signs.add("model");
        }
        if (Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu")) {
            signs.add("hardware");
        }
        if (Build.PRODUCT.startsWith("sdk") || Build.PRODUCT.contains("emulator")) {
            signs.add("product");
        }
        for (String[] file : EMULATOR_FILES) {
            if (new File(file[1]).exists()) {
                signs.add(file[0]);
            }
        }
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // A missing sensor service counts the same as a missing light sensor.
        if (sensors == null || sensors.getDefaultSensor(Sensor.TYPE_LIGHT) == null) {
            signs.add("noLightSensor");
        }
        return signs;
    }

    public static List<String> checkHook(Context context) {
        List<String> hooks = new ArrayList<>();
        for (String[] hook : HOOK_PACKAGES) {
            try {
                // getPackageInfo throws NameNotFoundException for an absent package, so reaching
                // the next line means the package was found.
                context.getPackageManager().getPackageInfo(hook[1], 0);
                hooks.add(hook[0]);
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        try {
            // Reported only if the class can be loaded from this app's class loader.
            Class.forName("de.robv.android.xposed.XposedBridge");
            hooks.add("xposedBridge");
        } catch (ClassNotFoundException e) {
            // not loadable
        }
        // The maps text is lowercased, so these substring checks match any letter case.
        String maps = readMaps();
        if (maps.contains("frida")) {
            hooks.add("fridaMaps");
        }
        if (maps.contains("xposed")) {
            hooks.add("xposedMaps");
        }
        return hooks;
    }

    public static boolean checkRoot() {
        for (String folder : SU_FOLDERS) {
            // Returns at the first su found, without checking Build.TAGS.
            if (new File(folder + "su").exists()) {
                return true;
            }
        }
        // The null guard keeps a device without tags from throwing; "dev-keys,test-keys" gives
        // true.
        return Build.TAGS != null && Build.TAGS.contains("test-keys");
    }

    private static String readMaps() {
        StringBuilder maps = new StringBuilder();
        // An unreadable maps file yields an empty string, so no maps signs are reported.
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/maps"))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                maps.append(line.toLowerCase(Locale.ROOT)).append('\n');
            }
        } catch (IOException e) {
            // unreadable: nothing found there
        }
        return maps.toString();
    }
}
