/*
 * Opens an app's page in a store app chosen by device brand, or in Google Play for overseas
 * builds. jumpStore picks the package name and URIs, and jumpApp tries one view intent at a time,
 * returning false when starting it throws, so each branch can fall back to another URI or store.
 * The result tells whether any attempt started an activity.
 */
package io.flutter.plugins.store;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

public class StoreUtils {

    private StoreUtils() {}

    /** 谷歌商店 */
    private static final String MARKET_GOOGLE = "com.android.vending";

    /** 华为商店 */
    private static final String MARKET_HUAWEI = "com.huawei.appmarket";

    /** 小米应用商店 */
    private static final String MARKET_XIAOMI = "com.xiaomi.market";

    /** OPPO生态应用商店 */
    private static final String MARKET_OPPO_Q = "com.heytap.market";

    /** OPPO应用商店 */
    private static final String MARKET_OPPO = "com.oppo.market";

    /** vivo应用商店 */
    private static final String MARKET_VIVO = "com.bbk.appstore";

    /** 魅族应用商店 */
    private static final String MARKET_MEIZU = "com.meizu.mstore";

    /**
     * Builds a view intent for the URI aimed at one store package; a null or empty package instead
     * wraps the intent in a chooser so the user picks the handler.
     */
    private static boolean jumpApp(Activity activity, String packageName, Uri uri, boolean newTask) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setData(uri);
        if (packageName == null || packageName.isEmpty()) {
            intent = Intent.createChooser(intent, "");
        } else {
            intent.setPackage(packageName);
        }
        try {
            System.out.println("Start " + intent);
            // Request code 100 is passed to startActivityForResult; any exception, such as no
            // activity matching the intent, is caught and reported as false.
            activity.startActivityForResult(intent, 100);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 调起商店
     *
     * @param activity 上下文
     * @param isOverseas 是否海外版应用
     * @param packageName 应用包名
     * @param isGrading 是否打分
     * @return boolean
     */
    public static boolean jumpStore(
            Activity activity, boolean isOverseas, String packageName, boolean isGrading) {
        // A null or empty package name means the caller's own app.
        if (packageName == null || packageName.equals("")) {
            packageName = activity.getPackageName();
        }
        Uri uri = Uri.parse("market://details?id=" + packageName);
        boolean re;
        // 海外版，直接进入google商店
        String brand;
        if (isOverseas) {
            brand = "google";
        } else {
            // The brand is lowercased to match the cases below: a BRAND of HUAWEI or Honor becomes
            // huawei or honor and selects the Huawei store.
            brand = Build.BRAND.toLowerCase();
        }
        switch (brand) {
                // google
            case "google":
                // The https link is tried first with the Play package; if that start fails, the
                // market URI is tried against the same package.
                re = jumpApp(activity, MARKET_GOOGLE, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName), true);
                if (!re) {
                    re = jumpApp(activity, MARKET_GOOGLE, uri, true);
                }
                break;
                // 小米
            case "xiaomi":
            case "redmi":
                re = jumpApp(activity, MARKET_XIAOMI, uri, true);
                break;
                // 华为
            case "huawei":
            case "honor":
                re = jumpApp(activity, MARKET_HUAWEI, uri, true);
                break;
                // OPPO
            case "oppo":
            case "realme":
            case "oneplus":
                re = false;
                // oppo应用，并且是打分，直接跳到评论
                if (isGrading && activity.getPackageName().equals(packageName)) {
                    re =
                            jumpApp(
                                    activity,
                                    MARKET_OPPO_Q,
                                    Uri.parse("oaps://mk/developer/comment?pkg=" + packageName),
                                    false);
                    if (!re) {
                        re =
                                jumpApp(
                                        activity,
                                        MARKET_OPPO,
                                        Uri.parse("oaps://mk/developer/comment?pkg=" + packageName),
                                        false);
                    }
                }
                if (!re) {
                    re = jumpApp(activity, MARKET_OPPO_Q, uri, true);
                    if (!re) {
                        re = jumpApp(activity, MARKET_OPPO, uri, true);
                    }
                }
                break;
                // vivo
            case "vivo":
                re = false;
                // For grading, the details URI gets an extra th_name query parameter; if that
                // start fails or grading is off, the plain details URI is used.
                if (isGrading) {
                    re =
                            jumpApp(
                                    activity,
                                    MARKET_VIVO,
                                    Uri.parse("market://details?id=" + packageName + "&th_name=need_comment"),
                                    true);
                }
                if (!re) {
                    re = jumpApp(activity, MARKET_VIVO, uri, true);
                }
                break;
                // 魅族
            case "meizu":
                re = jumpApp(activity, MARKET_MEIZU, uri, true);
                break;
            default:
                // Unknown brands pass an empty package, so jumpApp shows a chooser for the market
                // URI.
                re = jumpApp(activity, "", uri, true);
        }
        return re;
    }
}
