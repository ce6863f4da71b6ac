/*
 * Reads device values. The device id is fetched through DeviceUtils' remote service and cached in
 * a static field. The ad-tracking-limit flag is read fresh on every call. A country code is also
 * provided. Errors are swallowed and turned into empty strings or false.
 */
package app.link.ipc;

import app.crypto.ByteCipher;

import android.content.Context;
import android.text.TextUtils;

import app.device2.DeviceUtils;

import com.tornerel.tax.log.LogUtil;

import java.util.Locale;

public class DeviceInfo {
    /**
     * Static cache shared by all callers. An empty value means the id was not fetched yet or the
     * fetch failed.
     */
    public static String cachedId; // device2.deviceId

    public static String getDeviceId(Context context) {
        String id;
        if (context == null) {
            id = "";
        } else {
            // A failed fetch leaves the cache empty, so the next call with a non-null context
            // retries the remote lookup.
            if (TextUtils.isEmpty(cachedId)) {
                cachedId = "";
                try {
                    cachedId = DeviceUtils.getRemoteService(context).deviceId;
                } catch (Exception e) {
                    LogUtil.e(ByteCipher.decrypt(new byte[]{-33, 58, -34, 41, -34, 40, -45}, new byte[]{-85, 91}), ByteCipher.decrypt(new byte[]{67, 81, 80, 20, 69, 80, 82, 81, 86, 64, 77, 71, 77, 90, 67, 20, 77, 80, 4, 81, 86, 70, 75, 70, 4, 14, 4}, new byte[]{36, 52}) + e, e);
                    cachedId = "";// 异常时返回空
                }
            }
            // A null context skips the cache entirely and yields an empty id.
            id = cachedId;
        }
        LogUtil.i(ByteCipher.decrypt(new byte[]{-106, 70, -105, 85, -105, 84, -102, 10, -112, 66, -114, 66, -125, 84, -121}, new byte[]{-30, 39}), ByteCipher.decrypt(new byte[]{46, -31, 32, -28, 105, -70, 105}, new byte[]{73, -128}) + id);
        return id;
    }

    public static boolean isLimitAdTracking(Context context) {
        try {
            // Not cached; any exception from the lookup returns false.
            return DeviceUtils.getRemoteService(context).limitAdTracking;
        } catch (Exception e) {
            return false;
        }
    }

    public static String getCountry() {
        try {
            // Locale.ENGLISH carries a language but no country, so this returns an empty string
            // whatever the device region.
            return Locale.ENGLISH.getCountry();
        } catch (Exception e) {
            return "";
        }
    }
}
