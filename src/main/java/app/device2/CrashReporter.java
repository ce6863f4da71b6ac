package app.device2;

import androidx.annotation.NonNull;

import com.tornerel.tax.core.TorneRelAdsCore;
import com.tornerel.tax.log.LogUtil;

import org.json.JSONObject;

import app.ads.sdk.crypto.Crypto;

/**
 * Installed as a default uncaught-exception handler. It sends a crash report, then passes the
 * crash on to whichever handler was default before it.
 */
public class CrashReporter implements Thread.UncaughtExceptionHandler {
    /**
     * This is read when the object is built, before it can be installed itself, so it holds the
     * earlier handler and not this one.
     */
    public Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    public static CrashReporter instance;

    @Override
    public void uncaughtException(@NonNull Thread t, @NonNull Throwable e) {
        LogUtil.d(Crypto.decrypt(new byte[]{103, -21, 102, -8, 102, -7, 107, -89, 97, -17, 127, -17, 114, -7, 118}, new byte[]{19, -118}),
                Crypto.decrypt(new byte[]{93, 61, 75, 50, 93, 52, 64, 39, 109, 43, 75, 54, 88, 39, 65, 60, 70}, new byte[]{40, 83}));

        if (e != null){
            String message = e.getMessage();
            String report = t.getName()
                    + Crypto.decrypt(new byte[]{-118, 119, -53, 107, -53, 51, -58, 124, -60, 122, -124, 79, -33, 115, -34, 116, -57, 120, -17, 101, -55, 120, -38, 105, -61, 114, -60, 39, -118}, new byte[]{-86, 29})
                    + message;
            // When a cause exists, only the cause's frames are reported and the outer frames are
            // dropped. The message always comes from the outer exception.
            Throwable cause = e.getCause();
            if (cause != null) {
                for (StackTraceElement element : cause.getStackTrace()) {
                    report += Crypto.decrypt(new byte[]{-48, -81, -69, -5, -32, -81}, new byte[]{-38, -113}) + element.toString();
                }
            } else {
                for (StackTraceElement element : e.getStackTrace()) {
                    report += Crypto.decrypt(new byte[]{25, 14, 114, 90, 41, 14}, new byte[]{19, 46}) + element.toString();
                }
            }

            JSONObject object = new JSONObject();
            // Any failure while building or sending the report is swallowed, so the crash still
            // reaches the earlier handler below.
            try {
                object.put(Crypto.decrypt(new byte[]{-64, -62, -64, -38, -47, -21, -53, -43, -56, -47}, new byte[]{-91, -76}),
                        Crypto.decrypt(new byte[]{-119, 13, -120, 5}, new byte[]{-72, 61}));
                object.put(Crypto.decrypt(new byte[]{46, -29, 44, -30, 37, -50, 46, -16, 56, -30, 40}, new byte[]{77, -111}), report);
                object.put(Crypto.decrypt(new byte[]{75, 26, 75, 2, 90, 51, 90, 5, 67, 9}, new byte[]{46, 108}), System.currentTimeMillis());
                TorneRelAdsCore.getInstance().getDataFlyer().enqueueEvent(object);
            } catch (Exception e2) {
                // Ignore
            }
        }

        // Forwarding keeps the earlier handler's normal crash behaviour. It is skipped only when
        // no handler was set before this one.
        if (previousHandler != null) {
            previousHandler.uncaughtException(t ,e);
        }
    }
}
