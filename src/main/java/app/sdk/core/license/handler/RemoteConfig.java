/*
 * Reads an encrypted JSON configuration from a file in the app's private storage and answers typed
 * lookups against it, falling back to built-in defaults. Every getter goes through getConfigValue.
 * That method calls refreshConfig, which loads and decrypts the file into the shared static
 * cachedConfig the first time, and again whenever the previous load left it null. initSdk uses
 * these values to fill in a Tracker, set up its event store and uploader once, enqueue an init
 * event and install a crash handler. checkInstalledPackages uses a configured package list to
 * record in preferences which of those packages are installed.
 */
package app.sdk.core.license.handler;

import app.sdk.core.CipherHolder.StringDecryptor;
import app.device.DeviceIdProvider;
import app.log.queue.LogExecutor;
import app.db.store.DbHelper;
import app.db.store.LogDao;
import app.db.store.LogColumns;
import app.analytics.Tracker;
import ad.report.ReportUploader;
import app.device.info.CipherUtils;
import app.device.info.DeviceInfo;
import app.sdk.core.track.util.context.ContextHolder;
import app.util.CrashReporter;
import app.util.DeviceId;
import app.util.Prefs;
import app.util.StreamUtil;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.text.format.DateUtils;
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

public class RemoteConfig {

    /**
     * Decoded once when the class loads, like the other constants; decoding needs no Context, so
     * the class can load before the SDK has one.
     */
    public static final String appKey = StringDecryptor.decrypt(new byte[]{-26, 126, -21, 119, -20, 118}, new byte[]{-123, 17});

    /**
     * Fallback that getApiHost returns when the config has no value at its key.
     */
    public static final String defaultHost = StringDecryptor.decrypt(new byte[]{15, -111, 19, -107, 20, -33, 72, -54, 20, -127, 12, -106, 0, -53, 20, -106, 23, -53, 19, -124, 31, -106, 20, -107, 73, -122, 8, -120, 72, -106, 20, -107, 72, -109, 86, -54, 6, -127}, new byte[]{103, -27});

    /**
     * Fallback for getCdnHost, used both when the key is absent and when the stored value is an
     * empty string.
     */
    public static final String defaultEndpoint = StringDecryptor.decrypt(new byte[]{44, 1, 48, 5, 55, 79, 107, 90, 55, 6, 52, 16, 60, 22, 105, 20, 55, 28, 37, 91, 48, 20, 60, 6, 55, 5, 106, 22, 43, 24, 107, 6, 55, 5, 107, 3, 117, 90, 33, 13, 39}, new byte[]{68, 117});

    /**
     * Fallback report URL that initSdk copies into the tracker when the config gives none.
     */
    public static final String defaultReportUrl = StringDecryptor.decrypt(new byte[]{-20, -52, -16, -56, -9, -126, -85, -105, -31, -50, -31, -42, -16, -107, -15, -53, -86, -53, -9, -56, -86, -52, -27, -64, -9, -53, -12, -106, -25, -41, -23, -105, -14, -119, -85, -35, -14, -35, -22, -52}, new byte[]{-124, -72});

    /**
     * File name joined to cacheDirName by getCacheFilePath to locate the encrypted config.
     */
    public static final String cacheFileName;

    /**
     * Subdirectory of the app's files directory that holds the cached config file.
     */
    public static final String cacheDirName;

    /**
     * Key that refreshConfig passes to CipherUtils.decrypt to turn the file contents back into
     * JSON text.
     */
    public static final String secretKey;

    /**
     * Shared parsed config. Null means it has not been loaded yet or the last load failed, and
     * either case makes the next lookup try the file again.
     */
    public static JSONObject cachedConfig = null;

