/*
 * Collects a device, app, network and hardware profile and turns it into a flat JSONObject.
 * Callers fill a Snapshot, whose model, brand, OS release and platform start with defaults and
 * whose agentHeader is built in its constructor. DeviceInfo then copies every value out of it
 * through Snapshot's static getters, and toJson writes each value under a key produced by
 * Crypto.decode. Each value has its own rule for being left out. Entries from extras are merged in
 * last, so they can replace keys already written.
 */
package app.device.report;

import android.text.TextUtils;

import com.tornerel.tax.utils.TorneRelHelper;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.sdk.core.Crypto;

public class DeviceInfo {

    /**
     * Mutable holder that callers fill field by field before passing it to the DeviceInfo
     * constructor. Fields a caller never sets keep Java defaults (0, 0f, null), except the ones
     * initialised below. toJson drops some of those defaults and keeps others.
     */
    public static class Snapshot {
        public float batteryTemp;
        public String agentHeader;
        public String deviceId;
        public String serialNumber;
        public String androidId;
        /**
         * Read from android.os.Build when the Snapshot is created, so a caller only needs to set
         * this or deviceBrand to override the build values.
         */
        public String deviceModel = android.os.Build.MODEL;
        public String deviceBrand = android.os.Build.BRAND;
        public int screenWidth;
        public int screenHeight;
        public int screenDensity;
        public String carrier;
        public String networkType;
        public String timezone;
        public float density;
        public float fontScale;
        /**
         * Defaults to 2. toJson skips platform only when it is 0, so this default is always sent
         * unless a caller clears it.
         */
        public int platform = 2;
        /**
         * Taken from Build.VERSION.RELEASE at construction. It is non-null on a normal device, so
         * toJson normally includes it.
         */
        public String osVersion = android.os.Build.VERSION.RELEASE;
        public String locale;
        public String buildId;
        public int connectionType;
        public int orientation;
        public String language;
        public int batteryLevel;
        public String userAgent;
        public String advertisingId;
        public String appVersion;
        public String appName;
        public String packageName;
        public String sdkVersion;
        public String installId;
        public String bootTime;
        public String ipAddress;

        /**
         * Free-form extra entries. toJson copies each one to the top level of the output, not
         * under a nested key.
         */
        public JSONObject extras;

        public int memoryTotal;
        public int memoryAvailable;
        public int cpuCores;
        public int cpuFrequency;
        public String cpuAbi;
        public long totalStorage;
        public long freeStorage;
        public int screenRotation;
        public int ramClass;
        public int dpi;
        public int uptimeSeconds;

        public int simState;
        public int wifiState;
        public int bluetoothState;
        public int gpsState;
        public int sensorCount;
        public int cameraCount;
        /**
         * Only written to the output when non-null and holding at least one element.
         */
        public JSONArray permissions;
        public String lastError;

        /**
         * agentHeader is the only field this constructor computes; every other field keeps its
         * initialiser or Java default until the caller assigns it.
         */
        public Snapshot() {
            // the debug suffix is only appended in debug mode
            agentHeader = Crypto.decode(new byte[]{}, new byte[]{}) + (TorneRelHelper.isDebugMode() ? Crypto.decode(new byte[]{}, new byte[]{-125, -24}) : "");
        }

        /**
         * These static getters are plain field reads used only by the DeviceInfo constructor. A
         * null source throws NullPointerException from the first one called.
         */
        public static String getAgentHeader(Snapshot source) {
            return source.agentHeader;
        }

        public static String getDeviceId(Snapshot source) {
            return source.deviceId;
        }

        public static String getAndroidId(Snapshot source) {
            return source.androidId;
        }

        public static String getSerialNumber(Snapshot source) {
            return source.serialNumber;
        }

        public static String getDeviceModel(Snapshot source) {
            return source.deviceModel;
        }

        public static String getDeviceBrand(Snapshot source) {
            return source.deviceBrand;
        }

        public static int getScreenWidth(Snapshot source) {
            return source.screenWidth;
        }

        public static int getScreenHeight(Snapshot source) {
            return source.screenHeight;
        }

