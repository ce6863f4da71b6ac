/*
 * Holds one shared SharedPreferences handle, opened in private mode under a name decrypted at
 * runtime, and reads long values from it. Callers get the single instance through getInstance and
 * must call init with a Context before any read; until then getPrefs returns null.
 */
package app.device.info;

import app.sdk.core.Crypto;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {

    public static PrefsStore instance;

    public SharedPreferences mPrefs;
    public Context mAppContext;

    public static PrefsStore getInstance() {
        if (instance == null) {
            synchronized (PrefsStore.class) {
                if (instance == null) {
                    instance = new PrefsStore();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        // Only the application context is kept, so the long-lived singleton does not hold on to
        // the caller's own context.
        mAppContext = context.getApplicationContext();
        getPrefs();
    }

    public long getLong(String key) {
        long value = 0;
        try {
            if (getPrefs().contains(key)) {
                // A missing key, a missing init (the null prefs make contains throw) or any other
                // failure all leave 0, so a stored 0 looks the same as an absent key.
                value = getPrefs().getLong(key, value);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return value;
    }

    public final SharedPreferences getPrefs() {
        if (mPrefs == null) {
            if (mAppContext != null) {
                mPrefs = mAppContext.getApplicationContext().getSharedPreferences(Crypto.ByteCipher.decrypt(new byte[]{-95, -109, -79, -109, -102, -108, -87, -117, -96, -128}, new byte[]{-59, -14}), Context.MODE_PRIVATE);
            }
        }
        return mPrefs;
    }
}
