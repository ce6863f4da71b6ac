/*
 * Hashes a byte array into a lowercase string and reads a stream or file fully into a String.
 * readFile opens a FileInputStream and passes it to readStream, which copies and then closes it.
 * Failures are never thrown to the caller: hashing yields an empty string, and reading yields
 * null.
 */
package app.device2;

import app.crypto.ByteCipher;

import com.tornerel.tax.log.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

public class IoUtils {

    /**
     * Uses an algorithm name decoded at run time and formats each digest byte with a decoded
     * pattern. Lowercasing with Locale.US keeps the result independent of the device locale. Any
     * exception, including an unknown algorithm or null input, returns an empty string.
     */
    public static String digestHex(byte[] input) {
        StringBuilder sb = new StringBuilder();
        try {
            MessageDigest h = MessageDigest.getInstance(ByteCipher.decrypt(new byte[]{-97, -39, -115, -68, -3}, new byte[]{-52, -111}));
            h.update(input, 0, input.length);
            byte[] b = h.digest();
            for (byte by : b) {
                sb.append(String.format(ByteCipher.decrypt(new byte[]{110, -26, 121, -114}, new byte[]{75, -42}), by));
            }
            return sb.toString().toLowerCase(Locale.US);
        } catch (Exception e) {
            return "";
        }
    }

    public static String readStream(InputStream is) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            // The loop ends when read returns -1 at end of stream, and also on a zero-length read.
            while ((len = is.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            // The stream is closed only on this success path; when read throws, the method logs
            // and returns null.
            is.close();
            // Decodes the collected bytes with the platform default charset.
            return out.toString();
        } catch (Exception e) {
            LogUtil.e(ByteCipher.decrypt(new byte[]{-98, -70, -97, -87, -97, -88, -110}, new byte[]{-22, -37}), ByteCipher.decrypt(new byte[]{82, 89, 69, 68, 69, 11, 13, 11}, new byte[]{55, 43}) + e);
            return null;
        }
    }

    public static String readFile(String path) {
        try {
            return readStream(new FileInputStream(path));
        } catch (Exception e) {
            // A missing file returns null, just as a failed read does, so callers cannot tell the
            // two apart.
            return null;
        }
    }

    static {
        new AtomicLong(1);
    }
}
