/*
 * Checks which store app jumpStore opens for a given Build.BRAND and set of arguments. It installs
 * fake store activities with intent filters, then reads the next activity started from the
 * plug-in's activity. checkActivities(true) makes Robolectric throw for intents that no installed
 * activity resolves. A store therefore only opens when install matched both its package and the
 * link's scheme.
 */
package io.flutter.plugins.store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import example.Example;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoreLauncherPluginTest {
    /**
     * The market link for appId a.b, reused as the expected data in several tests.
     */
    private static final String MARKET = "market://details?id=a.b";
    private Example engine;

    @Before
    public void attach() {
        // @Before gives each test a fresh engine with an activity attached.
        engine = new Example().withActivity();
        shadowOf(engine.application).checkActivities(true);
    }

    /** Only installed stores start, for links of the schemes they take. */
    private void install(String store, String scheme) {
        ComponentName name = new ComponentName(store, "Main");
        // addActivityIfNotPresent keeps a second install of the same store from adding a second
        // activity; it only adds another filter, which the overseas test relies on.
        shadowOf(engine.application.getPackageManager()).addActivityIfNotPresent(name);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(engine.application.getPackageManager()).addIntentFilterForActivity(name, filter);
    }

    private Intent jump(String arguments, String store, String link) throws Exception {
        assertEquals("success true", engine.call("io.flutter.plugins/store", "jumpStore", Example.decode(arguments)));
        // getNextStartedActivityForResult takes the start off the queue, so each jump checks its
        // own start.
        Intent started = shadowOf(engine.activity).getNextStartedActivityForResult().intent;
        // Package and link are compared as one string, so a mismatch shows both values.
        assertEquals(store + " " + link, started.getPackage() + " " + started.getDataString());
        return started;
    }

    @Test
    public void overseasOpensPlayWebLinkElseMarketLink() throws Exception {
        engine.device("BRAND", "Xiaomi");
        install("com.android.vending", "market");
        String overseas = "{\"appId\":\"a.b\",\"isOverseas\":true}";
        // With only a market filter installed, Play is expected to get the market link.
        jump(overseas, "com.android.vending", MARKET);
        install("com.android.vending", "https");
        // Once Play also takes https, the web details link is expected instead.
        jump(overseas, "com.android.vending", "https://play.google.com/store/apps/details?id=a.b");
    }

    @Test
    public void brandOpensItsStore() throws Exception {
        // Each brand, whatever its letter case, is expected to open the listed store with the
        // market link.
        String[][] stores = {{"Redmi", "com.xiaomi.market"}, {"HUAWEI", "com.huawei.appmarket"}, {"meizu", "com.meizu.mstore"}};
        for (String[] store : stores) {
            engine.device("BRAND", store[0]);
            install(store[1], "market");
            jump("{\"appId\":\"a.b\"}", store[1], MARKET);
        }
        engine.device("BRAND", "vivo");
        install("com.bbk.appstore", "market");
        // For vivo, review adds th_name=need_comment to the market link.
        jump("{\"appId\":\"a.b\",\"review\":true}", "com.bbk.appstore", MARKET + "&th_name=need_comment");
    }

    @Test
    public void oppoReviewOfOwnAppOpensCommentsElseMarketLink() throws Exception {
        engine.device("BRAND", "OnePlus");
        install("com.oppo.market", "oaps");
        // With no appId, the comments link uses the app's own package, which is
        // org.robolectric.default under Robolectric.
        Intent comments = jump("{\"review\":true}", "com.oppo.market", "oaps://mk/developer/comment?pkg=org.robolectric.default");
        // The comments intent must start without FLAG_ACTIVITY_NEW_TASK.
        assertEquals(0, comments.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        install("com.oppo.market", "market");
        // With an appId given, the market link is expected even when review is set.
        jump("{\"review\":true,\"appId\":\"a.b\"}", "com.oppo.market", MARKET);
        install("com.heytap.market", "market");
        // With com.heytap.market also installed, a plain jump is expected to go there rather than
        // to com.oppo.market.
        jump("{\"appId\":\"a.b\"}", "com.heytap.market", MARKET);
    }

    @Test
    public void unknownBrandShowsChooserForOwnPackage() {
        // Checking is turned off so the chooser can start even though no installed activity
        // resolves it.
        shadowOf(engine.application).checkActivities(false);
        assertEquals("success true", engine.call("io.flutter.plugins/store", "jumpStore", null));
        Intent chooser = shadowOf(engine.activity).getNextStartedActivityForResult().intent;
        // The chooser wraps the view intent in EXTRA_INTENT.
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("market://details?id=org.robolectric.default", view.getDataString());
    }

    @Test
    public void missingStoreOrMethod() {
        engine.device("BRAND", "honor");
        // With no store installed for honor, the answer is false rather than a thrown exception.
        assertEquals("success false", engine.call("io.flutter.plugins/store", "jumpStore", null));
        assertEquals("not implemented", engine.call("io.flutter.plugins/store", "rate", null));
    }
}
