/*
 * Builds a RequestPayload.DeviceInfo for a request by reading display metrics, the active network,
 * locale, package version, SIM data and consent state from TorneRelAdsCore, then adding yes/no
 * results from DeviceInspector, RootDetector, ShellUtils and PermissionUtils. Most reads have a
 * fallback (0, -1 or an empty string), so one failed lookup still leaves a filled object. Two of
 * the checks are stored in static fields on DeviceInspector after their first run, so later calls
 * reuse them instead of running them again.
 */
package app.device.report;

import app.Crypto.ByteCipher;
import app.device.info.DeviceInspector;
import app.device.info.PrefsStore;
import app.device2.DeviceUtils;
import app.device2.UserAgent;
import app.security.root.PermissionUtils;
import app.security.root.RootDetector;
import app.security.root.ShellUtils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.tornerel.tax.core.TorneRelAdsCore;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Holds no instance state; its only method is static and every call builds a new DeviceInfo.
 */
public class DeviceInfoFactory {

    static {
        // Result is discarded; the call only runs when the class is loaded.
        ByteCipher.decrypt(new byte[]{-65, -114, -103, -75, -104, -106, -120, -126, -114, -109, -69, -122, -98, -109, -110, -107, -124},new byte[]{-3,-25});
    }

    /**
     * Needs a non-null Context, since it is used for system services, resources and the package
     * manager; appId and advertisingId are stored exactly as given.
     */
    public static RequestPayload.DeviceInfo buildRequestInfo(Context context, String appId, String advertisingId) {
        RequestPayload.DeviceInfo deviceInfo = new RequestPayload.DeviceInfo();
        deviceInfo.screenSize = DeviceUtils.getScreenSize(context);
        // One scratch variable serves width, height and dpi; it is reset before each read so a
        // failed read stores its fallback, not the last value. For example, width 1080 with a
        // throwing height read gives screenHeight 0.
        int value = 0;

        try {
            DisplayMetrics dm = new DisplayMetrics();
            ((WindowManager)context.getSystemService(ByteCipher.decrypt(new byte[]{-108, -97, -115, -110, -116, -127},new byte[]{-29,-10}))).getDefaultDisplay().getMetrics(dm);
            value = dm.widthPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }

        deviceInfo.screenWidth = value;
        value = 0;

        try {
            DisplayMetrics dm = new DisplayMetrics();
            ((WindowManager)context.getSystemService(ByteCipher.decrypt(new byte[]{89, 60, 64, 49, 65, 34},new byte[]{46,85}))).getDefaultDisplay().getMetrics(dm);
            value = dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }

        deviceInfo.screenHeight = value;
        // Density uses -1 as its fallback, unlike the 0 used for width and height.
        value = -1;

        try {
            value = context.getResources().getDisplayMetrics().densityDpi;
        } catch (Exception e) {
            ;
        }

        deviceInfo.densityDpi = value;
        deviceInfo.userAgent = UserAgent.getUserAgent(context);
        deviceInfo.settingValue = DeviceUtils.getSettingValue(context);
        NetworkInfo network =  ((ConnectivityManager)context.getSystemService(ByteCipher.decrypt(new byte[]{126,-71,115,-72,120,-75,105,-65,107,-65,105,-81},new byte[]{29,-42}))).getActiveNetworkInfo();
        // With no active network, isConnected is false and connectionType stays 0.
        Boolean isConnected = network != null && network.isConnected();
        int connectionType = 0;
        if (isConnected) {
            // Type 1 is ConnectivityManager.TYPE_WIFI and maps to 2; type 0 is TYPE_MOBILE and is
            // refined by subtype; any other type keeps 0.
            if (network.getType() == 1) {
                connectionType = 2;
            } else if (network.getType() == 0) {
                String networkName = network.getSubtypeName();
                switch(network.getSubtype()) {
                    // Subtypes 1, 2, 4, 7 and 11 are TelephonyManager's GPRS, EDGE, CDMA, 1xRTT
                    // and iDEN network types.
                    case 1:
                    case 2:
                    case 4:
                    case 7:
                    case 11:
                        connectionType = 4;
                        break;
                    case 3:
                    case 5:
                    case 6:
                    case 8:
                    case 9:
                    case 10:
                    case 12:
                    case 14:
                    case 15:
                        connectionType = 5;
                        break;
                    // Subtype 13 is TelephonyManager.NETWORK_TYPE_LTE and 18 is
                    // NETWORK_TYPE_IWLAN.
                    case 13:
                    case 18:
                        connectionType = 6;
                        break;
                    default:
                        // Unknown subtypes are matched by their subtype name
                        if (!networkName.equalsIgnoreCase(ByteCipher.decrypt(new byte[]{104,-116,17,-101,127,-116,113,-119},new byte[]{60,-56})) && !networkName.equalsIgnoreCase(ByteCipher.decrypt(new byte[]{98,-93,113,-83,116},new byte[]{53,-32}))) {
                            // A subtype name matching any of the three decoded strings gives 5;
                            // any other name keeps 0.
                            if (networkName.equalsIgnoreCase(ByteCipher.decrypt(new byte[]{-75,70,-69,67,-60,50,-58,50},new byte[]{-10,2}))) {
                                connectionType = 5;
                            }
                        } else {
                            connectionType = 5;
                        }
                }
            }
        }

        deviceInfo.connectionType = connectionType;
        // Configuration orientation 1 (portrait) becomes 0 and 2 (landscape) becomes 1; any other
        // value, such as 0 for undefined, gives -1.
        value = context.getResources().getConfiguration().orientation;
        int orientationCode = -1;
        if (value == 1) {
            orientationCode = 0;
        } else if (value == 2) {
            orientationCode = 1;
        }

        deviceInfo.orientation = orientationCode;
        String fixLanguage = null;

        try {
            // Reads the language of the Locale.ENGLISH constant, not the device's current locale;
            // the catch stores a decoded two-character value.
            fixLanguage = Locale.ENGLISH.getLanguage();
        } catch (Exception e) {
            fixLanguage = ByteCipher.decrypt(new byte[]{-94,-69},new byte[]{-40,-45});
        }

        deviceInfo.language = fixLanguage;
        deviceInfo.packageName = context.getPackageName();
        deviceInfo.appId = appId;
        PackageManager packageManager = context.getPackageManager();
        String versionName = "";

        try {
            // If the package is not found, versionName keeps its empty-string default.
            versionName = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        deviceInfo.appVersion = versionName;
        String country = null;

        try {
            // Locale.ENGLISH is defined without a country, so this yields an empty string.
            country = Locale.ENGLISH.getCountry();
        } catch (Exception e) {
            country = "";
        }

        deviceInfo.country = country;
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(ByteCipher.decrypt(new byte[]{-54,-99,-43,-101,-33},new byte[]{-70,-11}));
        String carrier = "";
        // A null TelephonyManager leaves carrier as an empty string.
        if (telephonyManager != null) {
            carrier = telephonyManager.getSimOperatorName();
        }

        deviceInfo.carrier = carrier;
        TelephonyManager simTelephony = (TelephonyManager)context.getSystemService(ByteCipher.decrypt(new byte[]{-92,4,-69,2,-79},new byte[]{-44,108}));
        String mcc_mnc = "";
        if (simTelephony != null) {
            // getSimOperator returns the SIM's MCC and MNC digits as one string; a null manager
            // leaves it empty.
            mcc_mnc = simTelephony.getSimOperator();
        }

        deviceInfo.simOperator = mcc_mnc;

        deviceInfo.hardware = Build.HARDWARE;
        deviceInfo.density = context.getResources().getDisplayMetrics().density;
        deviceInfo.advertisingId = advertisingId;
        deviceInfo.ccpaDoNotSell = TorneRelAdsCore.getInstance().getCcpaDoNotSell();
        deviceInfo.coppaAgeRestricted = TorneRelAdsCore.getInstance().getCoppaIsAgeRestrictedUser();
        deviceInfo.gdprDataCollection = TorneRelAdsCore.getInstance().getGdprDataCollection();
        deviceInfo.lgpdConsent = TorneRelAdsCore.getInstance().getLgpdConsent();
        deviceInfo.abiList =DeviceInspector.getAbiList();
        deviceInfo.bluetoothName = DeviceInspector.getBluetoothName(context);
        // Reads a stored long from the shared PrefsStore under a key decoded at call time.
        deviceInfo.cachedPrefValue = PrefsStore.getInstance().getLong(ByteCipher.decrypt(new byte[]{-109,101,-121,127,-127,83,-103,109,-128,98,-106,100,-86,120,-100,97,-112},new byte[]{-11,12}));
        // Flags below: 1 = true, 2 = false
        deviceInfo.networkInterfaceFlag = DeviceInspector.hasNetworkInterface() ? 1 : 2;
        deviceInfo.sensorsFlag = DeviceInspector.hasSensors(context) ? 1 : 2;
        deviceInfo.appOpsFlag = DeviceInspector.isAppOpsAllowed(context) ? 1 : 2;
        // The check runs at most once while emulatorCache stays non-null; its result lives in a
        // static field on DeviceInspector and is reused by later calls.
        if (DeviceInspector.emulatorCache == null) {
            DeviceInspector.emulatorCache = ShellUtils.checkBinaryPaths();
        }
        deviceInfo.emulatorFlag = DeviceInspector.emulatorCache ? 1 : 2;
        // getOffset returns milliseconds for the current instant, including daylight time; integer
        // division truncates, so +5:30 gives 19800000 / 1000 / 60 = 330 and -3:30 gives -210.
        deviceInfo.timezoneOffsetMinutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000 / 60;
        deviceInfo.proxyFlag = DeviceInspector.hasProxy(context) ? 1 : 2;
        deviceInfo.rootedFlag = RootDetector.isRooted() ? 1 : 2;
        deviceInfo.debuggableFlag = DeviceInspector.isDebuggable(context) ? 1 : 2;
        // Same pattern as emulatorCache: PermissionUtils.checkDebugFlag runs only while
        // debugFlagCache is null.
        if (DeviceInspector.debugFlagCache == null) {
            DeviceInspector.debugFlagCache = PermissionUtils.checkDebugFlag(context);
        }
        deviceInfo.debugFlag = DeviceInspector.debugFlagCache ? 1 : 2;
        deviceInfo.simulatedFlag =  DeviceInspector.isSimulated(context) ? 1 : 2;
        deviceInfo.buildDisplay = Build.DISPLAY;
        // The returned object is new on every call, so the caller can change it freely.
        return deviceInfo;
    }
}