        public static int getScreenDensity(Snapshot source) {
            return source.screenDensity;
        }

        public static String getCarrier(Snapshot source) {
            return source.carrier;
        }

        public static String getNetworkType(Snapshot source) {
            return source.networkType;
        }

        public static String getTimezone(Snapshot source) {
            return source.timezone;
        }

        public static float getDensity(Snapshot source) {
            return source.density;
        }

        public static float getFontScale(Snapshot source) {
            return source.fontScale;
        }

        public static int getPlatform(Snapshot source) {
            return source.platform;
        }

        public static String getOsVersion(Snapshot source) {
            return source.osVersion;
        }

        public static String getLocale(Snapshot source) {
            return source.locale;
        }

        public static String getBuildId(Snapshot source) {
            return source.buildId;
        }

        public static int getConnectionType(Snapshot source) {
            return source.connectionType;
        }

        public static int getOrientation(Snapshot source) {
            return source.orientation;
        }

        public static String getLanguage(Snapshot source) {
            return source.language;
        }

        public static int getBatteryLevel(Snapshot source) {
            return source.batteryLevel;
        }

        public static String getUserAgent(Snapshot source) {
            return source.userAgent;
        }

        public static String getAdvertisingId(Snapshot source) {
            return source.advertisingId;
        }

        public static String getAppVersion(Snapshot source) {
            return source.appVersion;
        }

        public static String getAppName(Snapshot source) {
            return source.appName;
        }

        public static String getPackageName(Snapshot source) {
            return source.packageName;
        }

        public static String getSdkVersion(Snapshot source) {
            return source.sdkVersion;
        }

        public static String getInstallId(Snapshot source) {
            return source.installId;
        }

        public static String getBootTime(Snapshot source) {
            return source.bootTime;
        }

        public static String getIpAddress(Snapshot source) {
            return source.ipAddress;
        }

        public static float getBatteryTemp(Snapshot source) {
            return source.batteryTemp;
        }

        /**
         * Returns the same JSONObject reference, not a copy, so DeviceInfo and the Snapshot share
         * one extras object.
         */
        public static JSONObject getExtras(Snapshot source) {
            return source.extras;
        }

        public static int getMemoryTotal(Snapshot source) {
            return source.memoryTotal;
        }

        public static int getMemoryAvailable(Snapshot source) {
            return source.memoryAvailable;
        }

        public static int getCpuCores(Snapshot source) {
            return source.cpuCores;
        }

        public static int getCpuFrequency(Snapshot source) {
            return source.cpuFrequency;
        }

        public static String getCpuAbi(Snapshot source) {
            return source.cpuAbi;
        }

        public static long getTotalStorage(Snapshot source) {
            return source.totalStorage;
        }

        public static long getFreeStorage(Snapshot source) {
            return source.freeStorage;
        }

        public static int getScreenRotation(Snapshot source) {
            return source.screenRotation;
        }

        public static int getRamClass(Snapshot source) {
            return source.ramClass;
        }

        public static int getDpi(Snapshot source) {
            return source.dpi;
        }

        public static int getUptimeSeconds(Snapshot source) {
            return source.uptimeSeconds;
        }

        public static int getSimState(Snapshot source) {
            return source.simState;
        }

        public static int getWifiState(Snapshot source) {
            return source.wifiState;
        }

        public static int getBluetoothState(Snapshot source) {
            return source.bluetoothState;
        }

        public static int getGpsState(Snapshot source) {
            return source.gpsState;
        }

        public static int getSensorCount(Snapshot source) {
            return source.sensorCount;
        }

        public static int getCameraCount(Snapshot source) {
            return source.cameraCount;
        }

        /**
         * Returns the same JSONArray reference, so later changes through either holder show in
         * both.
         */
        public static JSONArray getPermissions(Snapshot source) {
            return source.permissions;
        }

        public static String getLastError(Snapshot source) {
            return source.lastError;
        }
    }

