package app.identity.ipc;

import android.content.Context;
import android.text.TextUtils;

import app.CipherHolder;
import app.util.ContextUtils;

public class IdentityCache {

    public static String cachedId;

    public static final String DEFAULT_ID = CipherHolder.StringDecryptor.decrypt(new byte[]{58, 107, 58, 107, 58, 107, 58, 107, 39, 107, 58, 107, 58, 118, 58, 107, 58, 107, 39, 107, 58, 107, 58, 118, 58, 107, 58, 107, 58, 107, 58, 107, 58, 107, 58, 107}, new byte[]{10, 91});

    /**
     * Runs the lookup on a new thread so that later getId calls can return the cached value.
     */
    public static void prefetchAsync(final Context ctx) {
        new Thread(new Runnable() {
            public void run() {
                IdentityCache.getId(ctx);
            }
        }).start();
    }

    public static String getId(Context ctx) {
        if (ctx == null) {
            // Without a context only the cached value can be returned, and the default id is
            // reported as an empty string.
            return DEFAULT_ID.equals(cachedId) ? "" : cachedId;
        }
        if (!TextUtils.isEmpty(cachedId)) {
            return DEFAULT_ID.equals(cachedId) ? "" : cachedId;
        }
        // Set before the lookup so later calls find a non-empty value and skip the lookup.
        cachedId = DEFAULT_ID;
        // on failure the default id stays cached
        try {
            cachedId = ContextUtils.bindRemoteService(ctx).id;
        } catch (Exception ignore) {
        } catch (Error ignore) {
        }
        return DEFAULT_ID.equals(cachedId) ? "" : cachedId;
    }
}
