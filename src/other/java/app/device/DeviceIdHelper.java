/*
 * Supplies a device identifier two ways: getDeviceId delegates to DeviceIdSource, while
 * loadDeviceId reads a system setting through the ContentResolver into the static
 * DeviceInfo.cachedString, logs it and returns it. Because the cache is a static field on
 * DeviceInfo, other code that writes that field changes what loadDeviceId returns.
 */
package app.device;

import app.sdk.stats.core.util.DeviceInfo;
import app.sdk.stats.core.util.ipc.DeviceIdSource;
import app.sdk.stats.crypto.StringCipher;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

public class DeviceIdHelper implements IdProvider {
    public String getDeviceId(Context context) {
        return DeviceIdSource.getId(context);
    }

    public String loadDeviceId(Context context) {
        // the value is read from the system settings once and cached afterwards
        if (TextUtils.isEmpty(DeviceInfo.cachedString)) {
            ContentResolver contentResolver = context.getContentResolver();
            final String settingName = StringCipher.decrypt(new byte[]{-73, -26, -78, -6, -71, -31, -78, -41, -65, -20}, new byte[]{-42, -120});
            // Settings.System.getString gives null when the setting is absent; the cache then
            // stays empty, so the next call reads the settings again.
            DeviceInfo.cachedString = Settings.System.getString(contentResolver, settingName);
            final String logPrefix = StringCipher.decrypt(new byte[]{-71, 86, -100, 74, -105, 81, -100, 24, -111, 92, -40, 81, -117, 24}, new byte[]{-8, 56});
            Log.d(DeviceInfo.primaryKey, logPrefix + DeviceInfo.cachedString);
        }
        return DeviceInfo.cachedString;
    }
}