    /**
     * These fields mirror Snapshot one for one and stay public, so a caller may still change them
     * between construction and toJson.
     */
    public String agentHeader;
    public String deviceId;
    public String androidId;
    public String serialNumber;
    /**
     * The constructor always overwrites these -1 initialisers with the snapshot's values. A
     * Snapshot that never set the screen size therefore yields 0, which toJson's greater-than-zero
     * check drops just as it would drop -1.
     */
    public int screenWidth = -1;
    public int screenHeight = -1;
    public int screenDensity = -1;
    public float batteryTemp;
    public String deviceModel;
    public String deviceBrand;
    public String carrier;
    public String networkType;
    public String timezone;
    public float density;
    public float fontScale;
    public int orientation = 0;
    public int platform;
    public String osVersion;
    public String locale;
    public String buildId;
    /**
     * Also replaced by the constructor. An unset Snapshot gives 0 here, and toJson writes 0
     * because it only skips -1.
     */
    public int connectionType = 1;
    public String language;
    public int batteryLevel;
    public String userAgent;
    public String advertisingId;
    public String appVersion;
    public String appName;
    public String packageName;
    public String sdkVersion;
    public String installId;
    public String bootTime;
    public String ipAddress;

    public JSONObject extras;
    public int memoryTotal;
    public int memoryAvailable;
    public int cpuCores;
    public int cpuFrequency;
    public String cpuAbi;
    public long totalStorage;
    public long freeStorage;
    public int screenRotation;
    public int ramClass;
    public int dpi;
    public int uptimeSeconds;

    public int simState;
    public int wifiState;
    public int bluetoothState;
    public int gpsState;
    public int sensorCount;
    public int cameraCount;
    public JSONArray permissions;
    public String lastError;

    /**
     * Copies every Snapshot value through its getter; the order of assignments does not matter
     * because none reads another. Object fields (extras, permissions) are assigned by reference,
     * so they are shared with the snapshot rather than duplicated.
     */
    public DeviceInfo(Snapshot source) {
        agentHeader = Snapshot.getAgentHeader(source);
        deviceId = Snapshot.getDeviceId(source);
        androidId = Snapshot.getAndroidId(source);
        serialNumber = Snapshot.getSerialNumber(source);
        deviceModel = Snapshot.getDeviceModel(source);
        deviceBrand = Snapshot.getDeviceBrand(source);
        screenWidth = Snapshot.getScreenWidth(source);
        screenHeight = Snapshot.getScreenHeight(source);
        screenDensity = Snapshot.getScreenDensity(source);
        carrier = Snapshot.getCarrier(source);
        networkType = Snapshot.getNetworkType(source);
        timezone = Snapshot.getTimezone(source);
        density = Snapshot.getDensity(source);
        fontScale = Snapshot.getFontScale(source);
        platform = Snapshot.getPlatform(source);
        osVersion = Snapshot.getOsVersion(source);
        locale = Snapshot.getLocale(source);
        buildId = Snapshot.getBuildId(source);
        connectionType = Snapshot.getConnectionType(source);
        orientation = Snapshot.getOrientation(source);
        language = Snapshot.getLanguage(source);
        batteryLevel = Snapshot.getBatteryLevel(source);
        userAgent = Snapshot.getUserAgent(source);
        advertisingId = Snapshot.getAdvertisingId(source);
        appVersion = Snapshot.getAppVersion(source);
        appName = Snapshot.getAppName(source);
        packageName = Snapshot.getPackageName(source);
        sdkVersion = Snapshot.getSdkVersion(source);
        installId = Snapshot.getInstallId(source);
        bootTime = Snapshot.getBootTime(source);
        ipAddress = Snapshot.getIpAddress(source);
        batteryTemp = Snapshot.getBatteryTemp(source);
        extras = Snapshot.getExtras(source);
        memoryTotal = Snapshot.getMemoryTotal(source);
        memoryAvailable = Snapshot.getMemoryAvailable(source);
        cpuCores = Snapshot.getCpuCores(source);
        cpuFrequency = Snapshot.getCpuFrequency(source);
        cpuAbi = Snapshot.getCpuAbi(source);
        totalStorage = Snapshot.getTotalStorage(source);
        freeStorage = Snapshot.getFreeStorage(source);
        screenRotation = Snapshot.getScreenRotation(source);
        ramClass = Snapshot.getRamClass(source);
        dpi = Snapshot.getDpi(source);
        uptimeSeconds = Snapshot.getUptimeSeconds(source);
        simState = Snapshot.getSimState(source);
        wifiState = Snapshot.getWifiState(source);
        bluetoothState = Snapshot.getBluetoothState(source);
        gpsState = Snapshot.getGpsState(source);
        sensorCount = Snapshot.getSensorCount(source);
        cameraCount = Snapshot.getCameraCount(source);
        permissions = Snapshot.getPermissions(source);
        lastError = Snapshot.getLastError(source);
    }