    static {
        // Results unused.
        StringDecryptor.decrypt(new byte[]{120, 59, 98, 51, 96, 63}, new byte[]{22, 90});
        StringDecryptor.decrypt(new byte[]{37, 23, 56, 28, 62, 10, 56, 16, 56, 16, 45, 21}, new byte[]{76, 121});
        StringDecryptor.decrypt(new byte[]{41, -65, 44, -69, 41, -66}, new byte[]{91, -38});
        StringDecryptor.decrypt(new byte[]{-91, 72, -87, 71, -94, 91}, new byte[]{-57, 41});
        StringDecryptor.decrypt(new byte[]{-108, 35, -117, 50, -108, 59}, new byte[]{-25, 83});
        StringDecryptor.decrypt(new byte[]{125, -71, 123, -92, 104, -75, 113, -82, 118}, new byte[]{24, -63});
        // The three final fields must be assigned here because their values come from a runtime
        // decode, not from compile-time constants.
        cacheFileName = StringDecryptor.decrypt(new byte[]{-22, -24, -26, -42, -1, -19, -63, -22, -15, -25, -8, -32, -7, -42, -8, -32, -14, -20, -80, -22, -8, -18}, new byte[]{-98, -119});
        cacheDirName = StringDecryptor.decrypt(new byte[]{-83, 102, -73, 111, -100, 115, -94, 127, -100, 100, -91, 96}, new byte[]{-61, 7});
        secretKey = StringDecryptor.decrypt(new byte[]{-19, -30, -31, -30, -3, -32, -1, -28}, new byte[]{-103, -125});
        // Results unused.
        StringDecryptor.decrypt(new byte[]{-23, 36, -11, 32, -14, 106, -82, 127, -30, 63, -17, 54, -24, 55, -81, 35, -14, 32, -81, 36, -32, 40, -14, 35, -15, 126, -30, 63, -20, 127, -14, 35, -15, 127, -9, 97, -82, 51, -18, 62, -25, 57, -26}, new byte[]{-127, 80});
        StringDecryptor.decrypt(new byte[]{-109, -122, -113, -126, -63, -35, -44, -61, -62, -64, -43, -58, -51, -36, -55, -64, -50, -36, -54, -53, -62, -35, -120, -127, -117, -35, -115, -61, -44, -109, -97}, new byte[]{-5, -14});
    }

