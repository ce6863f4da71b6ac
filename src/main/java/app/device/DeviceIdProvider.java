/*
 * Supplies device identifiers through the IdSource interface: a unique id taken from
 * IdentityCache, and an Android id read from system settings and kept in the shared
 * DeviceInfo.cachedAndroidId field, so later calls reuse it instead of querying again.
 */
package app.device;

import app.device.info.DeviceInfo;
import app.identity.ipc.IdentityCache;
import crypto.StringDecryptor;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

public class DeviceIdProvider implements IdSource {

    public String getUniqueId(Context context) {
        return IdentityCache.getId(context);
    }

    public String getAndroidId(Context context) {
        // The setting is looked up only while the cached value is null or empty; if the lookup
        // returns null, the cache stays empty and the next call queries again.
        if (TextUtils.isEmpty(DeviceInfo.cachedAndroidId)) {
            ContentResolver cr = context.getContentResolver();
            String settingName = StringDecryptor.decrypt(new byte[]{
                    -98, 118, -101, 106, -112, 113, -101, 71,
                    -106, 124
            }, new byte[]{-1, 24});
            DeviceInfo.cachedAndroidId = Settings.System.getString(cr, settingName);
            StringBuilder builder = new StringBuilder();

            String logPrefix = StringDecryptor.decrypt(new byte[]{
                    113, -47, 84, -51, 95, -42, 84, -97, 89, -37, 16,
                    -42, 67, -97
            }, new byte[]{48, -65});
            Log.d(DeviceInfo.TAG, builder.append(logPrefix).append(DeviceInfo.cachedAndroidId).toString());
        }

        return DeviceInfo.cachedAndroidId;
    }
}