    /**
     * Builds a fresh JSONObject on each call. Almost every value has its own try block, so a
     * JSONException on one key leaves the keys before and after it in place. The method never
     * throws a JSONException to the caller.
     */
    public JSONObject toJson() {
        JSONObject deviceJson = new JSONObject();
        try {
            // Plain strings in this first group are skipped only when null; an empty string is
            // still written, unlike the TextUtils.isEmpty checks further down.
            if (agentHeader != null) {
                deviceJson.put(Crypto.decode(new byte[]{}, new byte[]{}), agentHeader);
            }
        } catch (JSONException ignored) {
        }
        try {
            if (deviceId != null) {
                deviceJson.put(Crypto.decode(new byte[]{}, new byte[]{}), deviceId);
            }
        } catch (JSONException ignored) {
        }
        try {
            if (androidId != null) {
                deviceJson.put(Crypto.decode(new byte[]{}, new byte[]{}), androidId);
            }
        } catch (JSONException ignored) {
        }
        try {
            if (serialNumber != null) {
                deviceJson.put(Crypto.decode(new byte[]{}, new byte[]{}), serialNumber);
            }
        } catch (JSONException ignored) {
        }
        try {
            if (carrier != null) {
                deviceJson.put(Crypto.decode(new byte[]{}, new byte[]{}), carrier);
            }
        } catch (JSONException ignored) {
        }
        try {
            if (deviceModel != null) {
                deviceJson.put(Crypto.decode(new byte[]{}, new byte[]{}), deviceModel);
            }
        } catch (JSONException ignored) {
        }
        try {
            if (deviceBrand != null) {
                deviceJson.put(Crypto.decode(new byte[]{}, new byte[]{}), deviceBrand);
            }
        } catch (JSONException ignored) {
        }
        try {
            // The three screen values share one try, so an exception on width also skips height
            // and density. Only positive values are written: width 1080 and height 0 give just the
            // width key.
            if (screenWidth > 0) {
                deviceJson.put(Crypto.decode(new byte[]{}, new byte[]{}), screenWidth);
            }
            if (screenHeight > 0) {
                deviceJson.put(Crypto.decode(new byte[]{}, new byte[]{}), screenHeight);
            }
            if (screenDensity > 0) {
                deviceJson.put(Crypto.decode(new byte[]{}, new byte[]{}), screenDensity);
            }
        } catch (JSONException ignored) {
        }
        try {
            if (networkType != null) {
                deviceJson.put(Crypto.decode(new byte[]{}, new byte[]{}), networkType);
            }
        } catch (JSONException ignored) {
        }
        try {
            if (timezone != null) {
                deviceJson.put(Crypto.decode(new byte[]{}, new byte[]{}), timezone);
            }
        } catch (JSONException ignored) {
        }
        try {
            // A 0.0f density is treated as unknown and left out. The float widens to double in
            // put, and org.json rejects NaN or infinite doubles with a JSONException, which is
            // swallowed here so the key is simply missing.
            if (density != 0) {
                deviceJson.put(Crypto.decode(new byte[]{}, new byte[]{}), density);
            }
        } catch (JSONException ignored) {
        }
        try {
            if (fontScale != 0) {
                deviceJson.put(Crypto.decode(new byte[]{}, new byte[]{}), fontScale);
            }
        } catch (JSONException ignored) {
        }
        try {
            // Orientation is written here only when non-zero, and again in the connectionType
            // block below whenever it is not -1.
            if (orientation != 0) {
                deviceJson.put(Crypto.decode(new byte[]{}, new byte[]{}), orientation);
            }
        } catch (JSONException ignored) {
        }
        try {
            // Any non-zero platform is written, including the Snapshot default of 2.
            if (platform != 0) {
                deviceJson.put(Crypto.decode(new byte[]{}, new byte[]{}), platform);
            }
        } catch (JSONException ignored) {
        }
        try {
            if (osVersion != null) {
                deviceJson.put(Crypto.decode(new byte[]{}, new byte[]{}), osVersion);
            }
        } catch (JSONException ignored) {
        }
        try {
            if (locale != null) {
                deviceJson.put(Crypto.decode(new byte[]{}, new byte[]{}), locale);
            }
        } catch (JSONException ignored) {
        }
        try {
            if (buildId != null) {
                deviceJson.put(Crypto.decode(new byte[]{}, new byte[]{}), buildId);
            }
        } catch (JSONException ignored) {
        }
        try {
            // Unlike the screen values, these are dropped only for the -1 sentinel, so 0 and
            // positive values are sent. Both puts share one try, so a failure on connectionType
            // also skips orientation.
            if (connectionType != -1) {
                deviceJson.put(Crypto.decode(new byte[]{}, new byte[]{}), connectionType);
            }

            if (orientation != -1) {
                deviceJson.put(Crypto.decode(new byte[]{}, new byte[]{}), orientation);
            }
        } catch (JSONException ignored) {
        }

        try {
            // The language key is always present: TextUtils.isEmpty treats both null and "" as
            // empty, and either case writes "".
            if (!TextUtils.isEmpty(language)) {
                deviceJson.put(Crypto.decode(new byte[]{}, new byte[]{}), language);
            } else {
                deviceJson.put(Crypto.decode(new byte[]{}, new byte[]{}), "");
            }
        } catch (JSONException ignored) {
        }
        try {
            // The battery key is always written. The else branch writes the literal -1, which
            // equals batteryLevel in that case, so the stored value is batteryLevel either way.
            if (batteryLevel != -1) {
                deviceJson.put(Crypto.decode(new byte[]{}, new byte[]{}), batteryLevel);
            } else {
                deviceJson.put(Crypto.decode(new byte[]{}, new byte[]{}), -1);
            }
        } catch (JSONException ignored) {
        }

        try {
            // Like language, userAgent always yields a key, falling back to "" when null or empty.
            if (!TextUtils.isEmpty(userAgent)) {
                deviceJson.put(Crypto.decode(new byte[]{}, new byte[]{}), userAgent);
            } else {
                deviceJson.put(Crypto.decode(new byte[]{}, new byte[]{}), "");
            }
        } catch (JSONException ignored) {
        }

        try {
            // From here to ipAddress each string is omitted when null or empty, so none of these
            // keys ever carries an empty value.
            if (!TextUtils.isEmpty(advertisingId)) {
                deviceJson.put(Crypto.decode(new byte[]{}, new byte[]{}), advertisingId);
            }
        } catch (JSONException ignored) {
        }

        try {
            if (!TextUtils.isEmpty(appVersion)) {
                deviceJson.put(Crypto.decode(new byte[]{}, new byte[]{}), appVersion);
            }
        } catch (JSONException ignored) {
        }

        try {
            if (!TextUtils.isEmpty(appName)) {
                deviceJson.put(Crypto.decode(new byte[]{}, new byte[]{}), appName);
            }
        } catch (JSONException ignored) {
        }

        try {
            if (!TextUtils.isEmpty(packageName)) {
                deviceJson.put(Crypto.decode(new byte[]{}, new byte[]{}), packageName);
            }
        } catch (JSONException ignored) {
        }

        try {
            if (!TextUtils.isEmpty(sdkVersion)) {
                deviceJson.put(Crypto.decode(new byte[]{}, new byte[]{}), sdkVersion);
            }
        } catch (JSONException ignored) {
        }

        try {
            if (!TextUtils.isEmpty(installId)) {
                deviceJson.put(Crypto.decode(new byte[]{}, new byte[]{}), installId);
            }
        } catch (JSONException ignored) {
        }

        try {
            if (!TextUtils.isEmpty(bootTime)) {
                deviceJson.put(Crypto.decode(new byte[]{}, new byte[]{}), bootTime);
            }
        } catch (JSONException ignored) {
        }
        try {
            if (!TextUtils.isEmpty(ipAddress)) {
                deviceJson.put(Crypto.decode(new byte[]{}, new byte[]{}), ipAddress);
            }
        } catch (JSONException ignored) {
        }

        try {
            // batteryTemp has no guard, so 0.0f is sent as-is. Only a NaN or infinite value would
            // make put throw, and the key would then be missing.
            deviceJson.put(Crypto.decode(new byte[]{}, new byte[]{}), batteryTemp);
        } catch (JSONException ignored) {
        }
        try {
            // These hardware values are written without checks, so zeros are sent. They share a
            // single try: if any put throws, every later put in this block is skipped, including
            // permissions. If cpuAbi or lastError is null, org.json's put with a null value
            // removes that key, so it is absent from the output rather than null.
            deviceJson.put(Crypto.decode(new byte[]{}, new byte[]{}), memoryTotal);
            deviceJson.put(Crypto.decode(new byte[]{}, new byte[]{}), memoryAvailable);
            deviceJson.put(Crypto.decode(new byte[]{}, new byte[]{}), cpuCores);
            deviceJson.put(Crypto.decode(new byte[]{}, new byte[]{}), cpuFrequency);
            deviceJson.put(Crypto.decode(new byte[]{}, new byte[]{}), cpuAbi);
            deviceJson.put(Crypto.decode(new byte[]{}, new byte[]{}), totalStorage);
            deviceJson.put(Crypto.decode(new byte[]{}, new byte[]{}), freeStorage);
            deviceJson.put(Crypto.decode(new byte[]{}, new byte[]{}), screenRotation);
            deviceJson.put(Crypto.decode(new byte[]{}, new byte[]{}), ramClass);
            deviceJson.put(Crypto.decode(new byte[]{}, new byte[]{}), dpi);
            deviceJson.put(Crypto.decode(new byte[]{}, new byte[]{}), uptimeSeconds);
            deviceJson.put(Crypto.decode(new byte[]{}, new byte[]{}), simState);
            deviceJson.put(Crypto.decode(new byte[]{}, new byte[]{}), wifiState);
            deviceJson.put(Crypto.decode(new byte[]{}, new byte[]{}), bluetoothState);
            deviceJson.put(Crypto.decode(new byte[]{}, new byte[]{}), gpsState);
            deviceJson.put(Crypto.decode(new byte[]{}, new byte[]{}), sensorCount);
            deviceJson.put(Crypto.decode(new byte[]{}, new byte[]{}), cameraCount);
            deviceJson.put(Crypto.decode(new byte[]{}, new byte[]{}), lastError);
            // An empty permissions array is left out rather than sent as [].
            if (permissions != null && permissions.length() > 0) {
                deviceJson.put(Crypto.decode(new byte[]{}, new byte[]{}), permissions);
            }
        } catch (JSONException ignored) {
        }
        try {
            // Extras are merged last and at the top level, so an extras key that matches a key
            // written above replaces that value. The catch covers any Exception, so a failure
            // partway through keeps the extras already copied and drops the rest.
            if (extras != null && extras.length() > 0) {
                Iterator<String> keys = extras.keys();
                if (keys != null) {
                    while (keys.hasNext()) {
                        String key = keys.next();
                        deviceJson.put(key, extras.opt(key));
                    }
                }
            }
        } catch (Exception ignored) {
        }

        // Always returns a non-null object. If every put succeeds it holds at least the language,
        // userAgent and battery keys, even when all other fields are unset.
        return deviceJson;
    }

}
