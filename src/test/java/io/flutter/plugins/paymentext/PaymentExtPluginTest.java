/*
 * Drives the paymentext channel against the billing stub, which reads its products from the file
 * that billing.products names. The expected answers assume that catalogue holds COINS and VIP
 * exactly as written here. Each test builds its own engine, so billing setup state is not shared
 * between tests.
 */
package io.flutter.plugins.paymentext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import example.Example;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaymentExtPluginTest {
    private static final String COINS = "{\"productId\":\"coins_100\",\"type\":\"inapp\",\"price\":\"$0.99\"}";
    private static final String VIP = "{\"productId\":\"vip_month\",\"type\":\"subs\",\"price\":\"$4.99\"}";

    private static String call(Example engine, String method, Object arguments) {
        return engine.call("io.flutter.plugins/paymentext", method, arguments);
    }

    @Test
    public void queryBothKindsThenPurchase() {
        Example engine = new Example().withActivity();
        Example.idle();
        // coins_100 and vip_month have different types yet both come back, while gems, which is
        // not in the catalogue, is left out.
        assertEquals("success [" + COINS + ", " + VIP + "]", call(engine, "querySkuDetails", List.of("coins_100", "vip_month", "gems")));
        // Answers true, though the stub never reports a paid purchase.
        assertEquals("success true", call(engine, "purchase", VIP));
    }

    @Test
    public void callsBeforeSetupOrWithoutActivityFail() {
        Example engine = new Example().withActivity();
        // There is no idle before this call, so the stub's setup is still queued and the plug-in
        // answers not ready.
        assertTrue(call(engine, "querySkuDetails", List.of("coins_100")).matches("error query failed: .*not ready"));
        // The previous call's own idle finished the setup, so the same query now succeeds.
        assertEquals("success [" + COINS + "]", call(engine, "querySkuDetails", List.of("coins_100")));
        assertTrue(call(new Example().withActivity(), "purchase", COINS).matches("error purchase failed: .*not ready"));
        // Without withActivity the plug-in answers not initialized; split(":")[0] keeps only the
        // error code.
        engine = new Example();
        assertEquals("error not initialized", call(engine, "querySkuDetails", List.of("coins_100")).split(":")[0]);
        assertEquals("error not initialized", call(engine, "purchase", COINS).split(":")[0]);
    }

    @Test
    public void badArgumentsAndUnknownProductsFail() {
        Example engine = new Example().withActivity();
        Example.idle();
        // A plain string where a list is expected, and an id where a JSON product is expected, are
        // both rejected.
        assertEquals("error invalid arguments", call(engine, "querySkuDetails", "coins_100").split(":")[0]);
        assertEquals("error invalid arguments", call(engine, "purchase", "coins_100").split(":")[0]);
        // gems is not in the catalogue, so the stub answers item unavailable.
        assertTrue(call(engine, "purchase", "{\"productId\":\"gems\"}").matches("error purchase failed: .*unavailable.*"));
        assertEquals("not implemented", call(engine, "restore", null));
    }
}
