/*
 * Looks up a device identifier once through ActivityLauncher.getInfo and caches it in a static
 * field. FALLBACK marks a failed lookup, and callers receive an empty string in its place. warmUp
 * fills the cache on a new thread, so later calls with a null context can return it without a
 * lookup.
 */
package app.ipc.proxy;

import android.content.Context;
import android.text.TextUtils;

import app.device.info.ActivityLauncher;

public class IdProvider {

    public static final String FALLBACK = app.sdk.core.util.Crypto.decrypt(new byte[]{
            90, 60, 90, 60, 90, 60, 90, 60, 71, 60, 90, 60, 90, 33, 90, 60, 90, 60, 71, 60, 90, 60, 90, 33,
            90, 60, 90, 60, 90, 60, 90, 60, 90, 60, 90, 60
    }, new byte[]{106, 12});
    public static String cached;

    public static void warmUp(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                getId(context);
            }
        }).start();
    }

    /**
     * A null context only reads the cache, so the result is null until some lookup has run.
     */
    public static String getId(Context context) {
        if (context == null) {
            if (FALLBACK.equals(cached)) {
                return "";
            }
            return cached;
        } else {
            if (TextUtils.isEmpty(cached)) {
                // Setting FALLBACK first leaves a nonempty value after a failure, so a failed
                // lookup is not retried; a null id resets the cache and allows a retry.
                cached = FALLBACK;
                try {
                    cached = ActivityLauncher.getInfo(context).id;
                } catch (Exception | Error e) {
                    cached = FALLBACK;
                }
                return FALLBACK.equals(cached) ? "" : cached;
            } else {
                if (FALLBACK.equals(cached)) {
                    return "";
                }
                return cached;
            }
        }
    }
}