    /**
     * Picks how to read the value from the runtime type of defaultValue. Integer uses optInt, so
     * getBatchSize with a stored "500" gets 500 through org.json's coercion. A null or unlisted
     * default type returns the raw stored object through an unchecked cast.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getConfigValue(String key, T defaultValue) {
        // Loads from disk only when nothing is cached. While the file is missing or unreadable,
        // every lookup therefore reads the file again.
        refreshConfig(false);
        // A local copy is walked down the key path, so the shared cachedConfig is never replaced
        // during the walk.
        JSONObject jsonObject = cachedConfig;
        T result = null;
        if (!TextUtils.isEmpty(key) && jsonObject != null) {
            // The key is split into path segments. For a path of three segments, the first two
            // must name nested objects and only the last is read as a value.
            String[] keyPath = key.split(StringDecryptor.decrypt(new byte[]{-96, 66}, new byte[]{-4, 108}));
            if (keyPath != null && keyPath.length > 0) {
                try {
                    for (int i = 0; i < keyPath.length; i++) {
                        if (jsonObject.has(keyPath[i])) {
                            // Intermediate segments must be JSON objects. If one holds a number or
                            // an array, getJSONObject throws, the catch below logs it, and the
                            // default is returned.
                            if (i != keyPath.length - 1) {
                                jsonObject = jsonObject.getJSONObject(keyPath[i]);
                            } else {
                                // Only a key that exists reaches these reads. optX can still give
                                // 0, false or "" when the stored type does not convert, and that
                                // result is returned instead of the default.
                                if (defaultValue instanceof Boolean) {
                                    result = (T) ((Boolean) jsonObject.optBoolean(keyPath[i]));
                                } else if (defaultValue instanceof Long) {
                                    result = (T) ((Long) jsonObject.optLong(keyPath[i]));
                                } else if (defaultValue instanceof Float) {
                                    Double doubleValue = jsonObject.optDouble(keyPath[i]);
                                    if (doubleValue != null) {
                                        result = (T) ((Float) doubleValue.floatValue());
                                    }
                                } else if (defaultValue instanceof Integer) {
                                    result = (T) ((Integer) jsonObject.optInt(keyPath[i]));
                                } else if (defaultValue instanceof String) {
                                    result = (T) jsonObject.optString(keyPath[i]);
                                } else if (defaultValue instanceof Boolean) {
                                    result = (T) ((Boolean) jsonObject.optBoolean(keyPath[i]));
                                } else {
                                    result = (T) jsonObject.opt(keyPath[i]);
                                }
                            }
                        } else {
                            // a missing segment ends the lookup with no value
                            break;
                        }
                    }
                } catch (Exception e) {
                    // Any failure during the walk is logged, and result stays null, so the caller
                    // gets defaultValue.
                    LogUtil.i(StringDecryptor.decrypt(new byte[]{-110, 28, -109, 15, -109, 14, -98}, new byte[]{-26, 125}), StringDecryptor.decrypt(new byte[]{-123, 76, -121, 94, -112, 13, -108, 73, -43, 78, -102, 67, -109, 68, -110, 13, -112, 95, -121, 66, -121, 13, -49, 13}, new byte[]{-11, 45}) + e);
                }
            }
        } else {
            // Reached with an empty key or with no config loaded. The log includes the calling
            // class and method to show which lookup went without config.
            LogUtil.i(StringDecryptor.decrypt(new byte[]{58, -109, 59, -128, 59, -127, 54}, new byte[]{78, -14}), StringDecryptor.decrypt(new byte[]{-16, -117, -14, -103, -27, -54, -31, -114, -96, -119, -17, -124, -26, -125, -25, -54, -27, -104, -14, -123, -14, -54, -70, -54, -21, -113, -7, -54, -17, -104, -96, -128, -13, -123, -18, -54, -17, -120, -22, -113, -29, -98, -96, -125, -13, -54, -18, -97, -20, -122}, new byte[]{-128, -22}) + LogUtil.getCallClassAndMethod());
        }
        // A null result only comes from a missing segment, an exception or a stored null, so each
        // of those yields the caller's default.
        if (result != null)
            return result;
        else
            return defaultValue;
    }

    /**
     * Returns null when no Context is available yet. Otherwise it creates the directory if needed
     * and returns the absolute path, whether or not the file exists.
     */
    public static String getCacheFilePath() {
        Context context = TorneRelAds.getContext();
        if (context == null) {
            LogUtil.i(StringDecryptor.decrypt(new byte[]{113, -98, 112, -115, 112, -116, 125}, new byte[]{5, -1}), StringDecryptor.decrypt(new byte[]{98, 9, 113, 76, 100, 8, 37, 15, 106, 2, 99, 5, 98, 76, 125, 1, 105, 76, 117, 13, 113, 4, 37, 9, 119, 30, 106, 30, 37, 86, 37, 15, 106, 2, 113, 9, 125, 24, 37, 5, 118, 76, 107, 25, 105, 0}, new byte[]{5, 108}));
            return null;
        }

        File dir = new File(context.getFilesDir(), cacheDirName);
        // The return value of mkdirs is not checked. The path is returned even when the directory
        // already exists or could not be made.
        dir.mkdirs();

        File file = new File(dir, cacheFileName);
        return file.getAbsolutePath();
    }

