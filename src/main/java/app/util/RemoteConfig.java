/*
 * Loads a Base64-encoded JSON document from an app asset and copies up to six string values into a
 * preferences store. The values come in three pairs, and a pair is saved only when both of its
 * members are non-empty. Every file name, field name, store name and charset name is produced by
 * StringCipher.decrypt, either in the static initializer or where it is used. Reads go through
 * getValue, which reloads the asset once when the stored value is empty. The no-argument getters
 * rely on the Context that loadConfig records in a static field. Two helpers turn text made of hex
 * digit pairs into bytes.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.tornerel.tax.log.LogUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

import app.sdk.core.crypto.StringCipher;
import app.device.info.CipherUtils;

public class RemoteConfig {
    /**
     * These seven names are fixed once by the static initializer below. configFileName is the
     * asset name. The other six are used both as JSON field names and as preference keys.
     */
    public static final String configFileName;
    public static final String firstKey;
    public static final String secondKey;
    public static final String thirdKey;
    public static final String fourthKey;
    public static final String encryptionKeyName;
    public static final String encryptionIvName;

    /**
     * Assigned on each loadConfig call, and passed on by the four no-argument getters. A
     * loadConfig call must therefore happen before those getters are used.
     */
    public static Context appContext;

    static {
        // Result is not used.
        StringCipher.decrypt(
                new byte[]{-75, -29, -72, -22, -65, -21},
                new byte[]{-42, -116});

        configFileName = StringCipher.decrypt(
                new byte[]{-49, 30, -60, 67, -63, 94},
                new byte[]{-82, 48});

        firstKey = StringCipher.decrypt(
                new byte[]{1, -114, 63, -127, 5, -109},
                new byte[]{96, -22});

        secondKey = StringCipher.decrypt(
                new byte[]{23, 85, 41, 71, 23, 68, 26, 84},
                new byte[]{118, 49});

        thirdKey = StringCipher.decrypt(
                new byte[]{-123, -35, -123, -59, -108, -12, -117, -50,
                        -103},
                new byte[]{-32, -85});

        fourthKey = StringCipher.decrypt(
                new byte[]{-78, -34, -78, -58, -93, -9, -95, -55, -69,
                        -35, -78},
                new byte[]{-41, -88});

        encryptionKeyName = StringCipher.decrypt(
                new byte[]{100, -78, 116, -78, 102, -65, 121, -74, 114,
                        -116, 107, -74, 121},
                new byte[]{0, -45});

        encryptionIvName = StringCipher.decrypt(
                new byte[]{71, 55, 87, 55, 69, 58, 90, 51, 81, 9,
                        85, 55, 79, 35, 70},
                new byte[]{35, 86});
    }

    /**
     * Reads the Base64-encoded JSON config from the assets and stores its values in preferences.
     */
    public static void loadConfig(Context context) {
        appContext = context;

        String fileName = configFileName;
        BufferedInputStream inputStream = null;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Reads the whole asset into memory in 4096-byte chunks. If opening or reading fails, the
        // error is logged and decoding goes on with whatever bytes were collected, possibly none.
        try {
            inputStream = new BufferedInputStream(context.getAssets().open(fileName));
            byte[] buffer = new byte[4096];
            int read;
            // The loop ends when read returns -1 at the end of the stream.
            while ((read = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, read);
            }
        } catch (Exception | Error e) {
            // Error is caught as well as Exception, so a failed asset read never leaves this
            // method from here.
            LogUtil.e("",
                    StringCipher.decrypt(
                            new byte[]{69, 75, 73, 124, 111, 97, 124, 112,
                                    101, 107, 98, 36, 54},
                            new byte[]{12, 4})
                            + e.getMessage());
        } finally {
            // The stream is closed on every path. If the asset failed to open, inputStream is
            // still null at this call.
            CipherUtils.closeQuietly(inputStream);
        }

        // The collected bytes become a String in the platform default charset and are then
        // Base64-decoded. Android's Base64.decode throws IllegalArgumentException on malformed
        // input, and that is not caught here.
        byte[] data = Base64.decode(outputStream.toString(), Base64.DEFAULT);
        // Starts jsonString with a fallback value that stays in place if the charset named below
        // is unsupported.
        String jsonString = StringCipher.decrypt(
                new byte[]{-38, -48, -51},
                new byte[]{-65, -94});
        try {
            // Decodes the bytes with a named charset. An UnsupportedEncodingException leaves the
            // fallback from the previous step.
            jsonString = new String(data, StringCipher.decrypt(
                    new byte[]{63, 1, 44, 120, 82},
                    new byte[]{106, 85}));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            // If the text is not a JSON object, the catch at the end prints the stack trace and
            // nothing is saved. Fields that are absent read as "" through optString.
            JSONObject json = new JSONObject(jsonString);
            String firstValue = json.optString(firstKey, "");
            String secondValue = json.optString(secondKey, "");
            String thirdValue = json.optString(thirdKey, "");
            String fourthValue = json.optString(fourthKey, "");
            String encryptionKey = json.optString(encryptionKeyName, "");
            String encryptionIv = json.optString(encryptionIvName, "");

            // Both values of a pair must be non-empty. For example, firstValue "x" with
            // secondValue "" writes neither value, so the earlier stored pair stays as it was.
            if (!TextUtils.isEmpty(firstValue) && !TextUtils.isEmpty(secondValue)) {
                // The store name is decrypted on every call. The preference key is the same string
                // as the JSON field name.
                Prefs.getInstance().saveStringIn(
                        context,
                        StringCipher.decrypt(
                                new byte[]{-71, 71, -85, 125, -69, 76, -76, 77},
                                new byte[]{-46, 34}),
                        firstKey, firstValue);

                Prefs.getInstance().saveStringIn(
                        context,
                        StringCipher.decrypt(
                                new byte[]{-17, 106, -3, 80, -19, 97, -30, 96},
                                new byte[]{-124, 15}),
                        secondKey, secondValue);
            }

            // Same both-or-neither rule for the third and fourth values.
            if (!TextUtils.isEmpty(thirdValue) && !TextUtils.isEmpty(fourthValue)) {
                Prefs.getInstance().saveStringIn(
                        context,
                        StringCipher.decrypt(
                                new byte[]{115, 103, 97, 93, 113, 108, 126, 109},
                                new byte[]{24, 2}),
                        thirdKey, thirdValue);

                Prefs.getInstance().saveStringIn(
                        context,
                        StringCipher.decrypt(
                                new byte[]{-79, -13, -93, -55, -77, -8, -68, -7},
                                new byte[]{-38, -106}),
                        fourthKey, fourthValue);
            }

            // Same both-or-neither rule for the key and IV values.
            if (!TextUtils.isEmpty(encryptionKey) && !TextUtils.isEmpty(encryptionIv)) {
                Prefs.getInstance().saveStringIn(
                        context,
                        StringCipher.decrypt(
                                new byte[]{-88, -98, -70, -92, -86, -107, -91, -108},
                                new byte[]{-61, -5}),
                        encryptionKeyName, encryptionKey);

                Prefs.getInstance().saveStringIn(
                        context,
                        StringCipher.decrypt(
                                new byte[]{-42, -49, -60, -11, -44, -60, -37, -59},
                                new byte[]{-67, -86}),
                        encryptionIvName, encryptionIv);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates to getValue with the Context saved by the last loadConfig call.
     */
    public static String getFirstValue() {
        return getValue(appContext, firstKey);
    }

    public static String getSecondValue() {
        return getValue(appContext, secondKey);
    }

    public static String getThirdValue() {
        return getValue(appContext, thirdKey);
    }

    public static String getFourthValue() {
        return getValue(appContext, fourthKey);
    }

    /**
     * Looks up key in the preference store. If the result is empty (null or ""), it runs
     * loadConfig to repopulate the store and reads once more. It returns whatever is stored at
     * that point, which can still be empty.
     */
    public static String getValue(Context context, String key) {
        String value = Prefs.getInstance().getStringIn(
                context,
                StringCipher.decrypt(
                        new byte[]{64, -21, 82, -47, 66, -32, 77, -31},
                        new byte[]{43, -114}),
                key);
        if (TextUtils.isEmpty(value)) {
            loadConfig(context);
            value = Prefs.getInstance().getStringIn(
                    context,
                    StringCipher.decrypt(
                            new byte[]{-21, -53, -7, -15, -23, -64, -26, -63},
                            new byte[]{-128, -82}),
                    key);
        }
        return value;
    }

    /**
     * Converts pairs of hex digits to bytes, with the first character of each pair as the high
     * nibble. For "0aFF" (length 4), the bytes are ('0'<<4)|'a' = 0x0A = 10 and ('F'<<4)|'F' =
     * 0xFF, stored as -1. Null returns null, "" returns an empty array, and an odd length throws
     * IllegalArgumentException.
     */
    public static byte[] hexToBytes(String s) {
        if (s == null) {
            return null;
        }
        if (s.length() % 2 == 0) {
            byte[] data = new byte[s.length() / 2];
            for (int i = 0; i < data.length; i++) {
                int index = i * 2;
                data[i] = (byte) ((hexDigitValue(s.charAt(index)) << 4) | (hexDigitValue(s.charAt(index + 1)) << 0));
            }
            return data;
        } else {
            throw new IllegalArgumentException(
                    StringCipher.decrypt(
                            new byte[]{11, -95, 9, -93, 19, -84, 71, -87, 18, -73, 19,
                                    -28, 5, -95, 71, -95, 17, -95, 9, -27},
                            new byte[]{103, -60}));
        }
    }

    /**
     * Maps one hex character of either case to 0–15: 'c' and 'C' give 12, and '7' gives 7. Any
     * other character throws IllegalArgumentException.
     */
    public static int hexDigitValue(char hexDigit) {
        if (hexDigit >= 'a' && hexDigit <= 'f') return hexDigit - 'a' + 10;
        if (hexDigit >= 'A' && hexDigit <= 'F') return hexDigit - 'A' + 10;
        if (hexDigit >= '0' && hexDigit <= '9') return hexDigit - '0';
        throw new IllegalArgumentException(
                StringCipher.decrypt(
                        new byte[]{87, 43, 73, 42, 26, 60, 95, 126, 82, 59,
                                66, 127},
                        new byte[]{58, 94}));
    }
}
