/*
 * Builds a ReportContext snapshot of the display, network, locale, app, SIM, consent and
 * device-check state, filled field by field in the single static method collect and returned to
 * the caller. Most platform lookups are wrapped so a failure stores a fallback (0, -1, an empty
 * string or a decrypted default) instead of aborting the collection. Boolean probes are stored as
 * 1 or 2. Two of the probes cache their first result in static fields of DeviceInfo, so later
 * calls reuse it. Consent flags come from the TorneRelAdsCore singleton, a stored long comes from
 * the PrefsStore singleton, and service names and keys pass through CipherHolder.StringDecryptor
 * instead of appearing as literals.
 */
package app.device.info2;

import app.CipherHolder;
import app.device.info.DeviceInfo;
import app.device.info.PrefsStore;
import app.root.check.EmulatorChecker;
import app.root.check.RootDetector2;
import app.root.check.RootDetector3;
import app.util.ContextUtils;
import app.util.UserAgent;
import app.report.collect.model.ReportContext;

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

public class DeviceInfoCollector {

    // Decrypted once when the class is loaded; the result is not used.
    static {
        CipherHolder.StringDecryptor.decrypt(new byte[]{43, -4, 13, -57, 12, -28, 28, -16, 26, -31, 47, -12, 10, -31, 6, -25, 16}, new byte[]{105, -107});
    }

