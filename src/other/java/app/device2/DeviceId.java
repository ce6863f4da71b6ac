package app.device2;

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

import app.ads.sdk.crypto.Crypto;
import app.link.ipc.DeviceInfo;

public class DeviceId {

    public static final String idPrefKey = Crypto.decrypt(new byte[]{108, 15, 109, 28, 109, 29, 96, 49, 109, 7, 124}, new byte[]{24, 110});
    public static final String idPrefName = Crypto.decrypt(new byte[]{119, 70, 102}, new byte[]{2, 47});
    public static final String storageRoot = Environment.getExternalStorageDirectory() + File.separator
            + Crypto.decrypt(new byte[]{116, -108, 122, -43, 99, -102, 98, -119, 98, -120, 111, -43, 99, -102, 111}, new byte[]{23, -5});
    public static final String idFilePath = storageRoot + File.separator
            + Crypto.decrypt(new byte[]{27, -18, 10, -87, 10, -26, 26, -26}, new byte[]{110, -121});


    /**
     * The lookup order is preferences first, then the file on external storage, then a newly
     * generated id. Whatever is found is saved back to preferences.
     */
    public static String getDeviceId(Context context) {
        String deviceId = PrefsHelper.getInstance().getString(context, idPrefKey, idPrefName);
        if (TextUtils.isEmpty(deviceId)) {
            // Without this permission the file is neither read nor written, and a new id is
            // generated for this call.
            if (context.checkCallingOrSelfPermission(Crypto.decrypt(new byte[]{54, -124, 51, -104, 56, -125, 51, -60, 39, -113, 37, -121, 62, -103, 36, -125, 56, -124, 121, -72, 18, -85, 19, -75, 18, -78, 3, -81, 5, -92, 22, -90, 8, -71, 3, -91, 5, -85, 16, -81}, new byte[]{87, -22})) == PackageManager.PERMISSION_GRANTED) {
                File idFile = new File(idFilePath);
                if (idFile.exists()) {
                    try {
                        InputStream is = new FileInputStream(idFile);
                        deviceId = StreamUtils.readStream(is, Charset.forName(Crypto.decrypt(new byte[]{-45, -10, -64, -81, -98}, new byte[]{-90, -126})));
                        is.close();
                    } catch (Exception | Error e) {
                        LogUtil.i(Crypto.decrypt(new byte[]{-61, 48, -62, 35, -62, 34, -49}, new byte[]{-73, 81}),
                                Crypto.decrypt(new byte[]{77, 20, 94, 81, 95, 24, 78, 81, 79, 3, 88, 30, 88, 81, 16, 81}, new byte[]{42, 113}) + e);
                        // A failed read falls back to a generated id. The file is left unchanged.
                        deviceId = generateId(context);
                    }

                } else {
                    File dir = new File(storageRoot);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // The id is generated before the write, so a failed or skipped write still
                    // returns it, kept only in preferences.
                    deviceId = generateId(context);
                    try {
                        if (context.checkCallingOrSelfPermission(Crypto.decrypt(new byte[]{57, 102, 60, 122, 55, 97, 60, 38, 40, 109, 42, 101, 49, 123, 43, 97, 55, 102, 118, 95, 10, 65, 12, 77, 7, 77, 0, 92, 29, 90, 22, 73, 20, 87, 11, 92, 23, 90, 25, 79, 29}, new byte[]{88, 8})) == PackageManager.PERMISSION_GRANTED) {
                            OutputStream os = new FileOutputStream(idFile);
                            os.write(deviceId.getBytes());
                            os.close();
                        }
                    } catch (Exception | Error e) {
                        LogUtil.i(Crypto.decrypt(new byte[]{-85, 12, -86, 31, -86, 30, -89}, new byte[]{-33, 109}),
                                Crypto.decrypt(new byte[]{18, -4, 1, -71, 0, -16, 17, -71, 16, -21, 7, -10, 7, -71, 79, -71}, new byte[]{117, -103}) + e);
                    }
                }
            } else {
                deviceId = generateId(context);
            }

            // Once saved, later calls return from preferences and never touch the file again.
            PrefsHelper.getInstance().putString(context, idPrefKey, idPrefName, deviceId);
        }

        // This is the last fallback, so the method never returns empty. The constant is not saved
        // to preferences.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Crypto.decrypt(new byte[]{32, 94, 62, 94, 58, 71, 59}, new byte[]{117, 16});
        }

        return deviceId;
    }

    /**
     * Uses the settings value first, then the DeviceInfo id. Hashing either one with the package
     * name gives each app its own id for the same device.
     */
    public static String generateId(Context context) {
        String androidId = "";
        String packageName = context.getPackageName();
        String settingVal = DeviceUtils.getSettingValue(context);
        String deviceId = DeviceInfo.getDeviceId(context);

        if (!TextUtils.isEmpty(settingVal)) {
            androidId = settingVal;
            LogUtil.i(Crypto.decrypt(new byte[]{-87, 120, -88, 107, -88, 106, -91}, new byte[]{-35, 25}),
                    Crypto.decrypt(new byte[]{-87, 99, -96, 99, -68, 103, -70, 99, -18, 115, -67, 99, -68, 38, -89, 98, -18, 113, -89, 114, -90, 38, -81, 104, -86, 116, -95, 111, -86, 38, -89, 98, -18, 60, -18}, new byte[]{-50, 6}) + settingVal);
        } else if (!TextUtils.isEmpty(deviceId)) {
            androidId = deviceId;
            LogUtil.i(Crypto.decrypt(new byte[]{57, -75, 56, -90, 56, -89, 53}, new byte[]{77, -44}),
                    Crypto.decrypt(new byte[]{-48, -50, -39, -50, -59, -54, -61, -50, -105, -34, -60, -50, -59, -117, -34, -49, -105, -36, -34, -33, -33, -117, -48, -54, -34, -49, -105, -111, -105}, new byte[]{-73, -85}) + deviceId);
        }

        // Derive a stable id from the source value and the package name, or fall back to a random one
        if (TextUtils.isEmpty(androidId)) {
            // With no source, a random UUID is used, so the result differs on every call and is
            // stable only once saved.
            androidId = UUID.randomUUID().toString();
        } else {
            // A name-based (MD5) UUID, so the same source and package always give the same
            // 36-character id. getBytes uses the platform charset.
            androidId = UUID.nameUUIDFromBytes((androidId + packageName).getBytes()).toString();
        }
        return androidId;
    }
}
