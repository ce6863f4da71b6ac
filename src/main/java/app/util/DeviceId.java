/*
 * Returns a device id that stays the same across calls, looking in three places in order: a stored
 * preference, then a file on external storage, then a newly derived id. The preference is checked
 * first and written whenever it was empty, so later calls return the saved value without touching
 * the file. Reading the file needs one permission and writing it needs a second; without the
 * first, the file is skipped entirely. The derived id is a name-based UUID of a system setting or
 * cached ad id plus the package name, or a random UUID when neither exists.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.tornerel.tax.log.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.UUID;

import app.crypto.StringDecryptor;
import app.link.remote.AdIdentifier;

public class DeviceId {
    public static final String storeName = StringDecryptor.decrypt(new byte[]{29, 15, 28, 28, 28, 29, 17, 49, 28, 7, 13}, new byte[]{105, 110});
    public static final String storeKey = StringDecryptor.decrypt(new byte[]{-24, 105, -7}, new byte[]{-99, 0});
    public static final String externalDir = Environment.getExternalStorageDirectory() + File.separator + StringDecryptor.decrypt(new byte[]{-77, 24, -67, 89, -92, 22, -91, 5, -91, 4, -88, 89, -92, 22, -88}, new byte[]{-48, 119});
    public static final String idFilePath = externalDir + File.separator + StringDecryptor.decrypt(new byte[]{-5, -124, -22, -61, -22, -116, -6, -116}, new byte[]{-114, -19});

    public static String getDeviceId(Context context) {
        String deviceId = Prefs.getInstance().getStringIn(context, storeName, storeKey);
        if (TextUtils.isEmpty(deviceId)) {
            // If this permission is missing, the file is never read or written and the id comes
            // from buildFallbackId alone.
            if (context.checkCallingOrSelfPermission(StringDecryptor.decrypt(new byte[]{-46, -124, -41, -104, -36, -125, -41, -60, -61, -113, -63, -121, -38, -103, -64, -125, -36, -124, -99, -72, -10, -85, -9, -75, -10, -78, -25, -81, -31, -92, -14, -90, -20, -71, -25, -91, -31, -85, -12, -81}, new byte[]{-77, -22})) == PackageManager.PERMISSION_GRANTED) {
                File file = new File(idFilePath);
                if (file.exists()) {
                    try {
                        InputStream is = new FileInputStream(file);
                        deviceId = StreamUtil.readToString(is, Charset.forName(StringDecryptor.decrypt(new byte[]{29, -63, 14, -104, 80}, new byte[]{104, -75})));
                        is.close();
                    } catch (Exception | Error e) {
                        LogUtil.i(StringDecryptor.decrypt(new byte[]{-24, -69, -23, -88, -23, -87, -28}, new byte[]{-100, -38}), StringDecryptor.decrypt(new byte[]{-61, 108, -48, 41, -47, 96, -64, 41, -63, 123, -42, 102, -42, 41, -98, 41}, new byte[]{-92, 9}) + e);
                        // A failed read falls back to a derived id, but that id is not written
                        // back to the file, only to preferences below.
                        deviceId = buildFallbackId(context);
                    }
                } else {
                    File destFile = new File(externalDir);
                    if (!destFile.exists()) {
                        destFile.mkdirs();
                    }
                    // The id is computed before the write permission is checked, so it still
                    // reaches preferences even when the file cannot be written.
                    deviceId = buildFallbackId(context);
                    try {
                        if (context.checkCallingOrSelfPermission(StringDecryptor.decrypt(new byte[]{12, -29, 9, -1, 2, -28, 9, -93, 29, -24, 31, -32, 4, -2, 30, -28, 2, -29, 67, -38, 63, -60, 57, -56, 50, -56, 53, -39, 40, -33, 35, -52, 33, -46, 62, -39, 34, -33, 44, -54, 40}, new byte[]{109, -115})) == PackageManager.PERMISSION_GRANTED) {
                            OutputStream out = new FileOutputStream(file);
                            out.write(deviceId.getBytes());
                            out.close();
                        }
                    } catch (Exception | Error e) {
                        LogUtil.i(StringDecryptor.decrypt(new byte[]{24, 84, 25, 71, 25, 70, 20}, new byte[]{108, 53}), StringDecryptor.decrypt(new byte[]{103, -76, 116, -15, 117, -72, 100, -15, 101, -93, 114, -66, 114, -15, 58, -15}, new byte[]{0, -47}) + e);
                    }
                }
            } else {
                deviceId = buildFallbackId(context);
            }
            // Whatever came out of the branches is saved, even an empty string read from the file;
            // an empty value stays empty in preferences, so the next call runs this lookup again.
            Prefs.getInstance().saveStringIn(context, storeName, storeKey, deviceId);
        }
        if (TextUtils.isEmpty(deviceId)) {
            // This constant replaces an empty id for the caller only; it is never saved.
            deviceId = StringDecryptor.decrypt(new byte[]{-102, 12, -124, 12, -128, 21, -127}, new byte[]{-49, 66});
        }

        return deviceId;
    }

    /**
     * Derives an id from the system setting value or the cached ad id, combined with the package name;
     * falls back to a random UUID when neither is available.
     */
    public static String buildFallbackId(Context context) {
        String packageName = context.getPackageName();
        String sysId = ContextUtils.getSystemSettingValue(context);
        String fallbackId = AdIdentifier.getCachedId(context);
        String id = fallbackId;

        // A non-empty system setting value wins over the cached ad id.
        if (!TextUtils.isEmpty(sysId)) {
            LogUtil.i(StringDecryptor.decrypt(new byte[]{60, -103, 61, -118, 61, -117, 48}, new byte[]{72, -8}), StringDecryptor.decrypt(new byte[]{89, -18, 80, -18, 76, -22, 74, -18, 30, -2, 77, -18, 76, -85, 87, -17, 30, -4, 87, -1, 86, -85, 95, -27, 90, -7, 81, -30, 90, -85, 87, -17, 30, -79, 30}, new byte[]{62, -117}) + sysId);
            id = sysId;
        } else if (!TextUtils.isEmpty(fallbackId)) {
            id = fallbackId;
            LogUtil.i(StringDecryptor.decrypt(new byte[]{-111, -93, -112, -80, -112, -79, -99}, new byte[]{-27, -62}), StringDecryptor.decrypt(new byte[]{-39, 19, -48, 19, -52, 23, -54, 19, -98, 3, -51, 19, -52, 86, -41, 18, -98, 1, -41, 2, -42, 86, -39, 23, -41, 18, -98, 76, -98}, new byte[]{-66, 118}) + id);
        } else {
            id = "";
        }

        // nameUUIDFromBytes gives a deterministic UUID, so the same id and package name, for
        // example "abc" and "com.x" hashed as "abccom.x", always yield the same result; the random
        // branch gives a new value on every call and is stable only because getDeviceId saves it.
        return TextUtils.isEmpty(id) ? UUID.randomUUID().toString() : UUID.nameUUIDFromBytes((id + packageName).getBytes()).toString();
    }
}
