/*
 * Combines fixed Build property checks into one yes-or-no answer. Nothing but Build values is
 * read.
 */
package app.root.check;

import android.content.Context;
import android.os.Build;

/**
 * Tells whether the app runs in an emulator, from the build properties that the stock emulator
 * images and Genymotion report.
 */
public class EmulatorChecker {

    public static boolean isEmulator(Context context) {
        // The first match returns true and skips the rest. Brand and device must both start with
        // "generic" to count, while each other test counts on its own.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || Build.PRODUCT.startsWith("sdk")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu");
    }
}
