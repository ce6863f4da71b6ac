/*
 * Reads and writes string and long values in Android SharedPreferences through a lazily created
 * singleton, holding one lock object for every access. Most methods use the fixed file name
 * PREFS_NAME, while the string pair that takes a prefsName argument selects another file. Writes
 * use commit, so they block until stored, and any failure is dropped silently. Reads return "" or
 * 0 when the key is missing or an exception occurs. Each call reduces the given Context to its
 * application context.
 */
package app.device2;

import android.content.Context;
import android.content.SharedPreferences;

import ads.sdk.core.Crypto;

/**
 * 属性以及调用方法的线程安全管理
 *
 */
public class PrefsHelper {
    /**
     * Decrypted once at class load; every method without a prefsName argument uses this file.
     */
    public static final String PREFS_NAME = Crypto.instance.decrypt(new byte[]{33, -118, 59, -125, 16, -104, 60, -101, 16, -120, 32, -123, 41, -126, 40}, new byte[]{79, -21});
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    public static volatile PrefsHelper instance;

    public static PrefsHelper getInstance() {
        // The first check skips locking once the instance exists; the second, inside the class
        // lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (PrefsHelper.class) {
                if (instance == null) {
                    instance = new PrefsHelper();
                }
            }
        }
        return instance;
    }

    public void putString(Context context, String key, String value) {
        try {
            // Synchronizing on this object's lock field means reads and writes made through the
            // same PrefsHelper never overlap.
            synchronized (lock) {
                SharedPreferences sp = context.getApplicationContext().getSharedPreferences(PREFS_NAME,
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(key, value);
                // commit writes synchronously and its boolean result is ignored; an exception,
                // such as from a null context, is dropped and the value is simply not stored.
                editor.commit();
            }
        } catch (Exception e) {

        }
    }

    public String getString(Context context, String key) {
        try {
            synchronized (lock) {
                SharedPreferences sp = context.getApplicationContext().getSharedPreferences(PREFS_NAME,
                        Context.MODE_PRIVATE);
                // A missing key yields "", the same value returned on failure, so callers cannot
                // tell an absent key from an error or a stored empty string.
                return sp.getString(key, "");
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Same as the three-argument write but into the named file; passing PREFS_NAME here behaves
     * like putString(context, key, value).
     */
    public void putString(Context context, String prefsName, String key, String value) {
        try {
            synchronized (lock) {
                SharedPreferences sp = context.getApplicationContext().getSharedPreferences(prefsName,
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(key, value);
                editor.commit();
            }
        } catch (Exception e) {

        }
    }

    public String getString(Context context, String prefsName, String key) {
        try {
            synchronized (lock) {
                SharedPreferences sp = context.getApplicationContext().getSharedPreferences(prefsName,
                        Context.MODE_PRIVATE);
                return sp.getString(key, "");
            }
        } catch (Exception e) {
            return "";
        }
    }

    public void putLong(Context context, String key, long value) {
        String prefsName = PREFS_NAME;
        try {
            synchronized (lock) {
                SharedPreferences sp = context.getApplicationContext().getSharedPreferences(prefsName,
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putLong(key, value);
                editor.commit();
            }
        } catch (Exception e) {

        }
    }

    public long getLong(Context context, String key) {
        long result = 0;
        String prefsName = PREFS_NAME;
        try {
            synchronized (lock) {
                SharedPreferences sp = context.getApplicationContext().getSharedPreferences(prefsName,
                        Context.MODE_PRIVATE);
                // result starts at 0 and doubles as the default, so a missing key, a stored 0, or
                // a key holding a non-long (getLong throws ClassCastException, caught below) all
                // return 0.
                result = sp.getLong(key, result);
            }
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Created with each object, so it exists before getInstance returns the instance.
     */
    public Object lock = new Object();

    // these values are decrypted but not kept
    static {
        Crypto.instance.decrypt(new byte[]{12, 122, 29, 99, 9, 85, 4, 100, 11, 101}, new byte[]{109, 10});
        Crypto.instance.decrypt(new byte[]{-52, 51, -35, 42, -55}, new byte[]{-83, 67});
        Crypto.instance.decrypt(new byte[]{-23, 49, -5, 11, -21, 58, -28, 59}, new byte[]{-126, 84});
        Crypto.instance.decrypt(new byte[]{87, -95, 66, -75, 120, -65, 70, -96, 83, -116, 68, -68, 73, -75, 78, -76, 120, -95, 66, -94, 120, -89, 78, -66, 66}, new byte[]{39, -45});
        Crypto.instance.decrypt(new byte[]{-109, -118, -119, -112, -101, -120, -106, -69, -106, -123, -119, -112, -91, -107, -113, -127, -120, -99, -91, -112, -109, -119, -97}, new byte[]{-6, -28});
        Crypto.instance.decrypt(new byte[]{8, 100, 3, 101, 57, 112, 19, 100, 20, 120, 57, 113, 13, 102, 57, 109, 15, 114, 18}, new byte[]{102, 1});
        Crypto.instance.decrypt(new byte[]{9, 111, 19, 117, 1, 109, 12, 100, 4, 94, 12, 104, 19, 117}, new byte[]{96, 1});
    }
}
