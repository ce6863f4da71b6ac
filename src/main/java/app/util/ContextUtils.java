/*
 * Utility helpers that read device state from a Context (screen class, orientation, density, a
 * system setting and connectivity), turn JSON values into Java values with null on failure, open
 * URLs, and query a remote service over a bound connection. Most helpers catch exceptions and fall
 * back to an empty string, null or false rather than throwing. bindRemoteService must run off the
 * main thread. It binds the service, reads an id and a flag through RemoteProxy, and unbinds
 * whether or not the read succeeds.
 */
package app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.tornerel.tax.log.LogUtil;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.EnumSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.crypto.StringDecryptor;
import app.device.info.CipherUtils;
import app.link.remote.BlockingServiceConnection;
import app.link.remote.RemoteProxy;
import app.link.remote.RemoteServiceResult;

public class ContextUtils {

    /**
     * These are the only two values getScreenSizeType returns.
     */
    public static final int SCREEN_PHONE = 1;
    public static final int SCREEN_TABLET = 2;

    public static int getScreenSizeType(Context context) {
        // Screen size bits of screenLayout: large or bigger counts as a tablet
        boolean isLarge = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        return isLarge ? SCREEN_TABLET : SCREEN_PHONE;
    }

    /**
     * Reads one string from Settings.System and logs it before returning. Any exception, such as a
     * failed resolver lookup, leaves the empty string. A setting that is absent yields whatever
     * getString returns for a missing name, which can be null.
     */
    public static String getSystemSettingValue(Context context) {
        String result = "";
        try {
            ContentResolver contentResolver = context.getContentResolver();
            result = Settings.System.getString(contentResolver, StringDecryptor.decrypt(new byte[]{125, 96, 120, 124, 115, 103, 120, 81, 117, 106}, new byte[]{28, 14}));
            LogUtil.i(StringDecryptor.decrypt(new byte[]{-66, 124, -65, 111, -65, 110, -78, 48, -72, 120, -90, 120, -85, 110, -81}, new byte[]{-54, 29}), StringDecryptor.decrypt(new byte[]{-95, -10, -80, -66, -76, -16, -79, -20, -70, -9, -79, -66, -68, -6, -11, -9, -90, -66}, new byte[]{-43, -98}) + result);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Maps the configuration orientation to 0 for portrait and 1 for landscape. Any other value,
     * such as undefined, gives -1.
     */
    public static int getOrientation(Context context) {
        byte result;
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            result = 0;
        } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            result = 1;
        } else {
            result = -1;
        }

        return result;
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Each element is converted with toString, so numbers and nested objects become their text:
     * [1,"a"] gives "1" and "a". A null array returns null. A JSONException ends the loop but
     * still returns the elements added so far.
     */
    public static ArrayList<String> jsonArrayToList(JSONArray array) {
        if (array == null) {
            return null;
        } else {
            ArrayList result = new ArrayList();

            try {
                int length = array.length();

                for (int i = 0; i < length; ++i) {
                    result.add(array.get(i).toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return result;
        }
    }

    /**
     * Returns null when the key is missing, when the value is not an object, or when object itself
     * is null, because every exception is caught.
     */
    public static JSONObject getJsonObject(JSONObject object, String key) {
        try {
            object = object.getJSONObject(key);
        } catch (Exception e) {
            object = null;
        }

        return object;
    }

    /**
     * JSONObject.getString coerces non-string values to text, so a stored number 5 returns "5". A
     * missing key or a null object returns null.
     */
    public static String getJsonString(JSONObject object, String key) {
        try {
            return object.getString(key);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Both Exceptions and Errors from the service lookup count as no network, so the method
     * returns false instead of throwing.
     */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo networkInfo;
        try {
            networkInfo = ((ConnectivityManager) context.getSystemService(StringDecryptor.decrypt(new byte[]{-73, -93, -70, -94, -79, -81, -96, -91, -94, -91, -96, -75}, new byte[]{-44, -52}))).getActiveNetworkInfo();
        } catch (Exception | Error e) {
            e.printStackTrace();
            networkInfo = null;
        }

        // Returns true only when there is an active network and it reports itself connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Multiplies by density and truncates toward zero. For example, 10.5 dp at density 1.5 gives
     * 15.75, and the method returns 15.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (context.getResources().getDisplayMetrics().density * dp);
    }

    /**
     * Copies UrlOpener.defaultHandlers so this opener gets its own set, and passes a NoOpListener
     * as the callback. The caller gets no result back.
     */
    public static void openUrl(Context context, String url) {
        EnumSet.of(CallbackResult.NOOP);
        EnumSet actions = EnumSet.copyOf(UrlOpener.defaultHandlers);
        NoOpListener callback = new NoOpListener();
        UrlOpener urlHandler = new UrlOpener(actions, callback);
        urlHandler.openUrl(context, url);
    }

    /**
     * A url that java.net.URL accepts returns true without starting anything. A string that URL
     * rejects, such as one with an unknown scheme, is sent as an intent through
     * CipherUtils.startActivity, and that call's result is returned. An exception there gives
     * false.
     */
    public static boolean openLink(Context context, String url) {
        boolean handled = true;
        try {
            new URL(url);
        } catch (Exception e) {
            handled = false;
        }
        if (!handled) {
            try {
                handled = CipherUtils.startActivity(context, new Intent(StringDecryptor.decrypt(new byte[]{86, -114, 83, -110, 88, -119, 83, -50, 94, -114, 67, -123, 89, -108, 25, -127, 84, -108, 94, -113, 89, -50, 97, -87, 114, -73}, new byte[]{55, -32}), Uri.parse(url)));
                return handled;
            } catch (Exception ex) {

            }
        }

        return handled;
    }

    /**
     * Throws IllegalStateException when called on the main looper. Rethrows the package lookup
     * failure when the target package is not installed. Throws IOException when bindService
     * returns false.
     */
    public static RemoteServiceResult bindRemoteService(Context context) throws Exception {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException(StringDecryptor.decrypt(new byte[]{-96, -114, -115, -127, -116, -101, -61, -115, -122, -49, -128, -114, -113, -125, -122, -117, -61, -119, -111, -128, -114, -49, -105, -121, -122, -49, -114, -114, -118, -127, -61, -101, -117, -99, -122, -114, -121}, new byte[]{-29, -17}), new Throwable());
        }
        PackageManager pm = context.getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed. The
            // catch rethrows it unchanged, so the caller sees that exception.
            pm.getPackageInfo(StringDecryptor.decrypt(new byte[]{-37, 61, -43, 124, -39, 60, -36, 32, -41, 59, -36, 124, -50, 55, -42, 54, -47, 60, -33}, new byte[]{-72, 82}), 0);
        } catch (Exception e) {
            throw e;
        }
        Intent intent = new Intent(StringDecryptor.decrypt(new byte[]{82, 74, 92, 11, 86, 74, 94, 66, 93, 64, 31, 68, 95, 65, 67, 74, 88, 65, 31, 66, 92, 86, 31, 68, 85, 86, 31, 76, 85, 64, 95, 81, 88, 67, 88, 64, 67, 11, 66, 64, 67, 83, 88, 70, 84, 11, 98, 113, 112, 119, 101}, new byte[]{49, 37}));
        // Setting the package makes the intent explicit, which bindService requires on current
        // Android versions.
        intent.setPackage(StringDecryptor.decrypt(new byte[]{68, -64, 74, -127, 64, -64, 72, -56, 75, -54, 9, -50, 73, -53, 85, -64, 78, -53, 9, -56, 74, -36}, new byte[]{39, -81}));
        BlockingServiceConnection connection = new BlockingServiceConnection();
        // A false return still leaves the connection registered, so it
        // is unbound before the throw.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            context.unbindService(connection);
            throw new IOException(StringDecryptor.decrypt(new byte[]{78, 59, 102, 51, 101, 49, 41, 4, 101, 53, 112, 116, 106, 59, 103, 58, 108, 55, 125, 61, 102, 58, 41, 50, 104, 61, 101, 49, 109}, new byte[]{9, 84}));
        }
        try {
            // The binder taken from the connection backs the RemoteProxy. getId and then the
            // limit-ad-tracking flag are read, in that order, into the result.
            RemoteProxy remoteProxy = new RemoteProxy(connection.takeBinder());
            return new RemoteServiceResult(remoteProxy.getId(), remoteProxy.isLimitAdTrackingEnabled(true));
        } catch (Exception exception) {
            throw exception;
        } finally {
            // Runs after both success and failure, so the binding never outlives this call.
            context.unbindService(connection);
        }

    }
}