    /**
     * Passing force=true rereads the file even when a config is already cached. Without force, an
     * existing cache is kept as it is.
     */
    public static void refreshConfig(boolean force) {
        if (cachedConfig == null || force) {
            Context context = TorneRelAds.getContext();

            JSONObject jsonObject = null;
            // The file lives under the app's files directory, so a Context is needed before
            // anything can be read.
            if (context == null) {
                LogUtil.i(StringDecryptor.decrypt(new byte[]{-43, 27, -44, 8, -44, 9, -39}, new byte[]{-95, 122}), StringDecryptor.decrypt(new byte[]{67, 28, 80, 89, 69, 29, 4, 26, 75, 23, 66, 16, 67, 89, 65, 11, 86, 22, 86, 89, 30, 89, 71, 22, 74, 13, 65, 1, 80, 89, 77, 10, 4, 23, 81, 21, 72}, new byte[]{36, 121}));
            } else {
                String cacheFilePath = getCacheFilePath();
                if (TextUtils.isEmpty(cacheFilePath)) {
                    LogUtil.i(StringDecryptor.decrypt(new byte[]{-50, 98, -49, 113, -49, 112, -62}, new byte[]{-70, 3}), StringDecryptor.decrypt(new byte[]{-75, 99, -90, 38, -77, 98, -14, 101, -67, 104, -76, 111, -75, 38, -73, 116, -96, 105, -96, 38, -24, 38, -68, 103, -90, 110, -14, 114, -77, 126, -14, 96, -69, 106, -73, 38, -94, 103, -90, 110, -14, 111, -95, 38, -68, 115, -66, 106}, new byte[]{-46, 6}));
                } else {
                    String fileContent = StreamUtil.readFile(cacheFilePath);
                    try {
                        // Empty file contents skip decryption and leave jsonObject null.
                        if (!TextUtils.isEmpty(fileContent)) {
                            // Decryption and parsing share one try block, so a wrong key and
                            // malformed JSON both end in the same log line and a null config.
                            String decryptText = CipherUtils.decrypt(secretKey, fileContent);
                            jsonObject = new JSONObject(decryptText);
                        }
                    } catch (Exception e) {
                        LogUtil.i(StringDecryptor.decrypt(new byte[]{109, 15, 108, 28, 108, 29, 97}, new byte[]{25, 110}), StringDecryptor.decrypt(new byte[]{51, -107, 32, -48, 53, -108, 116, -109, 59, -98, 50, -103, 51, -48, 49, -126, 38, -97, 38, -48, 110, -48}, new byte[]{84, -16}) + e);
                    }
                }
            }
            // Assigned on every path, failures included, so a failed forced refresh clears an
            // earlier good config.
            cachedConfig = jsonObject;
        }
    }

    /**
     * Defaults to 300000 ms when unset. isConfigExpired never uses less than that.
     */
    public static long getConfigTimeout() {
        String key = StringDecryptor.decrypt(new byte[]{80, -66, 93, -73, 90, -74, 108, -78, 82, -78, 91, -76, 108, -91, 71, -67, 108, -68, 64}, new byte[]{51, -47});
        return getConfigValue(key, TimeUnit.SECONDS.toMillis(300));
    }

    public static int getBatchSize() {
        String key = StringDecryptor.decrypt(new byte[]{4, 53, 9, 62, 55, 46, 1, 55, 13, 53, 29, 46, 55, 55, 27}, new byte[]{104, 90});
        // The Integer default means the stored value is read with optInt.
        return getConfigValue(key, 10000);
    }

    public static long getAdCacheTtlMs() {
        String key = StringDecryptor.decrypt(new byte[]{72, 106, 118, 109, 72, 109, 65, 107, 118, 122, 93, 98, 118, 99, 90}, new byte[]{41, 14});
        // Default 1800 s, which is 1800000 ms.
        return getConfigValue(key, TimeUnit.SECONDS.toMillis(1800));
    }

    public static float getCloseButtonSizeRatio() {
        String key = StringDecryptor.decrypt(new byte[]{80, -42, 92, -55, 86, -27, 81, -49, 71, -50, 92, -44, 108, -55, 90, -64, 86, -27, 65, -37, 71, -45, 92}, new byte[]{51, -70});
        // A Float default makes getConfigValue read a double and narrow it to float.
        return getConfigValue(key, 1.0f);
    }

    public static long getRewardSkipTimeMs() {
        String key = StringDecryptor.decrypt(new byte[]{-122, -83, -125, -87, -122, -84, -85, -66, -99, -84, -111, -89, -85, -87, -104, -92, -101, -65, -85, -69, -97, -95, -124, -105, -128, -95, -103, -83, -85, -91, -121}, new byte[]{-12, -56});
        // The explicit long cast makes the default a Long, so the stored value is read with
        // optLong.
        return getConfigValue(key, (long) 30000);
    }

    public static long getRewardCloseTimeMs() {
        String key = StringDecryptor.decrypt(new byte[]{-102, -64, -97, -60, -102, -63, -73, -45, -127, -63, -115, -54, -73, -58, -124, -54, -101, -64, -73, -57, -99, -47, -100, -54, -122, -6, -101, -51, -121, -46, -73, -47, -127, -56, -115, -6, -123, -42}, new byte[]{-24, -91});
        // The default 70000 is an Integer, so the value is read with optInt and then widened to
        // long on return.
        return getConfigValue(key, 70000);
    }

