/*
 * Runs the commons channel through Example with a fresh engine for each test. Each test checks
 * answers first on Robolectric's default device and then after changing the device through device
 * calls.
 */
package io.flutter.plugins.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import example.Example;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppCommonsPluginTest {
    private final Example engine = new Example();

    private String call(String method) {
        return engine.call("io.flutter.plugins/commons", method, null);
    }

    @Test
    public void idsComeFromTheDevice() {
        // With no meta-data channel and no ANDROID_ID set, both answers start as null.
        assertEquals("success null", call("getChannel"));
        assertEquals("success null", call("getOpenId"));
        engine.device("abi", "x86_64");
        engine.device("channel", "huawei");
        engine.device("androidId", "5f3a9c1e");
        assertEquals("success x86_64", call("getAbi"));
        assertEquals("success huawei", call("getChannel"));
        assertEquals("success 5f3a9c1e", call("getOpenId"));
        // A UUID string is 36 characters of hex digits and dashes.
        String guid = call("getGUID");
        assertTrue(guid, guid.matches("success [0-9a-f-]{36}"));
        // The second call reads the stored id, so the answer repeats.
        assertEquals(guid, call("getGUID"));
        // Methods the plug-in does not handle answer "not implemented".
        assertEquals("not implemented", call("getVersion"));
    }

    @Test
    public void environmentChecks() {
        // By default the uid is in user 0 and the data directory is named for the package.
        assertEquals("success false", call("checkDualApp"));
        // Robolectric's default device shows no emulator sign except the missing light sensor.
        assertEquals("success [noLightSensor]", call("checkEmulator"));
        assertEquals("success []", call("checkHook"));
        // TAGS is set first so checkRoot's answer rests on a known value.
        engine.device("TAGS", "release-keys");
        assertEquals("success false", call("checkRoot"));
        // 1010123 / 100000 is 10, a secondary user.
        engine.device("uid", "1010123");
        engine.device("lightSensor", "");
        engine.device("FINGERPRINT", "generic/sdk_x86");
        engine.device("MODEL", "Android SDK built for x86");
        engine.device("HARDWARE", "ranchu");
        engine.device("PRODUCT", "sdk_x86");
        engine.device("installed", "org.lsposed.manager");
        engine.device("installed", "com.saurik.substrate");
        engine.device("TAGS", "dev-keys,test-keys");
        assertEquals("success true", call("checkDualApp"));
        // The added light sensor removes noLightSensor, while the four Build fields each add a
        // sign.
        assertEquals("success [fingerprint, model, hardware, product]", call("checkEmulator"));
        // Xposed is not installed, so only the two installed packages appear, in HOOK_PACKAGES
        // order.
        assertEquals("success [lsposed, substrate]", call("checkHook"));
        assertEquals("success true", call("checkRoot"));
    }
}
