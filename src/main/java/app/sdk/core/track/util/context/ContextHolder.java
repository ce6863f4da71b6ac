/*
 * A process-wide static holder for the application context.
 */
package app.sdk.core.track.util.context;

import android.content.Context;

/**
 * Holds the application context for the process; TorneRelAdsCore.init and RemoteConfig.initSdk set
 * it.
 */
public class ContextHolder {

    public static Context context;

    /**
     * Stores getApplicationContext() rather than the argument, so passing an Activity does not
     * keep that Activity alive. A later call replaces the stored value.
     */
    public static void init(Context context) {
        ContextHolder.context = context.getApplicationContext();
    }
}