    /**
     * Each call returns a new ReportContext, with adUnitId and playVersion stored exactly as
     * given.
     */
    public static ReportContext collect(Context context, String adUnitId, String playVersion) {
        ReportContext deviceInfoContext = new ReportContext();
        deviceInfoContext.screenSizeType = ContextUtils.getScreenSizeType(context);

        int widthPixels;
        // The width comes from the default display of the service cast to WindowManager; any
        // exception, including a missing service, leaves 0.
        try {
            DisplayMetrics dm = new DisplayMetrics();
            ((WindowManager) context.getSystemService(CipherHolder.StringDecryptor.decrypt(new byte[]{35, (byte) 232, 58, (byte) 229, 59, (byte) 246}, new byte[]{84, (byte) 129}))).getDefaultDisplay().getMetrics(dm);
            widthPixels = dm.widthPixels;
        } catch (Exception e) {
            e.printStackTrace();
            widthPixels = 0;
        }
        deviceInfoContext.widthPixels = widthPixels;

        int heightPixels;
        // Metrics are fetched again for the height, so a failure here does not depend on the width
        // lookup and only this field falls back to 0.
        try {
            DisplayMetrics dm = new DisplayMetrics();
            ((WindowManager) context.getSystemService(CipherHolder.StringDecryptor.decrypt(new byte[]{(byte) 135, 2, (byte) 158, 15, (byte) 159, 28}, new byte[]{(byte) 240, 107}))).getDefaultDisplay().getMetrics(dm);
            heightPixels = dm.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
            heightPixels = 0;
        }
        deviceInfoContext.heightPixels = heightPixels;

        int densityDpi;
        // Density DPI is read from the resources instead of the window service and falls back to
        // -1, so a failure stays distinct from the 0 used for width and height.
        try {
            densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        } catch (Exception e) {
            densityDpi = -1;
        }
        deviceInfoContext.densityDpi = densityDpi;
        deviceInfoContext.userAgent = UserAgent.getUserAgent(context);
        deviceInfoContext.systemSetting = ContextUtils.getSystemSettingValue(context);

        // Codes: 0 when there is no connected network or the type or subtype matches nothing
        // below, 2 for Wi-Fi, 4, 5 or 6 for the mobile subtype groups listed in the switch.
        int networkType = 0;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(CipherHolder.StringDecryptor.decrypt(new byte[]{-79, 127, -68, 126, -73, 115, -90, 121, -92, 121, -90, 105}, new byte[]{(byte) 210, 16}));
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                networkType = 2;
            } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                String subtypeName = activeNetworkInfo.getSubtypeName();
                switch (activeNetworkInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        networkType = 4;
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        networkType = 5;
                        break;
                    // IWLAN is grouped with LTE, so both give 6.
                    case TelephonyManager.NETWORK_TYPE_LTE:
                    case TelephonyManager.NETWORK_TYPE_IWLAN:
                        networkType = 6;
                        break;
                    default:
                        // Unlisted subtypes are compared by name, ignoring case, against three
                        // decrypted names; a match gives 5, otherwise the code stays 0.
                        if (subtypeName.equalsIgnoreCase(CipherHolder.StringDecryptor.decrypt(new byte[]{-67, 59, -60, 44, -86, 59, -92, 62}, new byte[]{-23, 127})) ||
                                subtypeName.equalsIgnoreCase(CipherHolder.StringDecryptor.decrypt(new byte[]{36, -28, 55, -22, 50}, new byte[]{115, -89})) ||
                                (subtypeName.equalsIgnoreCase(CipherHolder.StringDecryptor.decrypt(new byte[]{73, -7, 71, -4, 56, -115, 58, -115}, new byte[]{10, -67})))) {
                            networkType = 5;
                        }
                        break;
                }
            }
        }
        deviceInfoContext.networkType = networkType;
        deviceInfoContext.orientation = ContextUtils.getOrientation(context);

        String language;
        try {
            // If reading the default locale throws, a decrypted constant is used as the language.
            language = Locale.getDefault().getLanguage();
        } catch (Exception e) {
            language = CipherHolder.StringDecryptor.decrypt(new byte[]{12, -87}, new byte[]{118, -63});
        }
        deviceInfoContext.language = language;

        deviceInfoContext.packageName = context.getPackageName();
        deviceInfoContext.adUnitId = adUnitId;

        PackageManager pm = context.getPackageManager();
        String appVersion;
        try {
            // A NameNotFoundException for the app's own package leaves an empty version string.
            appVersion = pm.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            appVersion = "";
        }
        deviceInfoContext.appVersion = appVersion;

        String country;
        try {
            country = Locale.getDefault().getCountry();
        } catch (Exception e) {
            country = "";
        }
        deviceInfoContext.country = country;
        // A null TelephonyManager gives an empty operator name rather than an exception.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(CipherHolder.StringDecryptor.decrypt(new byte[]{-114, -111, -111, -105, -101}, new byte[]{-2, -7}));
        String simOperatorName;
        if (tm != null) {
            simOperatorName = tm.getSimOperatorName();
        } else {
            simOperatorName = "";
        }
        deviceInfoContext.simOperatorName = simOperatorName;

        // The manager is fetched again here; a null result again gives an empty string.
        TelephonyManager tm2 = (TelephonyManager) context.getSystemService(CipherHolder.StringDecryptor.decrypt(new byte[]{86, 90, 73, 92, 67}, new byte[]{38, 50}));
        String simOperator;
        if (tm2 != null) {
            simOperator = tm2.getSimOperator();
        } else {
            simOperator = "";
        }
        deviceInfoContext.simOperator = simOperator;

        deviceInfoContext.hardware = Build.HARDWARE;
        deviceInfoContext.density = context.getResources().getDisplayMetrics().density;

        deviceInfoContext.playVersion = playVersion;
        deviceInfoContext.ccpaDoNotSell = TorneRelAdsCore.getInstance().getCcpaDoNotSell();
        deviceInfoContext.coppaAgeRestricted = TorneRelAdsCore.getInstance().getCoppaIsAgeRestrictedUser();
        deviceInfoContext.gdprDataCollection = TorneRelAdsCore.getInstance().getGdprDataCollection();
        deviceInfoContext.lgpdConsent = TorneRelAdsCore.getInstance().getLgpdConsent();
        deviceInfoContext.abiList = DeviceInfo.getAbiList();
        deviceInfoContext.firstInstallTime = DeviceInfo.getFirstInstallTime(context);
        // The long is read from PrefsStore under a decrypted key.
        deviceInfoContext.settingsLong = PrefsStore.getInstance().getLong(CipherHolder.StringDecryptor.decrypt(new byte[]{-8, -55, -20, -45, -22, -1, -14, -63, -21, -50, -3, -56, -63, -44, -9, -51, -5}, new byte[]{-98, -96}));
        // Boolean checks are reported as 1 for true and 2 for false.
        deviceInfoContext.hasNetworkInterface = (DeviceInfo.hasNetworkInterface()) ? 1 : 2;
        deviceInfoContext.hasSensors = (DeviceInfo.hasLightSensor(context)) ? 1 : 2;
        deviceInfoContext.allowedByAppOps = (DeviceInfo.isAllowedByAppOps(context)) ? 1 : 2;
        // debugCache is a nullable Boolean: the first call runs RootDetector3.isRooted and stores
        // the result, and later calls in the same process reuse it.
        if (DeviceInfo.debugCache == null) {
            DeviceInfo.debugCache = RootDetector3.isRooted();
        }
        deviceInfoContext.debugCache = (DeviceInfo.debugCache) ? 1 : 2;
        // The offset covers daylight saving at the current instant and is turned from milliseconds
        // into whole minutes with integer division. For UTC+5:30: 19800000 / 1000 = 19800, / 60 =
        // 330. For UTC-3:30 the result is -210.
        deviceInfoContext.timezoneOffsetMinutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000 / 60;
        deviceInfoContext.proxySet = (DeviceInfo.isProxySet(context)) ? 1 : 2;
        // RootDetector2 runs on every call; only the RootDetector3 and emulator results are
        // cached.
        deviceInfoContext.rooted = (RootDetector2.isRooted()) ? 1 : 2;
        deviceInfoContext.debugEnvironment = (DeviceInfo.isDebugEnvironment(context)) ? 1 : 2;
        // The emulator check follows the same first-call caching as debugCache.
        if (DeviceInfo.emulatorCache == null) {
            DeviceInfo.emulatorCache = EmulatorChecker.isEmulator(context);
        }
        deviceInfoContext.emulator = (DeviceInfo.emulatorCache) ? 1 : 2;
        deviceInfoContext.suspiciousFile = (DeviceInfo.isHookDetected(context)) ? 1 : 2;
        deviceInfoContext.displayBuild = Build.DISPLAY;
        return deviceInfoContext;
    }
}
