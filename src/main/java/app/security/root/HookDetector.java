package app.security.root;

import app.sdk.core.Crypto;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HookDetector {

    public static Boolean detected;

    /**
     * Returns true as soon as one listed package is installed and not explicitly disabled; a null
     * context gives a null PackageManager, so every lookup yields null and the result is false.
     */
    static public boolean hasSuspiciousPackage(final Context context) {
        boolean found = false;
        try {
            final List<String> searchedPackageNames = new ArrayList<>();
            searchedPackageNames.add(Crypto.ByteCipher.decrypt(new byte[]{82, (byte) 199, 24, (byte) 208, 89, (byte) 192, 64, (byte) 140, 87, (byte) 204, 82, (byte) 208, 89, (byte) 203, 82, (byte) 140, 78, (byte) 210, 89, (byte) 209, 83, (byte) 198, 24, (byte) 203, 88, (byte) 209, 66, (byte) 195, 90, (byte) 206, 83, (byte) 208}, new byte[]{54, (byte) 162}));
            searchedPackageNames.add(Crypto.ByteCipher.decrypt(new byte[]{(byte) 229, (byte) 142, (byte) 235, (byte) 207, (byte) 245, (byte) 128, (byte) 243, (byte) 147, (byte) 239, (byte) 138, (byte) 168, (byte) 146, (byte) 243, (byte) 131, (byte) 245, (byte) 149, (byte) 244, (byte) 128, (byte) 242, (byte) 132}, new byte[]{(byte) 134, (byte) 225}));
            for (final String searchedPackage : searchedPackageNames) {
                final PackageManager packageManager = context != null ? context.getPackageManager() : null;
                PackageInfo packageInfo;
                try {
                    // Flags 0 ask only for basic package info; an uninstalled package throws
                    // NameNotFoundException, which the catch below turns into null.
                    packageInfo = packageManager != null ? packageManager.getPackageInfo(searchedPackage, 0) : null;
                } catch (Exception e) {
                    // package not installed
                    packageInfo = null;
                }
                if (packageInfo != null) {
                    final boolean enabled;
                    final int enabledSetting = packageManager.getApplicationEnabledSetting(searchedPackage);
                    // Only COMPONENT_ENABLED_STATE_DISABLED counts as off; DEFAULT, ENABLED and
                    // the user-disabled states all fall to the default branch, so a package the
                    // user disabled is still reported.
                    switch (enabledSetting) {
                        case PackageManager.COMPONENT_ENABLED_STATE_DISABLED:
                            enabled = false;
                            break;
                        default:
                            enabled = true;
                    }
                    if (enabled) {
                        // package is installed and not disabled
                        found = true;
                        // The first enabled package ends the loop, so later names in the list are
                        // not checked.
                        break;
                    }
                }
            }

        } catch (Exception ignored) {
        }
        // An exception outside the per-package lookup, such as from getApplicationEnabledSetting,
        // lands in the outer catch while found is still false.
        return found;
    }

    /**
     * Throws and at once catches an exception only to capture the current call stack, then checks
     * each frame's class name and, for three of the tests, its method name against decrypted
     * values.
     */
    public static boolean hasHookStackFrame(final Context context) {
        boolean found = false;
        try {
            if (true)
                throw new Exception(Crypto.ByteCipher.decrypt(new byte[]{96, (byte) 203, 99, (byte) 207}, new byte[]{2, (byte) 167}));
        } catch (Exception e) {
            // Counts frames whose class matches the first decrypted name; one such frame is
            // tolerated and the second sets found, so frames matching at positions 3 and 7 give
            // offset 2 and true, while a single match leaves found false.
            int offset = 0;
            // getStackTrace lists frames from the innermost call outward, starting with this
            // method itself.
            for (StackTraceElement element : e.getStackTrace()) {
                if (Crypto.ByteCipher.decrypt(new byte[]{54, (byte) 200, 56, (byte) 137, 52, (byte) 201, 49, (byte) 213, 58, (byte) 206, 49, (byte) 137, 60, (byte) 201, 33, (byte) 194, 39, (byte) 201, 52, (byte) 203, 123, (byte) 200, 38, (byte) 137, 15, (byte) 222, 50, (byte) 200, 33, (byte) 194, 28, (byte) 201, 60, (byte) 211}, new byte[]{85, (byte) 167}).equals(element.getClassName())) {
                    offset++;
                    if (offset == 2)
                        found = true;
                }
                // The remaining checks need both the class and the method name to match. The loop
                // keeps scanning after a hit, and found is never set back to false.
                if (Crypto.ByteCipher.decrypt(new byte[]{(byte) 158, (byte) 178, (byte) 144, (byte) 243, (byte) 142, (byte) 188, (byte) 136, (byte) 175, (byte) 148, (byte) 182, (byte) 211, (byte) 174, (byte) 136, (byte) 191, (byte) 142, (byte) 169, (byte) 143, (byte) 188, (byte) 137, (byte) 184, (byte) 211, (byte) 144, (byte) 174, (byte) 249, (byte) 207}, new byte[]{(byte) 253, (byte) 221}).equals(element.getClassName()) &&
                        (Crypto.ByteCipher.decrypt(new byte[]{85, (byte) 196, 74, (byte) 197, 87, (byte) 207, 88}, new byte[]{60, (byte) 170}).equals(element.getMethodName())))
                    found = true;
                if (Crypto.ByteCipher.decrypt(new byte[]{42, (byte) 208, 96, (byte) 199, 33, (byte) 215, 56, (byte) 155, 47, (byte) 219, 42, (byte) 199, 33, (byte) 220, 42, (byte) 155, 54, (byte) 197, 33, (byte) 198, 43, (byte) 209, 96, (byte) 237, 62, (byte) 218, 61, (byte) 208, 42, (byte) 247, 60, (byte) 220, 42, (byte) 210, 43}, new byte[]{78, (byte) 181}).equals(element.getClassName()) &&
                        (Crypto.ByteCipher.decrypt(new byte[]{(byte) 175, (byte) 215, (byte) 171, (byte) 216}, new byte[]{(byte) 194, (byte) 182}).equals(element.getMethodName())))
                    found = true;
                if (Crypto.ByteCipher.decrypt(new byte[]{106, 57, 32, 46, 97, 62, 120, 114, 111, 50, 106, 46, 97, 53, 106, 114, 118, 44, 97, 47, 107, 56, 32, 4, 126, 51, 125, 57, 106, 30, 124, 53, 106, 59, 107}, new byte[]{14, 92}).equals(element.getClassName()) &&
                        (Crypto.ByteCipher.decrypt(new byte[]{103, (byte) 182, 97, (byte) 179, 99, (byte) 178, 71, (byte) 184, 96, (byte) 188, 106, (byte) 179, 66, (byte) 178, 123, (byte) 191, 96, (byte) 179}, new byte[]{15, (byte) 215}).equals(element.getMethodName())))
                    found = true;

            }
        }
        return found;
    }

    static public boolean hasSuspiciousMaps() {
        boolean found = false;
        try {
            Set<String> suspects = new HashSet<>();
            String line;
            // The path is built from a decrypted prefix, this process's pid from Process.myPid and
            // a decrypted suffix, so the file read belongs to the calling process only.
            BufferedReader reader = new BufferedReader(new FileReader(new StringBuilder().append(Crypto.ByteCipher.decrypt(new byte[]{(byte) 151, 98, (byte) 202, 125, (byte) 219, 61}, new byte[]{(byte) 184, 18})).append(Process.myPid()).append(Crypto.ByteCipher.decrypt(new byte[]{(byte) 206, (byte) 194, (byte) 128, (byte) 223, (byte) 146}, new byte[]{(byte) 225, (byte) 175})).toString()));
            while ((line = reader.readLine()) != null) {
                // Keeps the text after the last space of each line ending in either of two
                // decrypted suffixes; the HashSet drops repeats, so a file named on many lines is
                // checked once.
                if (line.endsWith(Crypto.ByteCipher.decrypt(new byte[]{(byte) 148, (byte) 212, (byte) 213}, new byte[]{(byte) 186, (byte) 167})) || line.endsWith(Crypto.ByteCipher.decrypt(new byte[]{53, (byte) 138, 122, (byte) 146}, new byte[]{27, (byte) 224})))
                    suspects.add(line.substring(line.lastIndexOf(" ") + 1));
            }
            for (String suspect : suspects) {
                // These are substring tests, so any kept entry containing either name sets found.
                if (suspect.contains(Crypto.ByteCipher.decrypt(new byte[]{(byte) 145, (byte) 252, (byte) 159, (byte) 189, (byte) 129, (byte) 242, (byte) 135, (byte) 225, (byte) 155, (byte) 248, (byte) 220, (byte) 224, (byte) 135, (byte) 241, (byte) 129, (byte) 231, (byte) 128, (byte) 242, (byte) 134, (byte) 246}, new byte[]{(byte) 242, (byte) 147})))
                    found = true;
                if (suspect.contains(Crypto.ByteCipher.decrypt(new byte[]{(byte) 135, 77, (byte) 176, 78, (byte) 186, 89, (byte) 157, 79, (byte) 182, 89, (byte) 184, 88, (byte) 241, 87, (byte) 190, 79}, new byte[]{(byte) 223, 61})))
                    found = true;
            }
            reader.close();
        } catch (Exception e) {
            // ignore exceptions
        }
        // If the file cannot be opened or read, the catch leaves found false and the method
        // reports no match.
        return found;
    }
}
