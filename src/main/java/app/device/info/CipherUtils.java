/*
 * Static helpers shared across the SDK. decrypt reads Base64 config text in two steps: prepareKey
 * builds a key-mixed 256-entry state, then transform XORs each byte with a key stream drawn from
 * that state. Because transform works on a clone, one prepared state can serve many calls. The
 * other helpers read device facts from a Context (version, display, network, storage), make a
 * per-request token and a time-based signature, and start activities. startActivity turns a
 * missing handler into false, while startIntent and startUri let the exception through.
 */
package app.device.info;

import app.sdk.core.license.handler.RemoteConfig;
import app.util.StreamUtil;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.StatFs;
import android.util.Base64;

import java.io.Closeable;
import java.io.IOException;
import java.util.UUID;

/**
 * Static helpers the SDK shares: the config file's cipher, request tokens and signatures, device
 * queries and activity starts.
 */
public class CipherUtils {
    /** The name of the running process, which init gives WebView as its data directory suffix. */
    public static String getProcessName(Context context) {
        return Application.getProcessName();
    }

    /** A fresh random token for each config request. */
    public static String generateToken() {
        return UUID.randomUUID().toString();
    }

    /**
     * Reads the config file: Base64 text, deciphered with the key as ResultHandler enciphered it.
     */
    public static String decrypt(String key, String text) {
        // Both the key and the deciphered bytes use the platform default charset, so the side that
        // enciphers must use the same charset for non-ASCII text.
        return new String(transform(prepareKey(key.getBytes()), Base64.decode(text, Base64.NO_WRAP)));
    }

    /** The cipher's initial state for the key: a key-mixed permutation of 0..255. */
    public static int[] prepareKey(byte[] key) {
        int[] state = new int[256];
        for (int i = 0; i < 256; i++) {
            state[i] = i;
        }
        // Key bytes are read unsigned and cycled with i % key.length, so a 3-byte key is used as
        // k0 k1 k2 k0 k1 k2 and so on. The key must not be empty, or the modulo divides by zero.
        for (int i = 0, j = 0; i < 256; i++) {
            // & 0xff keeps j in 0..255, and each step only swaps two entries, so the state stays a
            // permutation of 0..255.
            j = (j + state[i] + (key[i % key.length] & 0xff)) & 0xff;
            int t = state[i];
            state[i] = state[j];
            state[j] = t;
        }
        return state;
    }

    /**
     * XORs the data with the key stream drawn from a copy of the state, so the same call enciphers
     * and deciphers.
     */
    public static byte[] transform(int[] keyState, byte[] data) {
        // The clone leaves the caller's state unchanged, so every message starts from the same
        // point of the key stream.
        int[] state = keyState.clone();
        byte[] out = new byte[data.length];
        for (int n = 0, i = 0, j = 0; n < data.length; n++) {
            // i starts at 0 and is advanced before use, so the first byte's step swaps state[1].
            i = (i + 1) & 0xff;
            j = (j + state[i]) & 0xff;
            int t = state[i];
            state[i] = state[j];
            state[j] = t;
            // Since x ^ k ^ k == x, passing the output through again with the same key state
            // restores the input. The output is always as long as data.
            out[n] = (byte) (data[n] ^ state[(state[i] + state[j]) & 0xff]);
        }
        return out;
    }

    public static String encodeToString(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** The app's version name; an unknown package gives "". */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package name yields "" instead of an exception.
            return "";
        }
    }

    /** The display's density in dots per inch. */
    public static int getDensityDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    /** The type name of the active network (such as WIFI or MOBILE), or "" with no network. */
    public static String getNetworkType(Context context) {
        NetworkInfo info = context.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is connected, which yields "".
        return info == null ? "" : info.getTypeName();
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The total size in bytes of the storage that holds the app's files. */
    public static long getStorageSize(Context context) {
        return new StatFs(context.getFilesDir().getPath()).getTotalBytes();
    }

    /**
     * The signature of an event post: the digest of the app key joined with the current time in
     * whole seconds, as StreamUtil.digestHex gives it.
     */
    public static String createSign() {
        // Milliseconds are cut to whole seconds, so 12345 ms gives 12, and signs built within the
        // same second are equal.
        return StreamUtil.digestHex((RemoteConfig.appKey
                + System.currentTimeMillis() / 1000L).getBytes());
    }

    /**
     * Starts the intent, in a new task unless the context is an Activity. False when no activity
     * takes it.
     */
    public static boolean startActivity(Context context, Intent intent) {
        try {
            startIntent(context, intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** Like startActivity, but a failed start throws. */
    public static void startIntent(Context context, Intent intent) {
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context
        // such as the application context. The flag is added to the caller's own intent object.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Views the URI in whatever app takes it; a failed start throws. */
    public static void startUri(Context context, Uri uri) {
        startIntent(context, new Intent(Intent.ACTION_VIEW, uri));
    }

    /** True if some installed activity takes the intent. */
    public static boolean canResolve(Context context, Intent intent) {
        // An empty match list means no activity would take the intent, so startIntent would throw
        // for it.
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
