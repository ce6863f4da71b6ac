/*
 * Tries a URL against an ordered set of CallbackResult handlers and reports the outcome to a
 * UrlCallback. openUrl asks each handler whether it applies, and the first one that handles the
 * URL without throwing wins. When no handler succeeds, it falls back to onUrlUnhandled. The
 * handled flag belongs to the instance, so onUrlHandled fires at most once per UrlOpener even if
 * openUrl succeeds again.
 */
package app.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.tornerel.tax.log.LogUtil;

import java.util.EnumSet;
import java.util.Iterator;

import app.sdk.core.crypto.StringDecryptor;

public class UrlOpener {
    /**
     * Iterated in CallbackResult declaration order, not in the order the values are passed to
     * EnumSet.of, so the enum order sets handler priority.
     */
    public static final EnumSet<CallbackResult> defaultHandlers;
    public static final UrlCallback noopCallback;
    public boolean handled;
    public EnumSet<CallbackResult> handlers;
    public UrlCallback callback;

    public UrlOpener(EnumSet<CallbackResult> handlers, UrlCallback defaultUrlCallback) {
        // Copied so that later changes to the caller's set do not affect this opener.
        this.handlers = EnumSet.copyOf(handlers);
        this.callback = defaultUrlCallback;
        this.handled = false;
    }

    public static UrlCallback getNoopCallback() {
        return noopCallback;
    }

    public boolean openUrl(Context context, String urlString) {
        if (TextUtils.isEmpty(urlString)) {
            StringDecryptor.decrypt(new byte[]{(byte) 245, (byte) 63, (byte) 192, (byte) 46, (byte) 217, (byte) 59, (byte) 192, (byte) 46, (byte) 208, (byte) 107, (byte) 192, (byte) 36, (byte) 148, (byte) 35, (byte) 213, (byte) 37, (byte) 208, (byte) 39, (byte) 209, (byte) 107, (byte) 209, (byte) 38, (byte) 196, (byte) 63, (byte) 205, (byte) 107, (byte) 193, (byte) 57, (byte) 216, (byte) 101}, new byte[]{(byte) 180, (byte) 75});
            reportFailure(urlString, null, null);
            return false;
        }
        CallbackResult callbackResult = CallbackResult.NOOP;
        Uri uri = Uri.parse(urlString);
        Iterator it = this.handlers.iterator();
        while (it.hasNext()) {
            CallbackResult h = (CallbackResult) it.next();
            // A handler that does not apply leaves callbackResult unchanged. A handler that
            // applies but throws becomes callbackResult, so the failure report names the last
            // handler that was tried. For example, with handlers A and B, where A throws and B
            // does not apply, onUrlUnhandled receives A.
            if (h.shouldTryHandlingUrl(uri)) {
                try {
                    h.handleUrl(this, context, uri);
                    // Later successful calls still return true but skip the callback.
                    if (!this.handled) {
                        this.callback.onUrlHandled(uri.toString(), h);
                        this.handled = true;
                    }
                    return true;
                } catch (Exception e) {
                    // The exception is only logged, and the loop goes on to the next handler.
                    LogUtil.i(StringDecryptor.decrypt(new byte[]{(byte) 172, (byte) 160, (byte) 173, (byte) 179, (byte) 173, (byte) 178, (byte) 160}, new byte[]{(byte) 216, (byte) 193}), StringDecryptor.decrypt(new byte[]{(byte) 144, (byte) 181, (byte) 135, (byte) 168, (byte) 135, (byte) 231, (byte) 207, (byte) 231}, new byte[]{(byte) 245, (byte) 199}) + e);
                }
            } else {
                h = callbackResult;
            }
            callbackResult = h;
        }
        StringBuilder append = new StringBuilder().append(StringDecryptor.decrypt(new byte[]{(byte) 13, (byte) 84, (byte) 47, (byte) 86, (byte) 97, (byte) 84, (byte) 38, (byte) 83, (byte) 46, (byte) 79, (byte) 36, (byte) 89, (byte) 111, (byte) 29, (byte) 20, (byte) 83, (byte) 32, (byte) 95, (byte) 45, (byte) 88, (byte) 97, (byte) 73, (byte) 46, (byte) 29, (byte) 41, (byte) 92, (byte) 47, (byte) 89, (byte) 45, (byte) 88, (byte) 97, (byte) 72, (byte) 51, (byte) 81, (byte) 123, (byte) 29}, new byte[]{(byte) 65, (byte) 61}));
        StringBuilder stringBuilder = append;
        stringBuilder.append(urlString).toString();
        reportFailure(urlString, callbackResult, null);
        return false;
    }

    public final void reportFailure(String url, CallbackResult result, Throwable exception) {
        // The null passed for an empty URL becomes NOOP, so callbacks never receive a null result.
        if (result == null) {
            result = CallbackResult.NOOP;
        }
        this.callback.onUrlUnhandled(url, result);
    }

    static {
        defaultHandlers = EnumSet.of(CallbackResult.HANDLE_PHONE_SCHEME, CallbackResult.OPEN_APP_MARKET, CallbackResult.OPEN_NATIVE_BROWSER, CallbackResult.FOLLOW_DEEP_LINK_WITH_FALLBACK, CallbackResult.FOLLOW_DEEP_LINK);
        // Shared callback that ignores both outcomes, for callers that need no notification.
        noopCallback = new UrlCallback() {
            @Override
            public void onUrlHandled(String url, CallbackResult result) {
            }

            @Override
            public void onUrlUnhandled(String url, CallbackResult result) {
            }
        };
    }

    public interface UrlCallback {
        void onUrlHandled(String url, CallbackResult result);

        void onUrlUnhandled(String url, CallbackResult result);
    }
}
