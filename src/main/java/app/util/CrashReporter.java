/*
 * Reports an uncaught exception as a queued event, then forwards it to the handler that was the
 * default when the reporter was constructed. It builds a text from the thread name, the exception
 * message and one stack trace, and wraps it with a fixed tag and a timestamp in a JSONObject. The
 * object goes to the DataFlyer of TorneRelAdsCore, and any failure in that step is swallowed so
 * the forwarding still runs.
 */
package app.util;

import androidx.annotation.NonNull;

import com.tornerel.tax.core.TorneRelAdsCore;
import com.tornerel.tax.log.LogUtil;

import org.json.JSONObject;

import app.crypto.StringDecryptor;

// Reports uncaught exceptions, then passes them on to the handler that was installed before.
public class CrashReporter implements Thread.UncaughtExceptionHandler {
    public static CrashReporter instance;

    /**
     * This is read when the object is constructed, so it holds whatever default handler existed
     * then; constructing it after this class is already the default would make it forward to
     * itself. It may be null when no default was set.
     */
    public Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void uncaughtException(@NonNull Thread t, @NonNull Throwable e) {
        LogUtil.d(StringDecryptor.decrypt(new byte[]{-102, 113, -101, 98, -101, 99, -106, 61, -100, 117, -126, 117, -113, 99, -117}, new byte[]{-18, 16}), StringDecryptor.decrypt(new byte[]{69, -13, 83, -4, 69, -6, 88, -23, 117, -27, 83, -8, 64, -23, 89, -14, 94}, new byte[]{48, -99}));
        String msg = null;
        // The parameter is marked non-null but is still checked; with a null throwable nothing is
        // reported and only the forwarding below runs.
        if (e != null) {
            msg = e.getMessage();
            // String concatenation turns a null message into the text "null", so msg is never null
            // past this point.
            msg = t.getName() + StringDecryptor.decrypt(new byte[]{93, 15, 28, 19, 28, 75, 17, 4, 19, 2, 83, 55, 8, 11, 9, 12, 16, 0, 56, 29, 30, 0, 13, 17, 20, 10, 19, 95, 93}, new byte[]{125, 101}) + msg;

            StackTraceElement[] stackTraceElements;
            // Only one level of cause is followed: if a cause exists, its frames are appended
            // instead of the outer exception's, never both.
            Throwable cause = e.getCause();
            if (cause != null) {
                stackTraceElements = cause.getStackTrace();
                for (StackTraceElement stackTraceElement : stackTraceElements) {
                    msg += StringDecryptor.decrypt(new byte[]{-95, -23, -54, -67, -111, -23}, new byte[]{-85, -55}) + stackTraceElement.toString();
                }
            } else {
                stackTraceElements = e.getStackTrace();
                for (StackTraceElement stackTraceElement : stackTraceElements) {
                    msg += StringDecryptor.decrypt(new byte[]{54, 66, 93, 22, 6, 66}, new byte[]{60, 98}) + stackTraceElement.toString();
                }
            }

            JSONObject object = new JSONObject();
            // All exceptions here are caught and dropped, so a failing report cannot stop the
            // crash from reaching the previous handler.
            try {
                object.put(StringDecryptor.decrypt(new byte[]{96, 6, 96, 30, 113, 47, 107, 17, 104, 21}, new byte[]{5, 112}), StringDecryptor.decrypt(new byte[]{-91, 29, -92, 21}, new byte[]{-108, 45}));
                object.put(StringDecryptor.decrypt(new byte[]{22, -110, 20, -109, 29, -65, 22, -127, 0, -109, 16}, new byte[]{117, -32}), msg);
                object.put(StringDecryptor.decrypt(new byte[]{-95, 31, -95, 7, -80, 54, -80, 0, -87, 12}, new byte[]{-60, 105}), System.currentTimeMillis());
                TorneRelAdsCore.getInstance().getDataFlyer().enqueueEvent(object);
            } catch (Exception e1) {
            }
        }
        // This runs whether or not reporting happened, so the platform's own crash handling still
        // sees the exception.
        if (previousHandler != null) {
            previousHandler.uncaughtException(t, e);
        }
    }
}