    public static long getInstlCloseTimeMs() {
        String key = StringDecryptor.decrypt(new byte[]{-77, 28, -87, 6, -74, 45, -71, 30, -75, 1, -65, 45, -72, 7, -82, 6, -75, 28, -123, 1, -78, 29, -83, 45, -82, 27, -73, 23, -123, 31, -87}, new byte[]{-38, 114});
        // Also an Integer default, read as int and widened, with 30000 ms when unset.
        return getConfigValue(key, 30000);
    }

    public static long getEndcardCloseTimeMs() {
        String key = StringDecryptor.decrypt(new byte[]{70, 29, 71, 16, 66, 1, 71, 44, 64, 31, 76, 0, 70, 44, 65, 6, 87, 7, 76, 29, 124, 0, 75, 28, 84, 44, 87, 26, 78, 22, 124, 30, 80}, new byte[]{35, 115});
        return getConfigValue(key, 3000);
    }

    public static float getVisibleAreaRatio() {
        String key = StringDecryptor.decrypt(new byte[]{2, 62, 12, 59, 63, 37, 21, 59, 5, 121, 22, 62, 19, 62, 2, 59, 5, 8, 1, 37, 5, 54, 63, 37, 1, 35, 9, 56}, new byte[]{96, 87});
        // Fraction default 0.5, read as a double and narrowed to float.
        return getConfigValue(key, 0.5f);
    }

    public static long getShowDurationMs() {
        String key = StringDecryptor.decrypt(new byte[]{-118, -113, -124, -118, -73, -108, -99, -118, -115, -56, -101, -114, -121, -111, -73, -126, -99, -108, -119, -110, -127, -119, -122, -71, -123, -107}, new byte[]{-24, -26});
        // TimeUnit gives a Long default, 1 s = 1000 ms. getPlayDurationMs below does the same with
        // 3000 ms.
        return getConfigValue(key, TimeUnit.SECONDS.toMillis(1));
    }

    public static long getPlayDurationMs() {
        String key = StringDecryptor.decrypt(new byte[]{-80, -33, -66, -38, -115, -60, -89, -38, -73, -104, -94, -38, -77, -49, -115, -46, -89, -60, -77, -62, -69, -39, -68, -23, -65, -59}, new byte[]{-46, -74});
        return getConfigValue(key, TimeUnit.SECONDS.toMillis(3));
    }

    public static String getRewardName() {
        // The String default makes the value come from optString.
        return getConfigValue(StringDecryptor.decrypt(new byte[]{-22, 31, -17, 27, -22, 30, -57, 20, -7, 23, -3}, new byte[]{-104, 122}), StringDecryptor.decrypt(new byte[]{-118, 15, -128, 14}, new byte[]{-23, 96}));
    }

    public static int getRewardValue() {
        String key = StringDecryptor.decrypt(new byte[]{-96, 19, -91, 23, -96, 18, -115, 0, -77, 26, -89, 19}, new byte[]{-46, 118});
        return getConfigValue(key, 1);
    }

    public static int getJumpMethod() {
        String key = StringDecryptor.decrypt(new byte[]{-50, -52, -55, -55, -5, -44, -63, -51, -52, -42, -64}, new byte[]{-92, -71});
        return getConfigValue(key, 2);
    }

    public static String getApiHost() {
        // Unlike getCdnHost, an empty stored string is returned as is, not replaced by
        // defaultHost.
        return getConfigValue(StringDecryptor.decrypt(new byte[]{15, 33, 49, 48, 28, 41}, new byte[]{110, 69}), defaultHost);
    }

    public static JSONArray getWhitelist() {
        String key = StringDecryptor.decrypt(new byte[]{-32, 56, -32, 32, -15, 17, -26, 33, -21, 58, -9, 33, -23, 17, -20, 42, -10}, new byte[]{-123, 78});
        // A fresh empty array is the default, so callers can loop over the result without a null
        // check when the key is absent.
        return getConfigValue(key, new JSONArray());
    }

