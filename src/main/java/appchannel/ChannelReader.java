/*
 * Looks up the app's own ApplicationInfo with meta-data included and returns its CHANNEL string.
 * It returns null when there is no meta-data bundle, when the key is absent, or when the package
 * lookup fails.
 */
package appchannel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads the distribution channel that the app's build declares in its manifest meta-data.
 */
public final class ChannelReader {
    private static final String CHANNEL_KEY = "CHANNEL";

    private ChannelReader() {}

    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString(CHANNEL_KEY);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
