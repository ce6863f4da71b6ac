/*
 * A plain holder of device, app and consent values. It is filled field by field, and toJson
 * serializes it into one flat JSON object whose keys are the field names. Numbers go in as JSON
 * numbers. A String or extData left null is not written at all, because JSONObject.put with a null
 * value removes the key. extData is nested as an object, not spread into the top level.
 */
package app.report.collect.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device and app context that DeviceInfoCollector fills for each request; RequestLauncher
 * posts it as JSON, with the field names as keys.
 */
public class ReportContext {

    public int screenSizeType;
    public int widthPixels;
    public int heightPixels;
    public int densityDpi;
    public String userAgent;
    public String systemSetting;
    public int networkType;
    public int orientation;
    public String language;
    public String packageName;
    public String adUnitId;
    public String appVersion;
    public String country;
    public String simOperatorName;
    public String simOperator;
    public String hardware;
    public float density;
    public String playVersion;
    public int ccpaDoNotSell;
    public int coppaAgeRestricted;
    public int gdprDataCollection;
    public int lgpdConsent;
    public String abiList;
    public long firstInstallTime;
    public long settingsLong;
    public int hasNetworkInterface;
    public int hasSensors;
    public int allowedByAppOps;
    public int debugCache;
    public int timezoneOffsetMinutes;
    public int proxySet;
    public int rooted;
    public int debugEnvironment;
    public int emulator;
    public int suspiciousFile;
    public String displayBuild;
    public JSONObject extData;

    /**
     * Only a non-finite density can fail a put; the fields put before it stay.
     */
    public JSONObject toJson() {
        // A new object is built on each call, so the result shows the field values as they are at
        // that moment.
        JSONObject json = new JSONObject();
        try {
            json.put("screenSizeType", screenSizeType);
            json.put("widthPixels", widthPixels);
            json.put("heightPixels", heightPixels);
            json.put("densityDpi", densityDpi);
            // A null String drops the key rather than writing JSON null, so the receiver sees the
            // field as missing.
            json.put("userAgent", userAgent);
            json.put("systemSetting", systemSetting);
            json.put("networkType", networkType);
            json.put("orientation", orientation);
            json.put("language", language);
            json.put("packageName", packageName);
            json.put("adUnitId", adUnitId);
            json.put("appVersion", appVersion);
            json.put("country", country);
            json.put("simOperatorName", simOperatorName);
            json.put("simOperator", simOperator);
            json.put("hardware", hardware);
            // The float is widened to double. NaN or infinity makes put throw JSONException, which
            // the catch swallows, so every key from here on, playVersion through extData, is left
            // out.
            json.put("density", density);
            json.put("playVersion", playVersion);
            json.put("ccpaDoNotSell", ccpaDoNotSell);
            json.put("coppaAgeRestricted", coppaAgeRestricted);
            json.put("gdprDataCollection", gdprDataCollection);
            json.put("lgpdConsent", lgpdConsent);
            json.put("abiList", abiList);
            // Long values are kept as longs, so they print with full precision.
            json.put("firstInstallTime", firstInstallTime);
            json.put("settingsLong", settingsLong);
            json.put("hasNetworkInterface", hasNetworkInterface);
            json.put("hasSensors", hasSensors);
            json.put("allowedByAppOps", allowedByAppOps);
            json.put("debugCache", debugCache);
            json.put("timezoneOffsetMinutes", timezoneOffsetMinutes);
            json.put("proxySet", proxySet);
            json.put("rooted", rooted);
            json.put("debugEnvironment", debugEnvironment);
            json.put("emulator", emulator);
            json.put("suspiciousFile", suspiciousFile);
            json.put("displayBuild", displayBuild);
            json.put("extData", extData);
        } catch (JSONException ignored) {
        }
        // The object is returned even after a failed put, holding whatever was added before the
        // failure. It is never null.
        return json;
    }
}