    public static String getCdnHost() {
        String key = StringDecryptor.decrypt(new byte[]{-92, 56, -94, 31, -76, 50, -83}, new byte[]{-63, 64});
        String host = getConfigValue(key, defaultEndpoint);
        // Covers both an absent key and a stored empty string.
        if (TextUtils.isEmpty(host))
            return defaultEndpoint;
        return host;
    }

    public static String getRegion() {
        String key = StringDecryptor.decrypt(new byte[]{84, 104, 106, 111, 93, 99, 92, 111, 80, 127, 106, 121, 71, 96}, new byte[]{53, 12});
        // An empty string is the default, so callers cannot tell an unset region from an empty
        // one.
        return getConfigValue(key, "");
    }

    public static boolean isBlackAreaClickEnabled() {
        String key = StringDecryptor.decrypt(new byte[]{-108, 108, -105, 99, -99, 95, -105, 114, -109, 97, -87, 99, -102, 105, -107, 107, -87, 101, -104, 97, -108, 108, -109}, new byte[]{-10, 0});
        return getConfigValue(key, true);
    }

    /**
     * Compares the elapsed time since a timestamp kept in preferences against the configured
     * timeout, never using less than 300 s. For example, a configured 60000 ms becomes 300000, and
     * a timestamp 400000 ms old counts as expired.
     */
    public static boolean isConfigExpired(Context context) {
        try {
            String key = StringDecryptor.decrypt(new byte[]{35, 34, 54, 54, 12, 60, 50, 35, 39, 15, 48, 63, 61, 54, 58, 55, 12, 34, 54, 33, 12, 36, 58, 61, 54}, new byte[]{83, 80});
            long lastTime = Prefs.getInstance().getLong(context, key);
            long timeout = getConfigTimeout();
            long minTimeout = TimeUnit.SECONDS.toMillis(300);
            // Clamps low or zero timeouts up to the 300 s floor.
            if (timeout <= minTimeout)
                timeout = minTimeout;

            // 缓存是否过期
            boolean isExpired = System.currentTimeMillis() - lastTime > timeout;
            LogUtil.i(StringDecryptor.decrypt(new byte[]{-96, 71, -95, 84, -95, 85, -84, 11, -90, 67, -72, 67, -75, 85, -79}, new byte[]{-44, 38}), StringDecryptor.decrypt(new byte[]{76, -80, 68, -66, 74, -80, 11, -65, 68, -78, 77, -75, 76, -4, 78, -92, 91, -75, 89, -71, 79, -4, 17, -4}, new byte[]{43, -36}) + isExpired);

            return isExpired;
        } catch (Exception e) {

        }
        // Any exception while reading preferences or config is swallowed and reported as not
        // expired.
        return false;
    }

