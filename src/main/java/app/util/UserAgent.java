/*
 * Works out the user agent string once per process and caches it in a static field, guarded by a
 * lock on the class. It uses WebSettings.getDefaultUserAgent where the API exists, builds a
 * WebView on older versions only when called on the main looper, and otherwise uses a system
 * property.
 */
package app.util;

import android.content.Context;
import android.os.Looper;

import app.crypto.StringDecryptor;

public class UserAgent {
    public static String cachedUserAgent;
    public static String defaultUserAgent;

    static {
        // This value is the fallback for older API levels off the main thread and for any
        // exception below.
        defaultUserAgent =  System.getProperty(StringDecryptor.decrypt(new byte[]{28, -122, 0, -126, 90, -109, 19, -105, 26, -122}, new byte[]{116, -14}));
    }

    public static String getUserAgent(Context context) {
        String userAgent = cachedUserAgent;
        if (userAgent == null) {
            // The field is checked again inside the lock so that threads which waited here reuse
            // the value computed by the first thread.
            synchronized (UserAgent.class) {
                userAgent = cachedUserAgent;
                if (userAgent == null) {
                    try {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            userAgent = android.webkit.WebSettings.getDefaultUserAgent(context);
                        } else if (Looper.myLooper() == Looper.getMainLooper()) {
                            // The WebView is only created on the main looper; other threads on
                            // these older versions take the system property instead.
                            userAgent = (new android.webkit.WebView(context)).getSettings().getUserAgentString();
                        } else {
                            userAgent = defaultUserAgent;
                        }
                    } catch (Exception e) {
                        userAgent = defaultUserAgent;
                    }
                    // If the system property was absent, null is stored, and the next call
                    // computes the value again.
                    cachedUserAgent = userAgent;
                }
            }
        }

        return userAgent;
    }
}
