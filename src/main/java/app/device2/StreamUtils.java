/*
 * Reads a whole InputStream into one String with the given charset, joining its lines, and returns
 * null on any error.
 */
package app.device2;

import ads.sdk.core.Crypto;

import com.tornerel.tax.log.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public class StreamUtils {
    public static final String TAG = Crypto.instance.decrypt(new byte[]{-23, -117, -48, -112, -44, -74, -44, -105, -59, -124, -51, -80, -44, -116, -52}, new byte[]{-96, -27});

    public static String readStream(InputStream is, Charset charset) {
        InputStreamReader reader = null;
        try {
            reader = new InputStreamReader(is, charset);
            final StringBuilder builder = new StringBuilder();
            BufferedReader bufferReader = new BufferedReader(reader);
            // readLine drops line terminators and none are added back, so "a\nb" comes back as
            // "ab".
            String string = bufferReader.readLine();
            while (string != null) {
                builder.append(string);
                string = bufferReader.readLine();
            }
            return builder.toString();
        } catch (Exception | Error e) {
            LogUtil.e(TAG, e.toString());
            e.printStackTrace();
            return null;
        } finally {
            // Closing the reader also closes the wrapped stream, so once the reader was created
            // the caller's stream is closed on every path.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
