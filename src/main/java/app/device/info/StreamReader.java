package app.device.info;

import app.sdk.core.Crypto;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

public class StreamReader {

    static {
        Crypto.ByteCipher.decrypt(new byte[]{20, 59, 45, 32, 41, 6, 41, 39, 56, 52, 48, 0, 41, 60, 49}, new byte[]{93, 85});
    }

    /**
     * Reads a text string from an {@link InputStream}. Line breaks are not kept.
     *
     * @return text read, or null if reading fails.
     */
    public static String readStream(InputStream is, Charset charset) {
        Reader reader = null;
        try {
            reader = new InputStreamReader(is, charset);
            StringBuilder sb = new StringBuilder();
            BufferedReader br = new BufferedReader(reader);
            String line = br.readLine();
            while (line != null) {
                // readLine strips the line terminators, so input "a\nb\n" comes back as "ab".
                sb.append(line);
                line = br.readLine();
            }
            return sb.toString();
        } catch (Exception | Error e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after a caught failure, since the success path returns from inside the try.
        return null;
    }
}
