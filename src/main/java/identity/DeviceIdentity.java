package identity;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

/**
 * Ids of this install and of the device.
 */
public final class DeviceIdentity {
    private static final String PREFS = "device_identity";
    private static final String GUID_KEY = "guid";

    private DeviceIdentity() {}

    /** A random id made on the first call and kept, so later calls give the same one. */
    public static synchronized String getGuid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String guid = prefs.getString(GUID_KEY, null);
        if (guid == null) {
            guid = UUID.randomUUID().toString();
            prefs.edit().putString(GUID_KEY, guid).apply();
        }
        return guid;
    }

    /**
     * Null while ANDROID_ID has not been set, as on a fresh Robolectric device.
     */
    public static String getOpenId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
