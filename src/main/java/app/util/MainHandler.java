/*
 * Holds a Handler on the main looper so any thread can post work to the UI thread through
 * postToMain. When the class loads, its static block also starts a named HandlerThread.
 */
package app.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import app.crypto.StringDecryptor;

public class MainHandler {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    static {
        HandlerThread handlerThread;
        (handlerThread = new HandlerThread(StringDecryptor.decrypt(new byte[]{-48, 82, -47, 88, -110, 91, -45, 93, -42, 95, -41, 65}, new byte[]{-78, 51}))).start();
        new Handler(handlerThread.getLooper());
    }

    public static void postToMain(Runnable runnable) {
        if (mainHandler != null) {
            mainHandler.post(runnable);
        }
    }
}
