/*
 * Routes a URL through the enabled ReportModes, trying each mode that says it can handle the
 * parsed Uri until one succeeds. On success, onReported is called at most once per router, guarded
 * by the reported flag, and openUrl returns true. For an empty URL, or when no mode succeeds,
 * onDispatched receives the last matching mode that threw, or NOOP, and openUrl returns false.
 */
package app.device2;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import app.crypto.ByteCipher;

import com.tornerel.tax.log.LogUtil;

import java.util.EnumSet;

public class DeepLinkRouter {
    /**
     * EnumSet iterates in enum declaration order, not the order written here, so the order in
     * which modes are tried comes from ReportMode.
     */
    public static final EnumSet<ReportMode> defaultModes = EnumSet.of(
            ReportMode.HANDLE_PHONE_SCHEME,
            ReportMode.OPEN_APP_MARKET,
            ReportMode.OPEN_NATIVE_BROWSER,
            ReportMode.FOLLOW_DEEP_LINK_WITH_FALLBACK,
            ReportMode.FOLLOW_DEEP_LINK
    );

    public EnumSet<ReportMode> enabledModes;
    public ResultListener listener;
    /**
     * Set after the first reported success and never reset, so a later successful openUrl on the
     * same router returns true without calling onReported.
     */
    public boolean reported;

    public DeepLinkRouter(EnumSet<ReportMode> enableModes, ResultListener listener) {
        // Copies the caller's set so later changes to it do not alter routing; a null set throws
        // here.
        this.enabledModes = EnumSet.copyOf(enableModes);
        this.listener = listener;
        this.reported = false;
    }

    public boolean openUrl(Context context, String url) {
        // Null or empty url dispatches a null mode, which dispatchResult turns into NOOP.
        if (TextUtils.isEmpty(url)) {
            ByteCipher.decrypt(new byte[]{-74, -117, -125, -102, -102, -113, -125, -102, -109, -33, -125, -112, -41, -105, -106, -111, -109, -109, -110, -33, -110, -110, -121, -117, -114, -33, -126, -115, -101, -47}, new byte[]{-9, -1});
            dispatchResult(url, null, null);
            return false;
        }


        // 遍历所有可能的启动模式
        ReportMode finalMode = ReportMode.NOOP;
        Uri uri = Uri.parse(url);
        // Example: if two modes match and the first throws, the second is tried. If the second
        // also throws, finalMode ends as the second mode.
        for (ReportMode current : enabledModes) {
            if (current.shouldTryHandlingUrl(uri)) {
                try {
                    // The mode receives this router so it can call back into it.
                    current.handleUrl(this, context, uri);
                    if (!reported) {
                        listener.onReported(uri.toString(), current);
                        reported = true;
                    }
                    return true;
                } catch (Exception e) {
                    // The exception is only logged, and the loop moves on to the next enabled
                    // mode.
                    String tag = ByteCipher.decrypt(new byte[]{-104, 120, -103, 107, -103, 106, -108}, new byte[]{-20, 25});
                    LogUtil.i(tag, ByteCipher.decrypt(new byte[]{0, 115, 23, 110, 23, 33, 95, 33}, new byte[]{101, 1}) + e);
                }
                // remember the last mode that matched but failed
                finalMode = current;
            }
        }

        new StringBuilder().append(ByteCipher.decrypt(new byte[]{-74, 60, -108, 62, -38, 60, -99, 59, -107, 39, -97, 49, -44, 117, -81, 59, -101, 55, -106, 48, -38, 33, -107, 117, -110, 52, -108, 49, -106, 48, -38, 32, -120, 57, -64, 117}, new byte[]{-6, 85})).append(url).toString();
        // Reports the last matching mode that failed, or NOOP if no mode matched.
        dispatchResult(url, finalMode, null);
        return false;
    }

    public final void dispatchResult(String url, ReportMode mode, Throwable throwable) {
        // The throwable argument is ignored, and a null mode becomes NOOP, so listeners never
        // receive null.
        listener.onDispatched(url, mode == null ? ReportMode.NOOP : mode);
    }

    public interface ResultListener {
        void onReported(String url, ReportMode mode);

        void onDispatched(String url, ReportMode resolvedMode);
    }

    public static ResultListener getNoopListener() {
        return NOOP_LISTENER;
    }

    /**
     * Shared listener that ignores both callbacks, for callers that need no result.
     */
    public static final ResultListener NOOP_LISTENER = new ResultListener() {
        @Override
        public void onReported(String url, ReportMode mode) {
            // do nothing
        }

        @Override
        public void onDispatched(String url, ReportMode resolvedMode) {
            // do nothing
        }
    };
}
