package app.device2;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.ads.sdk.crypto.Crypto;

public class UserAgent {

    public static String userAgentCache;
    public static String defaultUserAgent;
    static {
        defaultUserAgent = System.getProperty(Crypto.decrypt(new byte[]{79, 11, 83, 15, 9, 30, 64, 26, 73, 11}, new byte[]{39, 127}));
    }

    /**
     * Double-checked locking computes the value once per process. It may stay null if the chosen
     * source returns null, and then it is computed again on the next call.
     */
    public static String getUserAgent(Context context) {
        if (userAgentCache == null) {
            synchronized (UserAgent.class) {
                if (userAgentCache == null) {
                    String userAgent = null;
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            userAgent = WebSettings.getDefaultUserAgent(context);
                        } else if (Looper.myLooper() == Looper.getMainLooper()) {
                            userAgent = new WebView(context).getSettings().getUserAgentString();
                        } else {
                            userAgent = defaultUserAgent;
                        }
                    } catch (Exception e) {
                        userAgent = defaultUserAgent;
                    }
                    userAgentCache = userAgent;
                }
            }
        }

        return userAgentCache;
    }
}
