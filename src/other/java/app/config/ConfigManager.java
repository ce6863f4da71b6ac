package app.config;

import static app.crypto.Crypto.decrypt;

import app.db.store.DbHelper;
import app.db.store.LogColumns;
import app.device.DeviceIdHelper;
import app.device.info.ActivityLauncher;
import app.device.info.DeviceInfo;
import app.device2.ConfigLoader;
import app.device2.CrashReporter;
import app.device2.DeviceId;
import app.device2.IoUtils;
import app.device2.PrefsHelper;
import app.ipc.proxy.IdProvider;
import app.log.queue.LogExecutor;
import app.net.base.ReportUploader;
import app.tracking.StatsTracker;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.tornerel.tax.api.TorneRelAds;
import com.tornerel.tax.core.TorneRelAdsCore;
import com.tornerel.tax.log.LogUtil;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigManager {
    public static final String sdkTag = decrypt(new byte[]{(byte) 0xd4, (byte) 0x5a, (byte) 0xd9, (byte) 0x53, (byte) 0xde, (byte) 0x52}, new byte[]{(byte) 0xb7, (byte) 0x35});

    // decoded values whose results are not kept
    static {
        decrypt(new byte[]{(byte) 0x34, (byte) 0x64, (byte) 0x2e, (byte) 0x6c, (byte) 0x2c, (byte) 0x60}, new byte[]{(byte) 0x5a, (byte) 0x5});
        decrypt(new byte[]{(byte) 0x6a, (byte) 0xbb, (byte) 0x77, (byte) 0xb0, (byte) 0x71, (byte) 0xa6, (byte) 0x77, (byte) 0xbc, (byte) 0x77, (byte) 0xbc, (byte) 0x62, (byte) 0xb9}, new byte[]{(byte) 0x3, (byte) 0xd5});
        decrypt(new byte[]{(byte) 0x95, (byte) 0xb9, (byte) 0x90, (byte) 0xbd, (byte) 0x95, (byte) 0xb8}, new byte[]{(byte) 0xe7, (byte) 0xdc});
        decrypt(new byte[]{(byte) 0xdb, (byte) 0x30, (byte) 0xd7, (byte) 0x3f, (byte) 0xdc, (byte) 0x23}, new byte[]{(byte) 0xb9, (byte) 0x51});
        decrypt(new byte[]{(byte) 0x73, (byte) 0xc3, (byte) 0x6c, (byte) 0xd2, (byte) 0x73, (byte) 0xdb}, new byte[]{(byte) 0x0, (byte) 0xb3});
        decrypt(new byte[]{(byte) 0x44, (byte) 0x8c, (byte) 0x42, (byte) 0x91, (byte) 0x51, (byte) 0x80, (byte) 0x48, (byte) 0x9b, (byte) 0x4f}, new byte[]{(byte) 0x21, (byte) 0xf4});
    }

    public static final String configFileName = decrypt(new byte[]{(byte) 0xde, (byte) 0xdc, (byte) 0xd2, (byte) 0xe2, (byte) 0xcb, (byte) 0xd9, (byte) 0xf5, (byte) 0xde, (byte) 0xc5, (byte) 0xd3, (byte) 0xcc, (byte) 0xd4, (byte) 0xcd, (byte) 0xe2, (byte) 0xcc, (byte) 0xd4, (byte) 0xc6, (byte) 0xd8, (byte) 0x84, (byte) 0xde, (byte) 0xcc, (byte) 0xda}, new byte[]{(byte) 0xaa, (byte) 0xbd});
    public static final String configDirName = decrypt(new byte[]{(byte) 0x7c, (byte) 0xfd, (byte) 0x66, (byte) 0xf4, (byte) 0x4d, (byte) 0xe8, (byte) 0x73, (byte) 0xe4, (byte) 0x4d, (byte) 0xff, (byte) 0x74, (byte) 0xfb}, new byte[]{(byte) 0x12, (byte) 0x9c});
    public static final String configKey = decrypt(new byte[]{(byte) 0xa7, (byte) 0x1f, (byte) 0xab, (byte) 0x1f, (byte) 0xb7, (byte) 0x1d, (byte) 0xb5, (byte) 0x19}, new byte[]{(byte) 0xd3, (byte) 0x7e});

    static {
        decrypt(new byte[]{(byte) 0x1d, (byte) 0xe7, (byte) 0x1, (byte) 0xe3, (byte) 0x6, (byte) 0xa9, (byte) 0x5a, (byte) 0xbc, (byte) 0x16, (byte) 0xfc, (byte) 0x1b, (byte) 0xf5, (byte) 0x1c, (byte) 0xf4, (byte) 0x5b, (byte) 0xe0, (byte) 0x6, (byte) 0xe3, (byte) 0x5b, (byte) 0xe7, (byte) 0x14, (byte) 0xeb, (byte) 0x6, (byte) 0xe0, (byte) 0x5, (byte) 0xbd, (byte) 0x16, (byte) 0xfc, (byte) 0x18, (byte) 0xbc, (byte) 0x6, (byte) 0xe0, (byte) 0x5, (byte) 0xbc, (byte) 0x3, (byte) 0xa2, (byte) 0x5a, (byte) 0xf0, (byte) 0x1a, (byte) 0xfd, (byte) 0x13, (byte) 0xfa, (byte) 0x12}, new byte[]{(byte) 0x75, (byte) 0x93});
    }

    public static JSONObject cachedConfig = null;

    public static final String defaultValue = decrypt(new byte[]{(byte) 0x36, (byte) 0x15, (byte) 0x2a, (byte) 0x11, (byte) 0x2d, (byte) 0x5b, (byte) 0x71, (byte) 0x4e, (byte) 0x2d, (byte) 0x5, (byte) 0x35, (byte) 0x12, (byte) 0x39, (byte) 0x4f, (byte) 0x2d, (byte) 0x12, (byte) 0x2e, (byte) 0x4f, (byte) 0x2a, (byte) 0x0, (byte) 0x26, (byte) 0x12, (byte) 0x2d, (byte) 0x11, (byte) 0x70, (byte) 0x2, (byte) 0x31, (byte) 0xc, (byte) 0x71, (byte) 0x12, (byte) 0x2d, (byte) 0x11, (byte) 0x71, (byte) 0x17, (byte) 0x6f, (byte) 0x4e, (byte) 0x3f, (byte) 0x5}, new byte[]{(byte) 0x5e, (byte) 0x61});
    public static final String fallbackName = decrypt(new byte[]{(byte) 0xdd, (byte) 0x48, (byte) 0xc1, (byte) 0x4c, (byte) 0xc6, (byte) 0x6, (byte) 0x9a, (byte) 0x13, (byte) 0xc6, (byte) 0x4f, (byte) 0xc5, (byte) 0x59, (byte) 0xcd, (byte) 0x5f, (byte) 0x98, (byte) 0x5d, (byte) 0xc6, (byte) 0x55, (byte) 0xd4, (byte) 0x12, (byte) 0xc1, (byte) 0x5d, (byte) 0xcd, (byte) 0x4f, (byte) 0xc6, (byte) 0x4c, (byte) 0x9b, (byte) 0x5f, (byte) 0xda, (byte) 0x51, (byte) 0x9a, (byte) 0x4f, (byte) 0xc6, (byte) 0x4c, (byte) 0x9a, (byte) 0x4a, (byte) 0x84, (byte) 0x13, (byte) 0xd0, (byte) 0x44, (byte) 0xd6}, new byte[]{(byte) 0xb5, (byte) 0x3c});
    public static final String fallbackValue = decrypt(new byte[]{(byte) 0x5a, (byte) 0x16, (byte) 0x46, (byte) 0x12, (byte) 0x41, (byte) 0x58, (byte) 0x1d, (byte) 0x4d, (byte) 0x57, (byte) 0x14, (byte) 0x57, (byte) 0xc, (byte) 0x46, (byte) 0x4f, (byte) 0x47, (byte) 0x11, (byte) 0x1c, (byte) 0x11, (byte) 0x41, (byte) 0x12, (byte) 0x1c, (byte) 0x16, (byte) 0x53, (byte) 0x1a, (byte) 0x41, (byte) 0x11, (byte) 0x42, (byte) 0x4c, (byte) 0x51, (byte) 0xd, (byte) 0x5f, (byte) 0x4d, (byte) 0x44, (byte) 0x53, (byte) 0x1d, (byte) 0x7, (byte) 0x44, (byte) 0x7, (byte) 0x5c, (byte) 0x16}, new byte[]{(byte) 0x32, (byte) 0x62});

    static {
        decrypt(new byte[]{(byte) 0x52, (byte) 0xb, (byte) 0x4e, (byte) 0xf, (byte) 0x0, (byte) 0x50, (byte) 0x15, (byte) 0x4e, (byte) 0x3, (byte) 0x4d, (byte) 0x14, (byte) 0x4b, (byte) 0xc, (byte) 0x51, (byte) 0x8, (byte) 0x4d, (byte) 0xf, (byte) 0x51, (byte) 0xb, (byte) 0x46, (byte) 0x3, (byte) 0x50, (byte) 0x49, (byte) 0xc, (byte) 0x4a, (byte) 0x50, (byte) 0x4c, (byte) 0x4e, (byte) 0x15, (byte) 0x1e, (byte) 0x5e}, new byte[]{(byte) 0x3a, (byte) 0x7f});
    }

    /**
     * Keys may name nested values using the separator below. The default decides both the type
     * read and the value returned when nothing usable is found.
     */
    public static <T> T getConfigValue(String key, T defaultValue) {
        refreshConfig(false);
        JSONObject config = cachedConfig;
        T value = null;
        if (!TextUtils.isEmpty(key) && config != null) {
            String[] subParts = key.split(decrypt(new byte[]{(byte) 0xd3, (byte) 0x30}, new byte[]{(byte) 0x8f, (byte) 0x1e}));
            if (subParts != null && subParts.length > 0) {
                try {
                    for (int i = 0; i < subParts.length; i++) {
                        String part = subParts[i];
                        // A part that is absent is skipped without descending, so the next part is
                        // looked up at the same level. The value is only taken when the last part
                        // is present; otherwise it stays null and the default is returned.
                        if (config.has(part)) {
                            if (i == subParts.length - 1) {
                                // The branch is chosen by the runtime type of defaultValue, not by
                                // the stored JSON type. Because the key is present, a value that
                                // cannot be coerced yields the opt method's fallback (0, false,
                                // NaN or an empty string), not the caller's default.
                                if (defaultValue instanceof Boolean) {
                                    value = (T) Boolean.valueOf(config.optBoolean(part));
                                } else if (defaultValue instanceof Long) {
                                    value = (T) Long.valueOf(config.optLong(part));
                                } else if (defaultValue instanceof Float) {
                                    // 处理Float类型，从Double转换
                                    Double parseValue = config.optDouble(part);
                                    if (parseValue != null) {
                                        value = (T) Float.valueOf(parseValue.floatValue());
                                    }
                                } else if (defaultValue instanceof Integer) {
                                    value = (T) Integer.valueOf(config.optInt(part));
                                } else if (defaultValue instanceof String) {
                                    value = (T) config.optString(part);
                                } else if (defaultValue instanceof Boolean) {
                                    value = (T) Boolean.valueOf(config.optBoolean(part));
                                } else {
                                    // A null default, or any type not listed above, such as
                                    // JSONArray, lands here and gets the raw stored object through
                                    // an unchecked cast.
                                    value = (T) config.opt(part);
                                }
                            } else {
                                // An intermediate part whose value is not an object makes
                                // getJSONObject throw. The catch below logs that, and the default
                                // is returned, because value is only assigned at the last part.
                                config = config.getJSONObject(part);
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtil.i(decrypt(new byte[]{(byte) 0x81, (byte) 0x14, (byte) 0x80, (byte) 0x7, (byte) 0x80, (byte) 0x6, (byte) 0x8d}, new byte[]{(byte) 0xf5, (byte) 0x75}), decrypt(new byte[]{(byte) 0x33, (byte) 0x91, (byte) 0x31, (byte) 0x83, (byte) 0x26, (byte) 0xd0, (byte) 0x22, (byte) 0x94, (byte) 0x63, (byte) 0x93, (byte) 0x2c, (byte) 0x9e, (byte) 0x25, (byte) 0x99, (byte) 0x24, (byte) 0xd0, (byte) 0x26, (byte) 0x82, (byte) 0x31, (byte) 0x9f, (byte) 0x31, (byte) 0xd0, (byte) 0x79, (byte) 0xd0}, new byte[]{(byte) 0x43, (byte) 0xf0}) + e);
                }
            }
        } else {
            LogUtil.i(decrypt(new byte[]{(byte) 0x62, (byte) 0x79, (byte) 0x63, (byte) 0x6a, (byte) 0x63, (byte) 0x6b, (byte) 0x6e}, new byte[]{(byte) 0x16, (byte) 0x18}), decrypt(new byte[]{(byte) 0x6d, (byte) 0xaf, (byte) 0x6f, (byte) 0xbd, (byte) 0x78, (byte) 0xee, (byte) 0x7c, (byte) 0xaa, (byte) 0x3d, (byte) 0xad, (byte) 0x72, (byte) 0xa0, (byte) 0x7b, (byte) 0xa7, (byte) 0x7a, (byte) 0xee, (byte) 0x78, (byte) 0xbc, (byte) 0x6f, (byte) 0xa1, (byte) 0x6f, (byte) 0xee, (byte) 0x27, (byte) 0xee, (byte) 0x76, (byte) 0xab, (byte) 0x64, (byte) 0xee, (byte) 0x72, (byte) 0xbc, (byte) 0x3d, (byte) 0xa4, (byte) 0x6e, (byte) 0xa1, (byte) 0x73, (byte) 0xee, (byte) 0x72, (byte) 0xac, (byte) 0x77, (byte) 0xab, (byte) 0x7e, (byte) 0xba, (byte) 0x3d, (byte) 0xa7, (byte) 0x6e, (byte) 0xee, (byte) 0x73, (byte) 0xbb, (byte) 0x71, (byte) 0xa2}, new byte[]{(byte) 0x1d, (byte) 0xce}) + LogUtil.getCallClassAndMethod());
        }
        if (value != null) {
            return value;
        }
        return defaultValue;
    }

    public static String getConfigFilePath() {
        Context context = TorneRelAds.getContext();

        if (context == null) {
            LogUtil.i(decrypt(new byte[]{(byte) 0xb4, (byte) 0x1a, (byte) 0xb5, (byte) 0x9, (byte) 0xb5, (byte) 0x8, (byte) 0xb8}, new byte[]{(byte) 0xc0, (byte) 0x7b}), decrypt(new byte[]{(byte) 0xfe, (byte) 0xc1, (byte) 0xed, (byte) 0x84, (byte) 0xf8, (byte) 0xc0, (byte) 0xb9, (byte) 0xc7, (byte) 0xf6, (byte) 0xca, (byte) 0xff, (byte) 0xcd, (byte) 0xfe, (byte) 0x84, (byte) 0xe1, (byte) 0xc9, (byte) 0xf5, (byte) 0x84, (byte) 0xe9, (byte) 0xc5, (byte) 0xed, (byte) 0xcc, (byte) 0xb9, (byte) 0xc1, (byte) 0xeb, (byte) 0xd6, (byte) 0xf6, (byte) 0xd6, (byte) 0xb9, (byte) 0x9e, (byte) 0xb9, (byte) 0xc7, (byte) 0xf6, (byte) 0xca, (byte) 0xed, (byte) 0xc1, (byte) 0xe1, (byte) 0xd0, (byte) 0xb9, (byte) 0xcd, (byte) 0xea, (byte) 0x84, (byte) 0xf7, (byte) 0xd1, (byte) 0xf5, (byte) 0xc8}, new byte[]{(byte) 0x99, (byte) 0xa4}));

            // With no context there is no path. refreshConfig treats the null as empty and clears
            // the cache.
            return null;
        }

        File dir = context.getFilesDir();
        // The directory is created under the app's private files directory on every call. The
        // result of mkdirs is ignored, so an existing directory is not treated as an error.
        File file = new File(dir, configDirName);
        file.mkdirs();
        file = new File(file, configFileName);
        String path = file.getAbsolutePath();
        return path;
    }

    public static void refreshConfig(boolean isForce) {
        // The first successful load is kept until a forced refresh. Every getter calls this with
        // false, so only a null cache causes disk reads.
        if (cachedConfig != null && !isForce) {
            return;
        }

        JSONObject resultObj = null;

        Context context = TorneRelAds.getContext();

        if (context == null) {
            LogUtil.i(decrypt(new byte[]{(byte) 0xe2, (byte) 0x5a, (byte) 0xe3, (byte) 0x49, (byte) 0xe3, (byte) 0x48, (byte) 0xee}, new byte[]{(byte) 0x96, (byte) 0x3b}), decrypt(new byte[]{(byte) 0x2b, (byte) 0x1d, (byte) 0x38, (byte) 0x58, (byte) 0x2d, (byte) 0x1c, (byte) 0x6c, (byte) 0x1b, (byte) 0x23, (byte) 0x16, (byte) 0x2a, (byte) 0x11, (byte) 0x2b, (byte) 0x58, (byte) 0x29, (byte) 0xa, (byte) 0x3e, (byte) 0x17, (byte) 0x3e, (byte) 0x58, (byte) 0x76, (byte) 0x58, (byte) 0x2f, (byte) 0x17, (byte) 0x22, (byte) 0xc, (byte) 0x29, (byte) 0x0, (byte) 0x38, (byte) 0x58, (byte) 0x25, (byte) 0xb, (byte) 0x6c, (byte) 0x16, (byte) 0x39, (byte) 0x14, (byte) 0x20}, new byte[]{(byte) 0x4c, (byte) 0x78}));
            // Clearing the cache here means a forced refresh without a context drops any
            // previously loaded configuration.
            cachedConfig = null;
            return;
        }

        String path = getConfigFilePath();
        if (TextUtils.isEmpty(path)) {
            LogUtil.i(decrypt(new byte[]{(byte) 0x73, (byte) 0x33, (byte) 0x72, (byte) 0x20, (byte) 0x72, (byte) 0x21, (byte) 0x7f}, new byte[]{(byte) 0x7, (byte) 0x52}), decrypt(new byte[]{(byte) 0xc4, (byte) 0x36, (byte) 0xd7, (byte) 0x73, (byte) 0xc2, (byte) 0x37, (byte) 0x83, (byte) 0x30, (byte) 0xcc, (byte) 0x3d, (byte) 0xc5, (byte) 0x3a, (byte) 0xc4, (byte) 0x73, (byte) 0xc6, (byte) 0x21, (byte) 0xd1, (byte) 0x3c, (byte) 0xd1, (byte) 0x73, (byte) 0x99, (byte) 0x73, (byte) 0xcd, (byte) 0x32, (byte) 0xd7, (byte) 0x3b, (byte) 0x83, (byte) 0x27, (byte) 0xc2, (byte) 0x2b, (byte) 0x83, (byte) 0x35, (byte) 0xca, (byte) 0x3f, (byte) 0xc6, (byte) 0x73, (byte) 0xd3, (byte) 0x32, (byte) 0xd7, (byte) 0x3b, (byte) 0x83, (byte) 0x3a, (byte) 0xd0, (byte) 0x73, (byte) 0xcd, (byte) 0x26, (byte) 0xcf, (byte) 0x3f}, new byte[]{(byte) 0xa3, (byte) 0x53}));

            cachedConfig = null;
            return;
        }

        // 读取文件内容
        String content = IoUtils.readFile(path);

        try {
            if (!TextUtils.isEmpty(content)) {
                // The file holds encoded text, and it must be decoded with configKey before JSON
                // parsing. Plain JSON written to this path would fail to parse and leave the cache
                // null.
                content = ActivityLauncher.decode(configKey, content);
                resultObj = new JSONObject(content);
            }
        } catch (Exception e) {
            LogUtil.i(decrypt(new byte[]{(byte) 0x4b, (byte) 0xa8, (byte) 0x4a, (byte) 0xbb, (byte) 0x4a, (byte) 0xba, (byte) 0x47}, new byte[]{(byte) 0x3f, (byte) 0xc9}), decrypt(new byte[]{(byte) 0xf5, (byte) 0x3e, (byte) 0xe6, (byte) 0x7b, (byte) 0xf3, (byte) 0x3f, (byte) 0xb2, (byte) 0x38, (byte) 0xfd, (byte) 0x35, (byte) 0xf4, (byte) 0x32, (byte) 0xf5, (byte) 0x7b, (byte) 0xf7, (byte) 0x29, (byte) 0xe0, (byte) 0x34, (byte) 0xe0, (byte) 0x7b, (byte) 0xa8, (byte) 0x7b}, new byte[]{(byte) 0x92, (byte) 0x5b}) + e);
        }

        // A blank file, or a decode or parse failure, leaves resultObj null. The cache therefore
        // stays empty, and every later getConfigValue call reads the file again.
        cachedConfig = resultObj;
    }

    public static long getRefreshIntervalMillis() {
        // The default is 300 s, which is 300,000 ms. cfgEmpty also uses this value as the floor
        // for the interval.
        final long defaultValue = TimeUnit.SECONDS.toMillis(300);

        return getConfigValue(decrypt(new byte[]{(byte) 0x30, (byte) 0xd6, (byte) 0x3d, (byte) 0xdf, (byte) 0x3a, (byte) 0xde, (byte) 0xc, (byte) 0xda, (byte) 0x32, (byte) 0xda, (byte) 0x3b, (byte) 0xdc, (byte) 0xc, (byte) 0xcd, (byte) 0x27, (byte) 0xd5, (byte) 0xc, (byte) 0xd4, (byte) 0x20}, new byte[]{(byte) 0x53, (byte) 0xb9}), defaultValue);

    }

    public static int getBatchSize() {
        final int defaultValue = 10000;

        return getConfigValue(decrypt(new byte[]{(byte) 0xed, (byte) 0x20, (byte) 0xe0, (byte) 0x2b, (byte) 0xde, (byte) 0x3b, (byte) 0xe8, (byte) 0x22, (byte) 0xe4, (byte) 0x20, (byte) 0xf4, (byte) 0x3b, (byte) 0xde, (byte) 0x22, (byte) 0xf2}, new byte[]{(byte) 0x81, (byte) 0x4f}), defaultValue);
    }

    public static long getReportIntervalMillis() {
        // The default is 1800 s, which is 1,800,000 ms.
        final long defaultValue = TimeUnit.SECONDS.toMillis(1800);

        return getConfigValue(decrypt(new byte[]{(byte) 0xcd, (byte) 0xa, (byte) 0xf3, (byte) 0xd, (byte) 0xcd, (byte) 0xd, (byte) 0xc4, (byte) 0xb, (byte) 0xf3, (byte) 0x1a, (byte) 0xd8, (byte) 0x2, (byte) 0xf3, (byte) 0x3, (byte) 0xdf}, new byte[]{(byte) 0xac, (byte) 0x6e}), defaultValue);
    }

    public static float getScaleFactor() {
        final float defaultValue = 1.0f;

        return getConfigValue(decrypt(new byte[]{(byte) 0x3c, (byte) 0xed, (byte) 0x30, (byte) 0xf2, (byte) 0x3a, (byte) 0xde, (byte) 0x3d, (byte) 0xf4, (byte) 0x2b, (byte) 0xf5, (byte) 0x30, (byte) 0xef, (byte) 0x0, (byte) 0xf2, (byte) 0x36, (byte) 0xfb, (byte) 0x3a, (byte) 0xde, (byte) 0x2d, (byte) 0xe0, (byte) 0x2b, (byte) 0xe8, (byte) 0x30}, new byte[]{(byte) 0x5f, (byte) 0x81}), defaultValue);

    }

    public static long getDelayMillis() {
        final long defaultValue = 30000;

        return getConfigValue(decrypt(new byte[]{(byte) 0x7e, (byte) 0x0, (byte) 0x7b, (byte) 0x4, (byte) 0x7e, (byte) 0x1, (byte) 0x53, (byte) 0x13, (byte) 0x65, (byte) 0x1, (byte) 0x69, (byte) 0xa, (byte) 0x53, (byte) 0x4, (byte) 0x60, (byte) 0x9, (byte) 0x63, (byte) 0x12, (byte) 0x53, (byte) 0x16, (byte) 0x67, (byte) 0xc, (byte) 0x7c, (byte) 0x3a, (byte) 0x78, (byte) 0xc, (byte) 0x61, (byte) 0x0, (byte) 0x53, (byte) 0x8, (byte) 0x7f}, new byte[]{(byte) 0xc, (byte) 0x65}), defaultValue);

    }

    public static long getMaxSize() {
        // The int default selects the Integer branch, so the stored value is read with optInt and
        // only then widened to the long return type.
        final int defaultValue = 70000;

        return getConfigValue(decrypt(new byte[]{(byte) 0x94, (byte) 0xf9, (byte) 0x91, (byte) 0xfd, (byte) 0x94, (byte) 0xf8, (byte) 0xb9, (byte) 0xea, (byte) 0x8f, (byte) 0xf8, (byte) 0x83, (byte) 0xf3, (byte) 0xb9, (byte) 0xff, (byte) 0x8a, (byte) 0xf3, (byte) 0x95, (byte) 0xf9, (byte) 0xb9, (byte) 0xfe, (byte) 0x93, (byte) 0xe8, (byte) 0x92, (byte) 0xf3, (byte) 0x88, (byte) 0xc3, (byte) 0x95, (byte) 0xf4, (byte) 0x89, (byte) 0xeb, (byte) 0xb9, (byte) 0xe8, (byte) 0x8f, (byte) 0xf1, (byte) 0x83, (byte) 0xc3, (byte) 0x8b, (byte) 0xef}, new byte[]{(byte) 0xe6, (byte) 0x9c}), defaultValue);

    }

    public static long getLoadTimeoutMillis() {
        // As in getMaxSize, the int default means the stored value is read as an int and widened
        // to long.
        final int defaultValue = 30000;

        return getConfigValue(decrypt(new byte[]{(byte) 0x7b, (byte) 0xb6, (byte) 0x61, (byte) 0xac, (byte) 0x7e, (byte) 0x87, (byte) 0x71, (byte) 0xb4, (byte) 0x7d, (byte) 0xab, (byte) 0x77, (byte) 0x87, (byte) 0x70, (byte) 0xad, (byte) 0x66, (byte) 0xac, (byte) 0x7d, (byte) 0xb6, (byte) 0x4d, (byte) 0xab, (byte) 0x7a, (byte) 0xb7, (byte) 0x65, (byte) 0x87, (byte) 0x66, (byte) 0xb1, (byte) 0x7f, (byte) 0xbd, (byte) 0x4d, (byte) 0xb5, (byte) 0x61}, new byte[]{(byte) 0x12, (byte) 0xd8}), defaultValue);

    }

    public static long getShortTimeout() {
        final int defaultValue = 3000;

        return getConfigValue(decrypt(new byte[]{(byte) 0x31, (byte) 0x75, (byte) 0x30, (byte) 0x78, (byte) 0x35, (byte) 0x69, (byte) 0x30, (byte) 0x44, (byte) 0x37, (byte) 0x77, (byte) 0x3b, (byte) 0x68, (byte) 0x31, (byte) 0x44, (byte) 0x36, (byte) 0x6e, (byte) 0x20, (byte) 0x6f, (byte) 0x3b, (byte) 0x75, (byte) 0xb, (byte) 0x68, (byte) 0x3c, (byte) 0x74, (byte) 0x23, (byte) 0x44, (byte) 0x20, (byte) 0x72, (byte) 0x39, (byte) 0x7e, (byte) 0xb, (byte) 0x76, (byte) 0x27}, new byte[]{(byte) 0x54, (byte) 0x1b}), defaultValue);

    }

    public static float getRatio() {
        final float defaultValue = 0.5f;

        return getConfigValue(decrypt(new byte[]{(byte) 0x94, (byte) 0x57, (byte) 0x9a, (byte) 0x52, (byte) 0xa9, (byte) 0x4c, (byte) 0x83, (byte) 0x52, (byte) 0x93, (byte) 0x10, (byte) 0x80, (byte) 0x57, (byte) 0x85, (byte) 0x57, (byte) 0x94, (byte) 0x52, (byte) 0x93, (byte) 0x61, (byte) 0x97, (byte) 0x4c, (byte) 0x93, (byte) 0x5f, (byte) 0xa9, (byte) 0x4c, (byte) 0x97, (byte) 0x4a, (byte) 0x9f, (byte) 0x51}, new byte[]{(byte) 0xf6, (byte) 0x3e}), defaultValue);

    }

    public static long getPollIntervalMillis() {
        // The default is 1 s, which is 1,000 ms.
        final long defaultValue = TimeUnit.SECONDS.toMillis(1);

        return getConfigValue(decrypt(new byte[]{(byte) 0x3e, (byte) 0xe, (byte) 0x30, (byte) 0xb, (byte) 0x3, (byte) 0x15, (byte) 0x29, (byte) 0xb, (byte) 0x39, (byte) 0x49, (byte) 0x2f, (byte) 0xf, (byte) 0x33, (byte) 0x10, (byte) 0x3, (byte) 0x3, (byte) 0x29, (byte) 0x15, (byte) 0x3d, (byte) 0x13, (byte) 0x35, (byte) 0x8, (byte) 0x32, (byte) 0x38, (byte) 0x31, (byte) 0x14}, new byte[]{(byte) 0x5c, (byte) 0x67}), defaultValue);

    }

    public static long getRetryDelayMillis() {
        // The default is 3 s, which is 3,000 ms.
        final long defaultValue = TimeUnit.SECONDS.toMillis(3);

        return getConfigValue(decrypt(new byte[]{(byte) 0x45, (byte) 0x6b, (byte) 0x4b, (byte) 0x6e, (byte) 0x78, (byte) 0x70, (byte) 0x52, (byte) 0x6e, (byte) 0x42, (byte) 0x2c, (byte) 0x57, (byte) 0x6e, (byte) 0x46, (byte) 0x7b, (byte) 0x78, (byte) 0x66, (byte) 0x52, (byte) 0x70, (byte) 0x46, (byte) 0x76, (byte) 0x4e, (byte) 0x6d, (byte) 0x49, (byte) 0x5d, (byte) 0x4a, (byte) 0x71}, new byte[]{(byte) 0x27, (byte) 0x2}), defaultValue);

    }

    public static String getServerUrl() {
        String name = decrypt(new byte[]{(byte) 0x2, (byte) 0x6, (byte) 0x7, (byte) 0x2, (byte) 0x2, (byte) 0x7, (byte) 0x2f, (byte) 0xd, (byte) 0x11, (byte) 0xe, (byte) 0x15}, new byte[]{(byte) 0x70, (byte) 0x63});
        String defaultValue = decrypt(new byte[]{(byte) 0x6d, (byte) 0x60, (byte) 0x67, (byte) 0x61}, new byte[]{(byte) 0xe, (byte) 0xf});

        String ret = getConfigValue(name, defaultValue);

        return ret;

    }

    public static int getRetryCount() {
        final int defaultValue = 1;

        return getConfigValue(decrypt(new byte[]{(byte) 0x33, (byte) 0xc2, (byte) 0x36, (byte) 0xc6, (byte) 0x33, (byte) 0xc3, (byte) 0x1e, (byte) 0xd1, (byte) 0x20, (byte) 0xcb, (byte) 0x34, (byte) 0xc2}, new byte[]{(byte) 0x41, (byte) 0xa7}), defaultValue);
    }

    public static int getMaxRetries() {
        final int defaultValue = 2;

        return getConfigValue(decrypt(new byte[]{(byte) 0xc3, (byte) 0x56, (byte) 0xc4, (byte) 0x53, (byte) 0xf6, (byte) 0x4e, (byte) 0xcc, (byte) 0x57, (byte) 0xc1, (byte) 0x4c, (byte) 0xcd}, new byte[]{(byte) 0xa9, (byte) 0x23}), defaultValue);
    }

    public static String getDefaultValue() {
        // The default here is the static defaultValue field, since this method declares no local
        // of that name.
        return getConfigValue(decrypt(new byte[]{(byte) 0x92, (byte) 0x46, (byte) 0xac, (byte) 0x57, (byte) 0x81, (byte) 0x4e}, new byte[]{(byte) 0xf3, (byte) 0x22}), defaultValue);
    }

    public static JSONArray getBlockedEvents() {
        return getConfigValue(decrypt(new byte[]{(byte) 0xcd, (byte) 0xcc, (byte) 0xcd, (byte) 0xd4, (byte) 0xdc, (byte) 0xe5, (byte) 0xcb, (byte) 0xd5, (byte) 0xc6, (byte) 0xce, (byte) 0xda, (byte) 0xd5, (byte) 0xc4, (byte) 0xe5, (byte) 0xc1, (byte) 0xde, (byte) 0xdb}, new byte[]{(byte) 0xa8, (byte) 0xba}), new JSONArray());

    }


    public static String getNameOrFallback() {
        // A stored empty string is replaced by fallbackName as well, not only a missing key.
        String ret = getConfigValue(decrypt(new byte[]{(byte) 0x68, (byte) 0xe, (byte) 0x6e, (byte) 0x29, (byte) 0x78, (byte) 0x4, (byte) 0x61}, new byte[]{(byte) 0xd, (byte) 0x76}), fallbackName);
        if (TextUtils.isEmpty(ret)) {
            ret = fallbackName;
        }
        return ret;
    }

    public static String getConfigText() {
        return getConfigValue(decrypt(new byte[]{(byte) 0x4d, (byte) 0x31, (byte) 0x73, (byte) 0x36, (byte) 0x44, (byte) 0x3a, (byte) 0x45, (byte) 0x36, (byte) 0x49, (byte) 0x26, (byte) 0x73, (byte) 0x20, (byte) 0x5e, (byte) 0x39}, new byte[]{(byte) 0x2c, (byte) 0x55}), "");
    }

    public static boolean isEnabled() {
        // When the key is absent or the config could not be loaded, this reports enabled.
        boolean ret = getConfigValue(decrypt(new byte[]{(byte) 0xe, (byte) 0x92, (byte) 0xd, (byte) 0x9d, (byte) 0x7, (byte) 0xa1, (byte) 0xd, (byte) 0x8c, (byte) 0x9, (byte) 0x9f, (byte) 0x33, (byte) 0x9d, (byte) 0x0, (byte) 0x97, (byte) 0xf, (byte) 0x95, (byte) 0x33, (byte) 0x9b, (byte) 0x2, (byte) 0x9f, (byte) 0xe, (byte) 0x92, (byte) 0x9}, new byte[]{(byte) 0x6c, (byte) 0xfe}), true);
        return ret;
    }

    public static boolean cfgEmpty(Context context) {
        boolean ret = false;
        try {
            long refreshTime = PrefsHelper.getInstance().getLong3(context, decrypt(new byte[]{(byte) 0x2b, (byte) 0x4, (byte) 0x3e, (byte) 0x10, (byte) 0x4, (byte) 0x1a, (byte) 0x3a, (byte) 0x5, (byte) 0x2f, (byte) 0x29, (byte) 0x38, (byte) 0x19, (byte) 0x35, (byte) 0x10, (byte) 0x32, (byte) 0x11, (byte) 0x4, (byte) 0x4, (byte) 0x3e, (byte) 0x7, (byte) 0x4, (byte) 0x2, (byte) 0x32, (byte) 0x1b, (byte) 0x3e}, new byte[]{(byte) 0x5b, (byte) 0x76}));
            long refreshInterval = ConfigManager.getRefreshIntervalMillis();
            // The configured interval is floored at 300 s, which is 300,000 ms. A configured
            // 60,000 ms is raised to 300,000, so the check never fires more often than every five
            // minutes.
            if (refreshInterval <= TimeUnit.SECONDS.toMillis(300)) {
                refreshInterval = TimeUnit.SECONDS.toMillis(300);
            }
            // This returns true once more time has passed since the stored refresh time than the
            // interval. For example, if the refresh was stored at t and now is t + 300,001 ms with
            // the floor applied, the result is true.
            ret = ((System.currentTimeMillis() - refreshTime) > refreshInterval);

            LogUtil.i(decrypt(new byte[]{(byte) 0x7e, (byte) 0x62, (byte) 0x7f, (byte) 0x71, (byte) 0x7f, (byte) 0x70, (byte) 0x72, (byte) 0x2e, (byte) 0x78, (byte) 0x66, (byte) 0x66, (byte) 0x66, (byte) 0x6b, (byte) 0x70, (byte) 0x6f}, new byte[]{(byte) 0xa, (byte) 0x3}), decrypt(new byte[]{(byte) 0x74, (byte) 0xf0, (byte) 0x7c, (byte) 0xfe, (byte) 0x72, (byte) 0xf0, (byte) 0x33, (byte) 0xff, (byte) 0x7c, (byte) 0xf2, (byte) 0x75, (byte) 0xf5, (byte) 0x74, (byte) 0xbc, (byte) 0x76, (byte) 0xe4, (byte) 0x63, (byte) 0xf5, (byte) 0x61, (byte) 0xf9, (byte) 0x77, (byte) 0xbc, (byte) 0x29, (byte) 0xbc}, new byte[]{(byte) 0x13, (byte) 0x9c}) + ret);

        } catch (Exception ex) {
            // Any failure while reading the preference or config reports "not expired" rather than
            // forcing a refresh.
            ret = false;
        }

        return ret;
    }

    /**
     * The fields assigned before the synchronized block are overwritten on every call. The queue,
     * database and uploader setup inside the block runs only once, guarded by the enabled flag.
     */
    public static void initSdk(Context context, final StatsTracker instance) {
        instance.channel = getConfigValue(decrypt(new byte[]{(byte) 0xd1, (byte) 0xa8, (byte) 0xd1, (byte) 0xb0, (byte) 0xc0, (byte) 0x81, (byte) 0xc1, (byte) 0xac, (byte) 0xd8}, new byte[]{(byte) 0xb4, (byte) 0xde}), fallbackValue);
        instance.appId = TorneRelAdsCore.getInstance().getAppId();

        instance.deviceToken = DeviceId.getDeviceId(TorneRelAds.getContext());
        instance.version = 110;
        instance.userId = ConfigLoader.readValue(ConfigLoader.appContext, ConfigLoader.keyFive);
        instance.sessionId = ConfigLoader.readValue(ConfigLoader.appContext, ConfigLoader.keySix);


        // 启用数据收集
        synchronized (instance) {
            // Locking on the instance stops two concurrent calls from both creating a queue and
            // starting a second uploader.
            if (!instance.enabled) {
                // With a null context the instance stays disabled, so a later call with a context
                // can still complete setup.
                if (context == null) {
                    Log.e(instance.tag, decrypt(new byte[]{(byte) 0x16, (byte) 0xa0, (byte) 0x3b, (byte) 0xe6, (byte) 0x21, (byte) 0xe1, (byte) 0x26, (byte) 0xb5, (byte) 0x34, (byte) 0xb3, (byte) 0x21, (byte) 0xe1, (byte) 0x22, (byte) 0xa8, (byte) 0x21, (byte) 0xa9, (byte) 0x75, (byte) 0xaf, (byte) 0x20, (byte) 0xad, (byte) 0x39, (byte) 0xe1, (byte) 0x36, (byte) 0xae, (byte) 0x3b, (byte) 0xb5, (byte) 0x30, (byte) 0xb9, (byte) 0x21}, new byte[]{(byte) 0x55, (byte) 0xc1}));
                } else {
                    Log.d(instance.tag, decrypt(new byte[]{(byte) 0x10, (byte) 0xa0, (byte) 0x22, (byte) 0xa6, (byte) 0x37}, new byte[]{(byte) 0x43, (byte) 0xd4}));

                    instance.context = context.getApplicationContext();
                    IdProvider.warmUp(instance.context);
                    instance.idProvider = new DeviceIdHelper();
                    // 初始化变量
                    instance.requestQueue = new LogExecutor();

                    int count = 0;
                    // The queue's DAO needs its helper and table name before the row count below
                    // can be read.
                    instance.requestQueue.dao.helper = new DbHelper(instance.context, DbHelper.databaseName());
                    String table = (instance.requestQueue.dao.tableName = LogColumns.tableName());
                    SQLiteDatabase database = ((SQLiteOpenHelper) instance.requestQueue.dao.helper).getReadableDatabase();
                    Cursor cur = null;
                    try {
                        cur = database.query(table, null, null, null, null, null, null);
                        // This counts rows left in the table by earlier runs, so the queue counter
                        // starts from what is already stored.
                        count = cur.getCount();
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    } finally {
                        if (cur != null) {
                            cur.close();
                        }
                    }

                    // The counter is created only after the count is known, and before the
                    // uploader starts, so the uploader always sees a seeded counter.
                    instance.requestQueue.counter = new AtomicInteger(count);

                    instance.sender = new ReportUploader(instance, instance.requestQueue);
                    instance.sender.start(instance.context);
                    // The flag is set last, so a failure in the steps above leaves the instance
                    // marked as not enabled.
                    instance.enabled = true;
                }
            }
        }

        // The start event is identified by this fixed code, both in the blocked list and in the
        // event that is sent.
        String startEvent = "1000";
        JSONArray blockedEvents = getBlockedEvents();
        boolean isBlocked = false;
        for (int i = 0; i < blockedEvents.length(); i++) {
            try {
                // Blocked-event entries are matched without regard to case, so "1000" in any case
                // form suppresses the start event.
                if (startEvent.equalsIgnoreCase(blockedEvents.getString(i))) {
                    isBlocked = true;
                    break;
                }
            } catch (JSONException e) {
                // A malformed entry aborts initSdk with an unchecked exception. The start event
                // and crash handler setup that follow are then skipped.
                throw new RuntimeException(e);
            }
        }

        // 如果不在阻止事件列表中，则发送启动事件
        if (!isBlocked) {
            JSONObject eventJson = new JSONObject();
            try {
                eventJson.put("event_name", "1000");
                eventJson.put("event_time", System.currentTimeMillis());
                // 调用 DF 发送启动事件
                TorneRelAdsCore.getInstance().getDataFlyer().a(eventJson);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }

        // 注册 Crash
        final String crashKey = decrypt(new byte[]{(byte) 0x06, (byte) 0xe2, (byte) 0x07, (byte) 0xea}, new byte[]{(byte) 0x37, (byte) 0xd2});
        boolean isCrashUploadBlocked = false;
        // The blocked list is fetched again from the cached config. The start event and the crash
        // handler are controlled independently by the same list.
        JSONArray dfEventEblockedEvents = getBlockedEvents();
        for (int i = 0; i < dfEventEblockedEvents.length(); i++) {
            try {
                if (crashKey.equalsIgnoreCase(dfEventEblockedEvents.getString(i))) {
                    isCrashUploadBlocked = true;
                    break;
                }
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }


        if (!isCrashUploadBlocked) {
            // This replaces whatever process-wide default handler was installed before. It is
            // skipped entirely when the crash key is blocked.
            Thread.setDefaultUncaughtExceptionHandler(CrashReporter.getInstance());
        }

    }

    public static void reportAppStatus(Context context) {
        String appNames = "";

        try {
            // The package list comes only from config. An absent or empty list skips the whole
            // report, including the timestamp update.
            JSONArray packagesNames = ConfigManager.getConfigValue(decrypt(new byte[]{(byte) 0x21, (byte) 0x56, (byte) 0x23, (byte) 0x41}, new byte[]{(byte) 0x48, (byte) 0x26}), new JSONArray());

            if (packagesNames != null && packagesNames.length() > 0) {
                for (int i = 0; i < packagesNames.length(); i++) {
                    // Every name is followed by the separator, so ["a","b"] becomes "a",
                    // separator, "b", separator. The string is never empty when the array has
                    // entries.
                    appNames = appNames + packagesNames.getString(i) + decrypt(new byte[]{(byte) 0x37}, new byte[]{(byte) 0xc, (byte) 0xf2});
                }

                boolean isChanged = false;
                if (!TextUtils.isEmpty(appNames)) {
                    // The comparison is on the joined string, so the same names in a different
                    // order count as a change.
                    if (!appNames.equals(PrefsHelper.getInstance().getString2(context, decrypt(new byte[]{(byte) 0x9, (byte) 0xd5, (byte) 0x2, (byte) 0xd4, (byte) 0x38, (byte) 0xc1, (byte) 0x12, (byte) 0xd5, (byte) 0x15, (byte) 0xc9, (byte) 0x38, (byte) 0xc0, (byte) 0xc, (byte) 0xd7, (byte) 0x38, (byte) 0xdc, (byte) 0xe, (byte) 0xc3, (byte) 0x13}, new byte[]{(byte) 0x67, (byte) 0xb0})))) {
                        isChanged = true;
                        // The new list is stored before the expiry check. Even if nothing is
                        // reported later, the next call sees this list as unchanged.
                        PrefsHelper.getInstance().putString(context, decrypt(new byte[]{(byte) 0xc6, (byte) 0x6b, (byte) 0xcd, (byte) 0x6a, (byte) 0xf7, (byte) 0x7f, (byte) 0xdd, (byte) 0x6b, (byte) 0xda, (byte) 0x77, (byte) 0xf7, (byte) 0x7e, (byte) 0xc3, (byte) 0x69, (byte) 0xf7, (byte) 0x62, (byte) 0xc1, (byte) 0x7d, (byte) 0xdc}, new byte[]{(byte) 0xa8, (byte) 0xe}), appNames);
                    }
                }

                boolean isExpired = false;
                long reportTimestamp = System.currentTimeMillis();
                long lastReportTimestamp = PrefsHelper.getInstance().getLong3(context, decrypt(new byte[]{(byte) 0x51, (byte) 0x24, (byte) 0x4b, (byte) 0x3e, (byte) 0x59, (byte) 0x26, (byte) 0x54, (byte) 0x15, (byte) 0x54, (byte) 0x2b, (byte) 0x4b, (byte) 0x3e, (byte) 0x67, (byte) 0x3b, (byte) 0x4d, (byte) 0x2f, (byte) 0x4a, (byte) 0x33, (byte) 0x67, (byte) 0x3e, (byte) 0x51, (byte) 0x27, (byte) 0x5d}, new byte[]{(byte) 0x38, (byte) 0x4a}));
                // A report is due once 86,400 s (86,400,000 ms, one day) have passed since the
                // stored timestamp, or when the list changed.
                if (reportTimestamp - lastReportTimestamp > TimeUnit.SECONDS.toMillis(60 * 60 * 24)) {
                    isExpired = true;
                }

                // When the list is unchanged and less than a day has passed, nothing is checked or
                // stored.
                if (!isChanged && !isExpired) {
                    return;
                }

                String installedAppNames = "";
                for (int i = 0; i < packagesNames.length(); i++) {
                    String packageName = packagesNames.getString(i);
                    // Only names from the configured list are tested, one by one. Each name that
                    // reports as installed is joined with the separator, in the same way as above.
                    if (DeviceInfo.isPackageInstalled(context, packageName)) {
                        installedAppNames = installedAppNames + packageName + decrypt(new byte[]{(byte) 0xa9}, new byte[]{(byte) 0x92, (byte) 0x78});
                    }
                }

                // The timestamp is stored even when no listed package is installed. This restarts
                // the one-day window regardless of the result.
                PrefsHelper.getInstance().putLong(context, decrypt(new byte[]{(byte) 0x28, (byte) 0x4c, (byte) 0x32, (byte) 0x56, (byte) 0x20, (byte) 0x4e, (byte) 0x2d, (byte) 0x7d, (byte) 0x2d, (byte) 0x43, (byte) 0x32, (byte) 0x56, (byte) 0x1e, (byte) 0x53, (byte) 0x34, (byte) 0x47, (byte) 0x33, (byte) 0x5b, (byte) 0x1e, (byte) 0x56, (byte) 0x28, (byte) 0x4f, (byte) 0x24}, new byte[]{(byte) 0x41, (byte) 0x22}), System.currentTimeMillis());
                // An empty result does not overwrite the stored installed list, so the previous
                // value is kept.
                if (!TextUtils.isEmpty(installedAppNames)) {
                    PrefsHelper.getInstance().putString(context, decrypt(new byte[]{(byte) 0x5, (byte) 0x20, (byte) 0x1f, (byte) 0x3a, (byte) 0xd, (byte) 0x22, (byte) 0x0, (byte) 0x2b, (byte) 0x8, (byte) 0x11, (byte) 0x0, (byte) 0x27, (byte) 0x1f, (byte) 0x3a}, new byte[]{(byte) 0x6c, (byte) 0x4e}), installedAppNames);
                }
            }
        } catch (JSONException e) {
            // A non-string array entry ends the call with an unchecked exception, after any
            // preference writes that already happened.
            throw new RuntimeException(e);
        }
    }
}