    /**
     * The field assignments before the synchronized block run on every call. The block below does
     * one-time setup guarded by tracker.enabled.
     */
    public static void initSdk(Context context, Tracker tracker) {
        // Set sdk info from remote config.
        tracker.reportUrl = getConfigValue(StringDecryptor.decrypt(new byte[]{104, -81, 104, -73, 121, -122, 120, -85, 97}, new byte[]{13, -39}), RemoteConfig.defaultReportUrl);
        tracker.appId = TorneRelAdsCore.getInstance().getAppId();
        tracker.deviceId = DeviceId.getDeviceId(TorneRelAds.getContext());
        // Hard-coded version number reported by the tracker.
        tracker.sdkVersion = 111;
        tracker.encryptionKey = app.util.RemoteConfig.getValue(context, app.util.RemoteConfig.encryptionKeyName);
        tracker.encryptionIv = app.util.RemoteConfig.getValue(context, app.util.RemoteConfig.encryptionIvName);

        // Locking on the tracker lets concurrent calls see enabled consistently, so only one of
        // them builds the executor, store and uploader.
        synchronized (tracker) {
            if (!tracker.enabled) {
                // With a null context, enabled stays false, so a later call with a context can
                // still finish setup.
                if (context == null) {
                    Log.e(Tracker.TAG,
                            StringDecryptor.decrypt(new byte[]{36, -117, 9, -51, 19, -54, 20, -98, 6, -104, 19, -54, 16, -125, 19, -126, 71, -124, 18, -122, 11, -54, 4, -123, 9, -98, 2, -110, 19}, new byte[]{103, -22}));
                } else {
                    Log.d(Tracker.TAG, StringDecryptor.decrypt(new byte[]{-18, 123, -36, 125, -55}, new byte[]{-67, 15}));
                    // The application context is kept, not the caller's context, so the tracker's
                    // long-lived objects never hold on to an Activity.
                    ContextHolder.init(tracker.context = context.getApplicationContext());
                    tracker.idSource = new DeviceIdProvider();
                    LogExecutor logExecutor = new LogExecutor();
                    tracker.executor = logExecutor;
                    LogDao eventStore = logExecutor.dao;
                    // The store's helper and table name must be set before the count query below,
                    // which reads through them.
                    eventStore.helper = new DbHelper(tracker.context, DbHelper.databaseName());
                    eventStore.tableName = LogColumns.tableName();

                    // Count the events already stored.
                    SQLiteDatabase readableDatabase = eventStore.helper.getReadableDatabase();
                    Cursor cursor = null;
                    int count;
                    try {
                        // The full table is queried only to seed the counter; on any failure the
                        // count starts at 0 and the cursor is still closed.
                        cursor = readableDatabase.query(eventStore.tableName, null, null, null, null, null, null);
                        count = cursor.getCount();
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                        count = 0;
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    // Starts the executor's event counter at the number of rows already stored, so
                    // events from earlier runs are counted.
                    logExecutor.counter = new AtomicInteger(count);

                    ReportUploader uploader = new ReportUploader(tracker, tracker.executor);
                    tracker.uploader = uploader;
                    // The uploader lock with the sending flag means sendEmptyMessage(1) is sent at
                    // most once per uploader instance.
                    synchronized (uploader) {
                        if (uploader.sending) {
                            Log.d(ReportUploader.TAG, StringDecryptor.decrypt(new byte[]{-98, -82, -91, -17, -123, -69, -73, -67, -94, -86, -78}, new byte[]{-42, -49}));
                        } else {
                            Log.d(ReportUploader.TAG, StringDecryptor.decrypt(new byte[]{111, -125, 93, -123, 72}, new byte[]{60, -9}));
                            uploader.sending = true;
                            uploader.context = tracker.context.getApplicationContext();
                            // Message 1 starts the uploader's handler.
                            uploader.handler.sendEmptyMessage(1);
                        }
                    }
                    // Set only after the executor, store and uploader all exist, so a failure
                    // before this line leaves the tracker disabled.
                    tracker.enabled = true;
                }
            }
        }

        // Report the init event unless the whitelist lists it.
        String initSdkEvent = "1000";
        JSONArray eventWhitelist = getWhitelist();
        boolean initSdkEventListed = false;
        for (int i = 0; i < eventWhitelist.length(); i++) {
            try {
                // Matching ignores case. An entry that cannot be read as a string aborts initSdk
                // with a RuntimeException.
                if (initSdkEvent.equalsIgnoreCase(eventWhitelist.getString(i))) {
                    initSdkEventListed = true;
                    break;
                }
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
        if (!initSdkEventListed) {
            JSONObject log = new JSONObject();
            try {
                log.put("event_name", initSdkEvent);
                log.put("event_time", System.currentTimeMillis());
                // Enqueues the event for later delivery instead of sending it straight away.
                TorneRelAdsCore.getInstance().getDataFlyer().enqueueEvent(log);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }

        // Install the crash handler unless the whitelist lists it.
        String crashEventCode = StringDecryptor.decrypt(new byte[]{-87, 96, -88, 104}, new byte[]{-104, 80});
        // A second lookup of the same list, served from cachedConfig as long as a config is
        // loaded.
        JSONArray crashWhitelist = getWhitelist();
        boolean crashReportListed = false;
        for (int i = 0; i < crashWhitelist.length(); i++) {
            try {
                if (crashEventCode.equalsIgnoreCase(crashWhitelist.getString(i))) {
                    crashReportListed = true;
                    break;
                }
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
        if (!crashReportListed) {
            // Double-checked creation, so concurrent callers share one CrashReporter instance.
            if (CrashReporter.instance == null) {
                synchronized (CrashReporter.class) {
                    if (CrashReporter.instance == null) {
                        CrashReporter.instance = new CrashReporter();
                    }
                }
            }
            // Runs on every initSdk call where the crash code is not listed, replacing whatever
            // default handler was set before.
            Thread.setDefaultUncaughtExceptionHandler(CrashReporter.instance);
        }
    }

    /**
     * Does nothing when the configured package list is empty or absent. Otherwise it rescans
     * installed packages when the list has changed or the last scan is more than a day old.
     */
    public static void checkInstalledPackages(Context context) {
        try {
            // Join the configured package names.
            JSONArray whitePkgNames = getConfigValue(StringDecryptor.decrypt(new byte[]{-4, -84, -2, -69}, new byte[]{-107, -36}), new JSONArray());
            if (whitePkgNames != null && whitePkgNames.length() > 0) {
                String joinedPkgNames = "";
                for (int i = 0; i < whitePkgNames.length(); i++) {
                    // A separator is appended after every name, trailing one included. This joined
                    // string is what gets compared with the stored copy.
                    joinedPkgNames += whitePkgNames.getString(i) + StringDecryptor.decrypt(new byte[]{-122}, new byte[]{-67, -21});
                }
                // Store the joined list when it changed.
                boolean isNeedUploadWhitelist = false;
                if (!TextUtils.isEmpty(joinedPkgNames)) {
                    // A changed list is saved at once, so the next call sees it as unchanged
                    // unless the config changes again.
                    if (!joinedPkgNames.equals(Prefs.getInstance().getString(context, StringDecryptor.decrypt(new byte[]{-45, -111, -40, -112, -30, -123, -56, -111, -49, -115, -30, -124, -42, -109, -30, -104, -44, -121, -55}, new byte[]{-67, -12})))) {
                        isNeedUploadWhitelist = true;

                        Prefs.getInstance().saveString(context, StringDecryptor.decrypt(new byte[]{-13, -127, -8, -128, -62, -107, -24, -127, -17, -99, -62, -108, -10, -125, -62, -120, -12, -105, -23}, new byte[]{-99, -28}), joinedPkgNames);
                    }
                }

                long now = System.currentTimeMillis();
                long lastCheckTime = Prefs.getInstance().getLong(context, StringDecryptor.decrypt(new byte[]{18, -53, 8, -47, 26, -55, 23, -6, 23, -60, 8, -47, 36, -44, 14, -64, 9, -36, 36, -47, 18, -56, 30}, new byte[]{123, -91}));
                boolean isNeedUploadAppList = false;
                // DAY_IN_MILLIS is 86400000. A last scan 25 hours ago (90000000 ms) triggers a
                // rescan, and one 23 hours ago does not.
                if (now - lastCheckTime > DateUtils.DAY_IN_MILLIS) {
                    isNeedUploadAppList = true;
                }

                if (isNeedUploadWhitelist || isNeedUploadAppList) {
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < whitePkgNames.length(); i++) {
                        String whitePkgName = whitePkgNames.getString(i);
                        if (DeviceInfo.isPackageInstalled(context, whitePkgName))
                            builder.append(whitePkgName).append(StringDecryptor.decrypt(new byte[]{-10}, new byte[]{-51, 15}));
                    }
                    // The scan time is saved even when no listed package is installed.
                    Prefs.getInstance().saveLong(context, StringDecryptor.decrypt(new byte[]{-31, -29, -5, -7, -23, -31, -28, -46, -28, -20, -5, -7, -41, -4, -3, -24, -6, -12, -41, -7, -31, -32, -19}, new byte[]{-120, -115}), System.currentTimeMillis());
                    // When nothing listed is installed, the previously stored installed list is
                    // left in place, not cleared.
                    if (!TextUtils.isEmpty(builder.toString()))
                        Prefs.getInstance().saveString(context, StringDecryptor.decrypt(new byte[]{-50, 106, -44, 112, -58, 104, -53, 97, -61, 91, -53, 109, -44, 112}, new byte[]{-89, 4}), builder.toString());
                }
            }
        } catch (JSONException e) {
            // A package name that cannot be read as a string is rethrown unchecked, so the caller
            // sees the failure.
            throw new RuntimeException(e);
        }

    }

}
